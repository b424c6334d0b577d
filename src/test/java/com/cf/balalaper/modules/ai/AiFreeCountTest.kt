package com.cf.balalaper.modules.ai

import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.utils.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AiFreeCountTest {

    @Test
    fun twoFreeDrawingsADayThenNoneUntilTheNextDay() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        PrefsStore.init(app)
        assertEquals(2, AiWorkUtil.getRemainingWorkCount())
        AiWorkUtil.decrementWorkCount()
        AiWorkUtil.decrementWorkCount()
        assertEquals(0, AiWorkUtil.getRemainingWorkCount())

        PrefsStore.putLong("key_ai_work_count_time", System.currentTimeMillis() - 86_400_000L)
        assertEquals(2, AiWorkUtil.getRemainingWorkCount())
    }
}
