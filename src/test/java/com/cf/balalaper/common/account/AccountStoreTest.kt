package com.cf.balalaper.common.account

import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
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
    fun noteRequestFrequencyNeverFallsBelowFiveMinutes() {
        assertEquals(5 * 60 * 1000L, AccountStore.noteRequestFrequency)
        AccountStore.noteRequestFrequency = 1000L
        assertEquals(5 * 60 * 1000L, AccountStore.noteRequestFrequency)
        AccountStore.noteRequestFrequency = 10 * 60 * 1000L
        assertEquals(10 * 60 * 1000L, AccountStore.noteRequestFrequency)
    }
}
