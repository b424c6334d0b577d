package com.cf.balalaper.modules.previewlist

import android.app.Activity
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import com.cf.balalaper.modules.previewlist.setting_check.factory.StandardCheckListFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** With no account answer (not logged in, not VIP, unpaid) a VIP wallpaper does not unlock. */
@RunWith(RobolectricTestRunner::class)
class UnlockChainTest {
    @Test
    fun unpaidVipItemIsRefused() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val item = StaticWallpaperItem(StaticWallpaper().apply { id = 7; ptype = 1 })
        var step = SettingCheckStep.NEXT
        for (check in StandardCheckListFactory.createCheckList(item)) {
            step = check.check(item, activity, null)
            if (step != SettingCheckStep.NEXT) break
        }
        assertEquals(SettingCheckStep.FAILED, step)
    }
}
