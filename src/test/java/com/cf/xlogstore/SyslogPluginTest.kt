package com.cf.xlogstore

import com.cf.f.syslog.SyslogPlugin
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyslogPluginTest {
    @Test
    fun dartInitializesTheStoreAndWritesLogLines() {
        val dart = DartSide(SyslogPlugin())
        assertEquals(false, dart.call("ks_syslog", "write", mapOf("tag" to "T")))
        assertEquals(false, dart.call("ks_syslog", "initialize", mapOf("level" to 1)))
        assertEquals(true, dart.call("ks_syslog", "initialize", mapOf("xLogConfig" to mapOf("maxFileCount" to 2), "level" to 1)))
        assertEquals(true, dart.call("ks_syslog", "write", mapOf("tag" to "Home", "message" to "opened", "level" to 2)))
        val dir = File(XLogConfig.defaultDirectoryPath(RuntimeEnvironment.getApplication()))
        assertTrue(dir.listFiles()!!.single().readText().contains("I/Home: opened"))
        assertEquals(false, dart.call("ks_syslog", "upload", mapOf("deleteAfter" to true)))
    }
}
