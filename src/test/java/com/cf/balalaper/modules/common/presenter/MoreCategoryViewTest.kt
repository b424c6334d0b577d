package com.cf.balalaper.modules.common.presenter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MoreCategoryViewTest {
    @Test
    fun pickingACategoryClosesThePanelAndReportsItsPosition() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        var picked = -1
        MoreCategoryView().show(parent, listOf("Recommended", "Anime", "Scenery"), "Anime") { picked = it }
        assertEquals(1, parent.childCount)
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 1080, 1920)
        val grid = parent.findViewById<RecyclerView>(R.id.more_category)
        assertEquals(3, grid.childCount)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, picked)
        assertEquals(0, parent.childCount)
    }
}
