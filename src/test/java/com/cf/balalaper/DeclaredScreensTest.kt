package com.cf.balalaper

import android.Manifest
import android.app.Activity
import com.cf.balalaper.modules.ar.ArPreviewActivity
import com.cf.balalaper.modules.previewlist.PreviewActivity
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.wp3d.detaillist.Wp3DDetailListActivity
import com.cf.balalaper.modules.wp3d.homelist.Wp3DActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The screens the app starts by class are declared, as a device needs: an undeclared one throws ActivityNotFound. */
@RunWith(RobolectricTestRunner::class)
class DeclaredScreensTest {
    @Test
    fun startedScreensResolve() {
        val app = RuntimeEnvironment.getApplication()
        val shadow = shadowOf(app)
        shadow.checkActivities(true)
        shadow.grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreviewLauncher.launch(app, PreviewParams())
        Wp3DActivity.startActivity(app)
        Wp3DDetailListActivity.startActivity(app)
        ArPreviewActivity.startActivity(host)
        val started = generateSequence { shadow.nextStartedActivity }.map { it.component?.className }.toSet()
        assertEquals(setOf(PreviewActivity::class.java, Wp3DActivity::class.java, Wp3DDetailListActivity::class.java,
            ArPreviewActivity::class.java).map { it.name }.toSet(), started)
    }
}
