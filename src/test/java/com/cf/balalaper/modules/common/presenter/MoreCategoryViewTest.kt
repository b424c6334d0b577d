package com.cf.balalaper.modules.common.presenter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.MainActivity
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MoreCategoryViewTest {
    @Test
    fun tabMoreOpensThePanelOverTheMainScreenAndAPickShowsThatCategory() {
        FlutterPrefs.init(RuntimeEnvironment.getApplication())
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true)
        DartSide(registerApp = false).answerRpc { c -> // Dart's list presenters: one live category, after Follow and Recommend
            val a = c.argument<Any>("args") as? Map<*, *>
            when (c.argument<String>("method")) {
                "create" -> "1"
                "invoke" -> if (a!!["name"] == "fetchCategory")
                    """[{"cid":5,"cname":"sea","sort_type":2,"tags":[]}]""" else null
                else -> null
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val pager = { root.findViewById<ViewPager2>(R.id.home_tab_viewpager) }
        DartSide.waitFor { pager()?.adapter?.itemCount == 3 }
        root.findViewById<View>(R.id.tab_more).performClick()
        val top = root.findViewById<ViewGroup>(R.id.top_view_container)
        assertEquals(1, top.childCount)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val grid = top.findViewById<RecyclerView>(R.id.more_category)
        assertEquals(3, grid.childCount)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(0, top.childCount)
        assertEquals(2, pager().currentItem)
    }
}
