package com.cf.balalaper.modules.privacy

import android.content.Intent
import android.text.style.ClickableSpan
import android.widget.TextView
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.modules.web.JsSupportWebActivity
import com.cf.balalaper.modules.web.model.WebParams
import com.cf.balalaper.utils.AgreementUrls
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initPrefs() {
        FlutterPrefs.init(app)
    }

    @Test
    fun agreeingHidesThePrivacyDialogFromThenOn() {
        assertTrue(WelcomeStorage.needShowPrivacy())
        WelcomeStorage.agreePrivacyAgreement()
        assertFalse(WelcomeStorage.needShowPrivacy())
    }

    @Test
    fun agreementLinksOpenTheAgreementAndPrivacyPages() {
        val text = PrivacyAgreement.buildAgreementText(app, app.getString(R.string.main_read_privacy_agreement))
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("《用户协议》", text.substring(text.getSpanStart(links[0]), text.getSpanEnd(links[0])))
        assertEquals("《隐私政策》", text.substring(text.getSpanStart(links[1]), text.getSpanEnd(links[1])))

        links[0].onClick(TextView(app))
        val agreement = nextStarted()
        assertEquals(JsSupportWebActivity::class.java.name, agreement.component!!.className)
        val params = agreement.getParcelableExtra<WebParams>("web_param")!!
        assertEquals(AgreementUrls.agreementUrl, params.url)
        assertEquals(app.getString(R.string.user_agreement), params.title)

        links[1].onClick(TextView(app))
        val privacy = nextStarted()
        assertEquals(AgreementUrls.privacyUrl, privacy.getParcelableExtra<WebParams>("web_param")!!.url)
    }

    /** The links open their page from a background coroutine. */
    private fun nextStarted(): Intent {
        DartSide.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }
}
