package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.ad.PreviewListAdUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** VIP/feed-ad slides go into the preview list at the rule's first position, then every interval. */
@RunWith(RobolectricTestRunner::class)
class PreviewListAdInsertTest {
    private fun wallpapers(n: Int) = (0 until n).map { i -> StaticWallpaperItem(StaticWallpaper().apply { id = i }) }

    @Test
    fun slidesFollowFirstPositionAndInterval() {
        val (list, index) = PreviewListAdUtils.insertAdsInSegments(wallpapers(20), 0, 6, 12, 4)

        val slides = list.indices.filter { list[it].itemType() == ItemType.FEED_AD }
        assertEquals(listOf(5, 18), slides)
        assertEquals(22, list.size)
        assertEquals(0, index)
        // Removing the slides gives back the wallpapers in their order, the current one kept.
        val (filtered, current) = PreviewListAdUtils.filterFeedAds(list, 6)
        assertEquals((0 until 20).toList(), filtered.map { it.id() })
        assertEquals(5, current)
    }
}
