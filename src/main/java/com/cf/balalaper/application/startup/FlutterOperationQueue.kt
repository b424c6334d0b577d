/*
 * Defers work that needs the Flutter engine until onEngineReady calls flushPendingOperations.
 * After that call, addOperation runs operations immediately, and queued ones run in the order they
 * were added.
 */
package com.cf.balalaper.application.startup

class FlutterOperationQueue {
    companion object {
        private val pendingOperations: ArrayDeque<() -> Unit> = ArrayDeque()
        private var mReady = false

        fun flushPendingOperations() {
            println("[FlutterEngine] onFlutterBoostReady queue.size=${pendingOperations.size}")
            // The flag is set before draining, so an operation added during the drain runs at once
            // instead of being queued.
            mReady = true
            while (pendingOperations.isNotEmpty()) {
                pendingOperations.removeFirst()()
            }
        }

        // Runs the operation now if the engine is ready, otherwise queues it until flushPendingOperations
        fun addOperation(operation: () -> Unit) {
            println("[FlutterEngine] addOperation mReady = $mReady operation= $operation")
            if (mReady) {
                operation()
            } else {
                pendingOperations.add(operation)
            }
        }

    }
}
