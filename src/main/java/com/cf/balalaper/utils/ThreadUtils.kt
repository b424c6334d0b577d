/*
 * Runs work either on a shared background pool or on the main thread. The pool is sized to the
 * processor count plus one, and a Handler on the main Looper posts immediate and delayed actions.
 * The companion's init captures the main thread and its handler once, so the methods may be called
 * from any thread. Lambdas pass through small private invoke wrappers before they run.
 */
package com.cf.balalaper.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledThreadPoolExecutor

class ThreadUtils {
    companion object {
        /**
         * With 8 processors this gives 9 core threads; executeAsync uses execute, so its tasks get
         * no delay.
         */
        private val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() + 1
        )

        private val mainThread: Thread

        private val mainHandler: Handler

        init {
            val looper = Looper.getMainLooper()
            mainThread = looper.thread
            mainHandler = Handler(looper)
        }

        /**
         * The caller keeps the Runnable, so passing the same instance to removeCallback can cancel
         * it.
         */
        fun postDelayed(delayMillis: Long, runnable: Runnable) {
            try {
                mainHandler.postDelayed(runnable, delayMillis)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }

        fun postDelayedAction(delayMillis: Long, action: () -> Unit) {
            try {
                // Each call wraps the action in a new Runnable that is never returned, so
                // removeCallback can't cancel it.
                mainHandler.postDelayed({
                    invokeDelayedAction(action)
                }, delayMillis)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }

        fun removeCallback(runnable: Runnable) {
            mainHandler.removeCallbacks(runnable)
        }

        fun executeAsync(action: () -> Unit) {
            executor.execute {
                invokeExecutorAction(action)
            }
        }

        // Runs directly when already on the main thread, otherwise posts to it.
        fun runOnMainThread(action: () -> Unit) {
            // Compared by identity with the Looper thread captured in init.
            if (Thread.currentThread() != mainThread) {
                mainHandler.post {
                    invokeMainThreadAction(action)
                }
            } else {
                action.invoke()
            }
        }

        private fun invokeExecutorAction(action: () -> Unit) {
            action.invoke()
        }

        private fun invokeMainThreadAction(action: () -> Unit) {
            action.invoke()
        }

        private fun invokeDelayedAction(action: () -> Unit) {
            action.invoke()
        }
    }
}
