package com.cf.usage

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UsageAccessHelperTest {
    @Test
    fun onlyAnAllowedUsageOpCountsAsAccess() {
        val context: Context = RuntimeEnvironment.getApplication()
        val ops = shadowOf(context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_DEFAULT)
        assertFalse(UsageAccessHelper.hasUsageAccess(context))
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(UsageAccessHelper.hasUsageAccess(context))
    }
}
