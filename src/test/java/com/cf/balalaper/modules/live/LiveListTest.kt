package com.cf.balalaper.modules.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.modules.previewlist.PreviewActivity
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveListTest {
    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is ViewGroup -> listOfNotNull(v as? RecyclerView) + (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun liveWallpapersLoadFromTheDartSideAndATapOpensThePreview() {
        val app = RuntimeEnvironment.getApplication()
        FlutterPrefs.init(app)
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true)
        val handles = mutableListOf<String>()
        DartSide(registerApp = false).answerRpc { c ->
            val (proxy, method, a) = Triple(c.method, c.argument<String>("method"), c.argument<Any>("args") as? Map<*, *>)
            when {
                proxy == "RpcInstance" && method == "create" -> { handles += a!!["name"].toString(); "${handles.size}" }
                proxy == "RpcInstance" && method == "invoke" -> when (a!!["name"]) {
                    "fetchCategory" -> if (handles[(a["handle"] as Number).toInt() - 1] == "LivePaperPresenter")
                        """[{"cid":5,"cname":"sea","sort_type":0,"tags":[]}]""" else null
                    "loadMoreData", "refreshData" -> """[{"wallpaper_id":31,"wname":"wave","mobile_video":"v.mp4","total":2,
                        "contest_info":{"id":0}},{"wallpaper_id":32,"wname":"tide","mobile_video":"t.mp4","total":2,"contest_info":{"id":0}}]"""
                    else -> null
                }
                method == "getValue" -> a!!["defValue"] // cloud config: no remote value
                else -> null
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: RecyclerView? = null
        DartSide.waitFor {
            list = recyclers(main.window.decorView).firstOrNull { it.adapter is LiveContentAdapter && it.adapter!!.itemCount > 2 }
            list != null
        }
        list!!.layout(0, 0, 1080, 1920)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val holder = (0 until list!!.adapter!!.itemCount).mapNotNull { list!!.findViewHolderForAdapterPosition(it) }
            .first { it is LiveContentAdapter.HomeContentViewHolder } // the first wallpaper
        holder.itemView.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, started.component!!.className)
        val preview = PreviewLauncher.consumeParams(started)!!
        assertEquals(listOf(31, 32), preview.list.map { it.id() })
    }
}
