/*
 * Base for shortcut widgets that show a few applet tiles, rendered remotely into one cached
 * RemoteViews. renderJsonWithType parses an AppletConfig and gathers every image it needs into one
 * batch for the loader. In the load callback it fills the background, the frame, the per-item
 * images and the texts, binds click PendingIntents that open AppletProxyActivity, and reports the
 * next refresh delay. Separately, onViewCreated wires a local view so that tapping the root or an
 * item moves the selection border. Subclasses choose the layout and may replace the id arrays,
 * which map item index i to the i-th id.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.shortcut.model.AppletConfig
import com.cf.balalaper.widget.widgets.shortcut.model.AppletItem
import com.cmcm.cfwallpaper.R

abstract class AppletWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    private val radiusDelegate: Int by lazy { getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }
    private val defaultWidthDelegate: Int by lazy { DensityUtils2.dpToPx(158f) }
    /**
     * Holds defaultSelect from the latest parsed config; it is 1 before any render.
     */
    private var count = 1
    /**
     * Refresh delays in milliseconds, handed out in order by nextInterval; the last one repeats
     * from then on.
     */
    private val timeIntervals = listOf<Long>(1000, 1500, 60 * 1000L, 10 * 60 * 1000L)
    private var refreshIndex = 0
    private var selectBorders: List<View?>? = null
    /**
     * Stays -1 until something is selected; while it is -1, getSelectedIndex falls back to count.
     */
    private var selectedIndex = -1 //当前选中的小程序索引

    override fun getSelectedIndex(): Int {
        return if (selectedIndex == -1)  count else selectedIndex
    }

    fun getRadius(): Int {
        return radiusDelegate
    }

    open fun getItemRadius(): Int {
        return getRadius()
    }

    open fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    open fun getMiddleHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    private fun getDefaultWidth(): Int {
        return defaultWidthDelegate
    }

    open fun getNameIds(): Array<Int> {
        return arrayOf(
            R.id.applet1_name,
            R.id.applet2_name,
        )
    }

    open fun getName2Ids(): Array<Int> {
        return arrayOf(
            R.id.applet1_name2,
            R.id.applet2_name2,
        )
    }

    open fun getBgIds(): Array<Int> {
        return arrayOf(
            R.id.applet1_bg,
            R.id.applet2_bg,
        )
    }

    open fun getFrameIds(): Array<Int> {
        return arrayOf(
            R.id.applet1_frame,
            R.id.applet2_frame,
        )
    }

    open fun getIconIds(): Array<Int> {
        return arrayOf(
            R.id.applet1_icon,
            R.id.applet2_icon,
        )
    }

    open fun getItemIds(): Array<Int> {
        return arrayOf(
            R.id.applet1_item,
            R.id.applet2_item,
        )
    }

    override fun usesRemoteRendering(): Boolean {
        return true
    }

    abstract fun resolveItemLayout(itemList: List<AppletItem>): Int

    private var lastUpdateTime = 0L
    private var remoteViews: RemoteViews? = null

    /**
     * Worked trace: successive calls return 1000, 1500, 60000 and 600000, then 600000 every time
     * after. Once refreshIndex passes the last slot, it is clamped back to 3 before the read.
     */
    fun nextInterval(): Long {
        if (refreshIndex >= timeIntervals.size) {
            refreshIndex = timeIntervals.lastIndex
        }
        val interval = timeIntervals[refreshIndex]
        refreshIndex++
        return interval
    }

    /**
     * pos indexes selectBorders, whose slot 0 is the whole widget and slots 1 and 2 are the
     * applets. All borders are hidden, then only the border at pos is shown. Progress is reported
     * only when fromUser is true, so a null counts as not from the user.
     */
    override fun onItemSelected(pos: Int, fromUser: Boolean?) {
        val selectBorders = selectBorders ?: return
        selectedIndex = pos
        for (view in selectBorders) {
            view?.visibility = View.GONE
        }
        selectBorders[pos]?.visibility = View.VISIBLE
        if (fromUser ?: false) {
            notifyProgress(pos)
        }
    }


    /**
     * The order must match findItemViews, so that a tap on item view i lights border i.
     */
    open fun findSelectBorders(pView: View): List<View?> {
        val list = mutableListOf<View?>()
        list.add(pView.findViewById(R.id.widget_select_border))
        list.add(pView.findViewById(R.id.applet1_select_border))
        list.add(pView.findViewById(R.id.applet2_select_border))
        return list
    }

    open fun findItemViews(pView: View): List<View?> {
        val list = mutableListOf<View?>()
        list.add(pView.findViewById(R.id.widget_root))
        list.add(pView.findViewById(R.id.applet1_item))
        list.add(pView.findViewById(R.id.applet2_item))
        return list
    }


    open fun bindClickIntent(
        context: Context,
        remoteViews: RemoteViews,
        pI: Int,
        itemId: Int,
        it: AppletItem,
        widgetId: Int?
    ) {
        // Without a widget id there is no click binding, because the request code below is built
        // from it.
        widgetId ?: return
        val intent = Intent(
            context,
            AppletProxyActivity::class.java
        )
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("applet_item_data", JsonUtils.toJson(it))
        // The request code packs the widget id above 8 bits and the tile index below. For example,
        // widget 5 and item 1 give 5*256+1 = 1281. Each tile of each widget therefore keeps its
        // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes only that tile's extras.
        val activity: PendingIntent = PendingIntent.getActivity(
            context, (widgetId shl 8) + pI, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(
            itemId,
            activity
        )
    }

    override fun onViewCreated(pView: View?) {
        pView ?: return
        selectBorders = findSelectBorders(pView)
        val findItemViews = findItemViews(pView)
        for ((index, view) in findItemViews.withIndex()) {
            view?.setOnClickListener { onItemSelected(index) }
        }
        // Restores the border for the current selection without reporting progress.
        onItemSelected(getSelectedIndex(), false)
    }

    /**
     * Builds the batch for the loader: two widget-level images, then three per item (background,
     * border, icon), so two items give eight entries. Only the backgrounds carry a corner radius.
     */
    private fun buildImageInfos(pAppletConfig: AppletConfig) = mutableListOf(
        ImageInfo(
            pAppletConfig.backgroundImage,
            getWidgetHeight(),
            getMiddleHeight(),
            getRadius()
        ),
        ImageInfo(
            pAppletConfig.borderImage,
            getWidgetHeight(),
            getMiddleHeight()
        )
    ).apply {
        for (appletItem: AppletItem in pAppletConfig.items) {
            val itemWidth = DensityUtils2.dpToPx(appletItem.widthDP)
            val itemHeight = DensityUtils2.dpToPx(appletItem.heightDP)
            add(
                ImageInfo(
                    appletItem.backgroundImage,
                    itemWidth,
                    itemHeight,
                    getItemRadius()
                )
            )
            add(
                ImageInfo(
                    appletItem.borderImage,
                    itemWidth,
                    itemHeight
                )
            )
            // Icons are requested as a square of the 158dp default width, whatever the item's own
            // size.
            add(
                ImageInfo(
                    appletItem.appletIcon,
                    getDefaultWidth(),
                    getDefaultWidth()
                )
            )
        }
    }

    override fun renderJsonWithType(
        jsonString: String,
        fromInterval: Boolean,
        appWidgetId: Int?,
        type: WidgetType?,
        onComplete: (viewId: Int, interval: Long, remoteViews: RemoteViews?) -> Unit,
    ) {
        // Timer-driven renders that arrive within one second of the last render are dropped; any
        // other render always runs and resets the clock.
        if (fromInterval) {
            if (System.currentTimeMillis() - lastUpdateTime < 1000) return
        }
        lastUpdateTime = System.currentTimeMillis()

        val appletConfig = JsonUtils.parseClass<AppletConfig>(
            jsonString,
            AppletConfig::class.java
        ) ?: return
        if (appletConfig.items.isNullOrEmpty()) return
        // The RemoteViews, and with it the layout, is fixed by the first config that has items;
        // later renders draw into the same object.
        if (remoteViews == null)
            remoteViews =
                RemoteViews(
                    getContext().packageName,
                    resolveItemLayout(appletConfig.items)
                )
        count = appletConfig.defaultSelect
        val imgs = buildImageInfos(appletConfig)

        // The lookups below index the loaded result by each image's source value from the config.
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imgs
        ) { data ->
            setRemoteImageBitmapOrGenerated(
                remoteViews,
                R.id.iv_bg,
                data[appletConfig.backgroundImage],
                getWidgetHeight(),
                getMiddleHeight(),
                appletConfig.parseBackgroundColor(),
                getRadius().toFloat()
            )
            setRemoteImageBitmap(
                remoteViews,
                R.id.iv_frame,
                data[appletConfig.borderImage],
            )
            for ((i, item: AppletItem) in appletConfig.items.withIndex()) {
                val itemWidth = DensityUtils2.dpToPx(item.widthDP)
                val itemHeight = DensityUtils2.dpToPx(item.heightDP)
                // getOrNull skips items beyond the length of the id arrays, so extra items in the
                // config are not drawn.
                getBgIds().getOrNull(i)?.let {
                    setRemoteImageBitmapOrGenerated(
                        remoteViews,
                        it,
                        data[item.backgroundImage],
                        itemWidth,
                        itemHeight,
                        item.parseBackgroundColor(),
                        getItemRadius().toFloat()
                    )
                }
                getFrameIds().getOrNull(i)?.let {
                    setRemoteImageBitmap(
                        remoteViews,
                        it,
                        data[item.borderImage],
                    )
                }
                // The icon is tinted with the same text color that is used for the names.
                getIconIds().getOrNull(i)?.let {
                    setRemoteImageBitmap(
                        remoteViews,
                        it,
                        tintBitmap(data[item.appletIcon], item.parseTextColor())
                    )
                }
                getNameIds().getOrNull(i)?.let { setRemoteTextView(remoteViews, it, item.appletName, item.parseTextColor()) }
                getName2Ids().getOrNull(i)?.let { setRemoteTextView(remoteViews, it, item.provinceName, item.parseTextColor()) }
                // Click intents are bound only on interval renders, and only for items that have
                // an entry in getItemIds().
                val itemId = getItemIds().getOrNull(i)
                if (fromInterval && itemId != null) {
                    bindClickIntent(
                        getContext(),
                        remoteViews!!,
                        i,
                        itemId,
                        item,
                        appWidgetId,
                    )
                }
            }
            // Every completed render advances the refresh schedule by one step.
            onComplete(R.id.widget_root, nextInterval(), remoteViews)
        }
    }

}
