package com.cf.effects.pray

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.cf.effects.R
import com.cf.effects.pray.answerbook.PrayAnswerBookActivity
import com.cf.effects.pray.answerbook.PrayAnswerBookDecryptActivity
import com.cf.effects.pray.guide.ShakeTipActivity
import com.cf.effects.renders.frame.control.FrameSwitch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import com.cf.testing.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrayPagesTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("cf.effects.host", server.url("/").toString().trimEnd('/'))
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("cf.effects.host")
    }

    @Test
    fun drawsAnAnswerFromTheListAndRevealsItOnTheDecryptPage() {
        server.enqueue(MockResponse().setBody("""{"items":[{"answer":"Yes"},{"answer":"Yes"}]}"""))
        val page = Robolectric.buildActivity(PrayAnswerBookActivity::class.java).setup().get()
        assertTrue(FrameSwitch.isOn)
        val decrypt = page.findViewById<View>(R.id.v_decrypt)
        DartSide.waitFor { decrypt.visibility == View.VISIBLE }
        assertEquals("/pray/answer_book/list", server.takeRequest().path)
        assertEquals("Yes", page.findViewById<TextView>(R.id.tv_explain).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_content).visibility)

        decrypt.performClick()
        assertTrue(page.isFinishing)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val reveal = Robolectric.buildActivity(PrayAnswerBookDecryptActivity::class.java, next).setup().get()
        assertEquals("Yes", reveal.findViewById<TextView>(R.id.tv_explain).text.toString())
    }

    @Test
    fun serverErrorShowsTheErrorPageWithoutAnAnswer() {
        server.enqueue(MockResponse().setResponseCode(500))
        val page = Robolectric.buildActivity(PrayAnswerBookActivity::class.java).setup().get()
        val error = page.findViewById<View>(R.id.fy_error)
        DartSide.waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.v_decrypt).visibility)

        // nothing drawn: the decrypt button opens nothing
        page.findViewById<View>(R.id.v_decrypt).performClick()
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun divinationDrawsALotAndTheDecryptPageExplainsIt() {
        server.enqueue(MockResponse().setBody("""{"explain_count":120,"items":[{"single_world":"吉祥",
            "result":"上上签","content":"...","master_explain":"万事顺遂"}]}"""))
        val page = Robolectric.buildActivity(PrayDivinationActivity::class.java).setup().get()
        val count = page.findViewById<TextView>(R.id.tv_decrypt_count)
        DartSide.waitFor { count.text.isNotEmpty() }
        assertEquals("/pray/divination/list", server.takeRequest().path)
        assertEquals("120" + page.getString(R.string.pray_divination_decrypt_count), count.text.toString())

        page.findViewById<View>(R.id.v_decrypt).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val lot = Robolectric.buildActivity(PrayDivinationDecryptActivity::class.java, next).setup().get()
        assertEquals("吉", lot.findViewById<TextView>(R.id.tv_word).text.toString())
        assertEquals("上上", lot.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals("万事顺遂", lot.findViewById<TextView>(R.id.tv_explain).text.toString())
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertEquals(EraFormatter.format(year) + lot.getString(R.string.pray_divination_decrypt_era),
            lot.findViewById<TextView>(R.id.tv_era_year).text.toString())
    }

    @Test
    fun shakeTipShowsTheAnswerBookTipAndClosesOnConfirm() {
        ShakeTipActivity.startActivity(2)
        val tip = Robolectric.buildActivity(ShakeTipActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals(tip.getString(R.string.shake_tip_answer_book), tip.findViewById<TextView>(R.id.tv_tip).text.toString())
        tip.findViewById<View>(R.id.v_confirm).performClick()
        assertTrue(tip.isFinishing)
    }

    @Test
    fun offlineFailureShowsTheErrorPage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        server.enqueue(MockResponse().setResponseCode(500))
        val page = Robolectric.buildActivity(PrayAnswerBookActivity::class.java).setup().get()
        val error = page.findViewById<View>(R.id.fy_error)
        DartSide.waitFor { error.visibility == View.VISIBLE }
    }
}
