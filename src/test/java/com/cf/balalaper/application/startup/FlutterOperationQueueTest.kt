package com.cf.balalaper.application.startup

import org.junit.Assert.assertEquals
import org.junit.Test

class FlutterOperationQueueTest {
    @Test
    fun operationsWaitForTheEngineThenRunInOrderAndLaterOnesRunAtOnce() {
        val ran = mutableListOf<String>()
        FlutterOperationQueue.addOperation { ran += "theme tab" }
        FlutterOperationQueue.addOperation { ran += "widget tab" }
        assertEquals(emptyList<String>(), ran)

        FlutterOperationQueue.flushPendingOperations()
        assertEquals(listOf("theme tab", "widget tab"), ran)

        FlutterOperationQueue.addOperation { ran += "me tab" }
        assertEquals(listOf("theme tab", "widget tab", "me tab"), ran)
    }
}
