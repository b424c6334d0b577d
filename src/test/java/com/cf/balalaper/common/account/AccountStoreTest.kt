package com.cf.balalaper.common.account

import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountStoreTest {

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun sessionValuesAreSharedThroughTheMultiProcessStore() {
        AccountStore.token = "tk-1"
        AccountStore.openId = "oid-1"
        AccountStore.isTest = true

        // Every property opens the store anew, as another process would.
        val kv = MMKV.mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE)
        assertEquals("tk-1", kv.decodeString("key_token", ""))
        assertEquals("oid-1", AccountStore.openId)
        assertTrue(AccountStore.isTest)
    }

    @Test
    fun noteRequestFrequencyNeverFallsBelowFiveMinutes() {
        assertEquals(5 * 60 * 1000L, AccountStore.noteRequestFrequency)
        AccountStore.noteRequestFrequency = 1000L
        assertEquals(5 * 60 * 1000L, AccountStore.noteRequestFrequency)
        AccountStore.noteRequestFrequency = 10 * 60 * 1000L
        assertEquals(10 * 60 * 1000L, AccountStore.noteRequestFrequency)
    }
}
