package com.cf.xlogstore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KsSysLogTest {
    @Test
    fun storeRotatesFilesAndDropsLinesBelowTheLevel() {
        val app = RuntimeEnvironment.getApplication()
        val cfg = XLogConfig(XLogConfig.defaultDirectoryPath(app)).apply { maxFileBytes = 1; maxFileCount = 2 }
        assertTrue(KsSysLog.initLog(cfg, null, 2))
        KsSysLog.writeLog(1, "T", "debug-line")
        repeat(400) { KsSysLog.writeLog(3, "T", "x".repeat(1000)) }
        val files = File(cfg.logStoreFileDirectoryPath).listFiles()!!.sortedBy { it.name }
        assertEquals(listOf("2.xlog", "3.xlog"), files.map { it.name })
        assertTrue(files.all { it.length() <= XLogConfig.MIN_FILE_BYTES })
        assertFalse(files.any { it.readText().contains("debug-line") })
    }
}
