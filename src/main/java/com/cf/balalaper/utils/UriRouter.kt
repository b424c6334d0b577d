/*
 * Dispatches in-app URIs by their path to screens: the widget tab, a 3D wallpaper detail list, the
 * AI home screen, a Flutter web view, or a single-item wallpaper preview. route is the only entry
 * point. Each handler reads its required query parameters through parseQueryParams, and the
 * exception thrown for a missing key is caught in route and turned into a false result.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.net.Uri
import com.cf.balalaper.MainActivity
import com.cf.balalaper.TabName
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.modules.aidraw.home.AiHomeActivity
import com.cf.balalaper.modules.common.beans.livewp.SimpleLiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.SimpleStaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.BaseSimpleListItem
import com.cf.balalaper.modules.common.list_data_adapter.SimpleLiveWallpaperItem
import com.cf.balalaper.modules.common.list_data_adapter.SimpleStaticWallpaperItem
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.detailfetcher.PartialPreviewHelper
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.wp3d.detaillist.DetailListLauncher
import com.cf.balalaper.modules.wp3d.detaillist.DetailListState
import com.cf.balalaper.modules.wp3d.detaillist.ItemDetailSource
import java.net.URLDecoder

object UriRouter {

    private fun parseQueryParams(uri: Uri, keys: List<String>): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        keys.forEach {
            // Every listed key must be present, and the first missing one throws, so a handler
            // never runs with only part of its parameters. Values are stored as the strings Uri
            // returns.
            map[it] = uri.getQueryParameter(it) ?: throw Exception("query key \"${it}\" not found")
        }
        return map
    }

    private fun openWebPage(uri: Uri) {
        val queryParams = parseQueryParams(uri, listOf("url", "title"))
        queryParams["url"] = URLDecoder.decode(queryParams["url"] as String, "UTF-8")
        FlutterPages.pages.openWebView(queryParams["url"] as String, queryParams["title"] as String)
    }

    private fun openAutoWidgetPreview(uri: Uri) {
        val queryParams = parseQueryParams(uri, listOf("wid", "wtype"))
        // A wid that is not numeric leaves the item id at 0 instead of failing.
        var itemId = 0
        val wid: String? = queryParams["wid"] as String?
        if (wid != null && NumberUtils.isNumeric(wid)) {
            itemId = wid.toInt()
        }

        val listSource =
            PreviewSource(
                scene = "notify"
            )
        // A wtype of "0" builds a live wallpaper item with type 3; any other value builds a static
        // wallpaper item with type 4.
        var type = 4
        if (queryParams["wtype"] == "0") {
            type = 3
        }
        val data: BaseSimpleListItem<*> =
            if (type == 3) SimpleLiveWallpaperItem(
                SimpleLiveWallpaper(
                    itemId,
                    type
                )
            ) else SimpleStaticWallpaperItem(SimpleStaticWallpaper(itemId, type))
        PreviewLauncher.launch(
            LifeCycleHelper.instance.context,
            PreviewParams(
                listOf(data),
                PartialPreviewHelper(),
                previewSource = listSource,
            )
        )
    }

    private fun openWidgetTab(uri: Uri) {
        // The uri is not read; the tab switch is posted through MainActivity.
        MainActivity.postSwitchTab(TabName.Widget)
    }

    private fun openWallpaper3dDetail(uri: Uri) {
        val queryParams = parseQueryParams(uri, listOf("wid"))
        var itemId = 0
        val wid: String? = queryParams["wid"] as String?
        if (wid != null && NumberUtils.isNumeric(wid)) {
            itemId = wid.toInt()
        }
        // When LifeCycleHelper has no first activity, the method returns quietly and route still
        // reports true.
        val context = LifeCycleHelper.instance.firstActivity ?: return

        val state = DetailListState().apply {
            isSelected = true
            source = ItemDetailSource(itemId)
        }
        DetailListLauncher.startActivity(context, state)
    }

    /**
     * return true if uri can be handled by uri router, otherwise false
     */
    fun route(uri: Uri, context: Context): Boolean {
        try {
            // Only the path is matched; scheme and host are ignored, and an unknown path returns
            // false without throwing.
            when (uri.path) {
                "/widget" -> openWidgetTab(uri)
                "/wp_3d_detail" -> openWallpaper3dDetail(uri)
                "/ai_home" -> AiHomeActivity.startActivity(context)
                "/webview" -> openWebPage(uri)
                "/auto-wid-wp-detail" -> openAutoWidgetPreview(uri)
                else -> return false
            }
            // Reached only when the chosen handler completed without throwing.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
