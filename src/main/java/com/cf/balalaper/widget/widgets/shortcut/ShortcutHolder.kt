/*
 * Renders a shortcut widget from a JSON config into RemoteViews and manages selection state in the
 * in-app preview. renderJsonWithType parses the config and creates the RemoteViews once. It asks
 * buildImageRequests for every bitmap it needs and waits for WidgetImageLoader. Its callback then
 * binds the background, the frame and each item, and reports the root id, the next backoff
 * interval and the views. In the preview, onViewCreated collects the border views and wires clicks
 * so that onItemSelected shows only the chosen border. Subclasses supply getLayoutId and may
 * override the id arrays and sizes.
 */
package com.cf.balalaper.widget.widgets.shortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.shortcut.model.ShortCutItem
import com.cf.balalaper.widget.widgets.shortcut.model.Shortcut1Config
import com.cmcm.cfwallpaper.R

/**
 * Each id array holds four entries, so the bind steps index them by item position and assume at
 * most four config items.
 */
abstract class ShortcutHolder(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Passed as the corner radius for the whole-widget background request and its generated
     * fallback.
     */
    val radius by lazy {
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }
    /**
     * Fallback width used when an item's widthDP converts to 0 px.
     */
    open val defaultItemWidth by lazy { DensityUtils2.dpToPx(72f) }
    open val iconWidth by lazy {
        getContext().resources.getDimensionPixelSize(R.dimen.short_app_icon_width)
    }

    private val noAdapterIconWidth by lazy {
        getContext().resources.getDimensionPixelSize(R.dimen.no_adapter_short_app_icon_width)
    }

    /**
     * Also passed where the corner radius goes in item background requests and in bindItemView.
     */
    open val textSize by lazy {
        DensityUtils2.dpToPx(14f)
    }

    /**
     * Created once on the first render and reused afterwards; it is null until then, which is why
     * the binding code uses !! only after renderJsonWithType has set it.
     */
    var remoteViews: RemoteViews? = null
        private set

    /**
     * Border views in findBorderViews order: index 0 is the whole-widget border and 1 to 4 are the
     * items. It stays null until onViewCreated, and onItemSelected does nothing before that.
     */
    private var itemViewList: List<View?>? = null

    /**
     * -1 means the user has not picked anything yet, so getSelectedIndex falls back to layoutType.
     */
    private var selectedIndex = -1

    /**
     * Time of the last accepted render, used to drop remote renders less than 1000 ms apart.
     */
    private var lastLoadTime = 0L

    /**
     * Copied from config.defaultSelect on each render.
     */
    private var layoutType = 1


    /**
     * Example: with defaultSelect 2 and no click, this returns 2; after onItemSelected(3) it
     * returns 3.
     */
    override fun getSelectedIndex(): Int {
        return if (selectedIndex == -1) {
            layoutType
        } else {
            selectedIndex
        }
    }

    abstract fun getLayoutId(): Int

    open fun getBgIds() = arrayOf(
        R.id.shortcut1_bg,
        R.id.shortcut2_bg,
        R.id.shortcut3_bg,
        R.id.shortcut4_bg
    )
    open fun getIconIds() = arrayOf(
        R.id.shortcut1_app_icon,
        R.id.shortcut2_app_icon,
        R.id.shortcut3_app_icon,
        R.id.shortcut4_app_icon
    )
    open fun getItemIds() = arrayOf(
        R.id.shortcut1_item,
        R.id.shortcut2_item,
        R.id.shortcut3_item,
        R.id.shortcut4_item
    )


    open fun getDefaultWidgetHeight(): Int {
        val dp = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        return dp
    }

    /**
     * Used as the width of the background and border images, so by default they are square because
     * both this and getDefaultWidgetHeight read the same dimension.
     */
    open fun getMiddleWidgetHeight(): Int{
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    /**
     * Example: widthDP 0 gives 0 px, so the width falls back to defaultItemWidth (72 dp).
     */
    open fun getItemWidth(item: ShortCutItem): Int {
        val dp = DensityUtils2.dpToPx(item.widthDP.toFloat())
        return if (dp == 0) defaultItemWidth else dp
    }

    /**
     * A zero height falls back to the widget's default height in the same way.
     */
    open fun getItemHeight(item: ShortCutItem): Int {
        val dp = DensityUtils2.dpToPx(item.heightDP.toFloat())
        return if (dp == 0) getDefaultWidgetHeight() else dp
    }

    private fun iconWidthFor(isRemote: Boolean): Int = if (isRemote) iconWidth else noAdapterIconWidth

    open fun isRemotePath(path: String): Boolean = !path.startsWith("file://")

    /**
     * Requests are ordered as background, border, then each item's background and optional icon;
     * the binding code later looks up results by path.
     */
    open fun buildImageRequests(config: Shortcut1Config): MutableList<ImageInfo> {
        val imageRequests = mutableListOf(
            ImageInfo(config.backgroundImage, getMiddleWidgetHeight(), getDefaultWidgetHeight(),radius),
            ImageInfo(config.borderImage, getMiddleWidgetHeight(), getDefaultWidgetHeight())
        )
        config.items.forEach { item ->
            imageRequests.add(
                ImageInfo(
                    item.appIconBg,
                    getItemWidth(item),
                    getItemHeight(item),
                    textSize,
                    true
                )
            )
            // isShowAppIcon is nullable, and null is treated like false, so no icon request is
            // made.
            if (item.isShowAppIcon == true) {
                val iconSize = iconWidthFor(isRemotePath(item.appIcon))
                imageRequests.add(ImageInfo(item.appIcon, iconSize, iconSize))
            }
        }
        return imageRequests
    }

    private var refreshIndex = 0

    private val refreshIntervals: MutableList<Long> = mutableListOf(
        5000L,
        10000L,
        60 * 1000L ,
        10 * 60 * 1000L
    )

    /**
     * Backoff sequence: the first four calls return 5 s, 10 s, 1 min and 10 min. From the fifth
     * call on, the index is clamped to the last entry, so it returns 10 min every time. Nothing
     * here resets the index.
     */
    fun nextRefreshInterval(): Long {
        if(refreshIndex >= refreshIntervals.size){
            refreshIndex = refreshIntervals.size - 1
        }
        val result = refreshIntervals[refreshIndex]
        refreshIndex++
        return result
    }

    /**
     * A missing background bitmap is replaced by a generated white rounded fill sized from
     * config.items[position].
     */
    open fun bindItemView(position: Int, item: ShortCutItem, config: Shortcut1Config, data: Map<String, Bitmap?>) {
        val bgBitmap = data[item.appIconBg]
        setRemoteImageBitmapOrGenerated(
            remoteViews,
            getBgIds()[position],
            bgBitmap,
            color = Color.WHITE,
            width = getItemWidth(config.items[position]),
            height = getItemHeight(config.items[position]),
            radiusDp = textSize.toFloat()
        )
    }

    open fun bindItemIcon(
        position: Int,
        item: ShortCutItem,
        data: Map<String, Bitmap?>
    ) {
        // Passing null clears the icon, both when icons are disabled and when the load returned
        // nothing.
        val bgBitmap = if (item.isShowAppIcon == true){
            data[item.appIcon]
        }else{
            null
        }
        remoteViews!!.setImageViewBitmap(
            getIconIds()[position],
            bgBitmap
        )
    }

    /**
     * The list order must match findItemViews, so a click at index i selects border i.
     */
    open fun findBorderViews(view: View): List<View> {
        return listOf(
            view.findViewById(R.id.widget_select_border),
            view.findViewById(R.id.shortcut1_select_border),
            view.findViewById(R.id.shortcut2_select_border),
            view.findViewById(R.id.shortcut3_select_border),
            view.findViewById(R.id.shortcut4_select_border)
        )
    }

    open fun findItemViews(view: View): List<View> {
        return listOf(
            view.findViewById(R.id.widget_root),
            view.findViewById(R.id.shortcut1_item),
            view.findViewById(R.id.shortcut2_item),
            view.findViewById(R.id.shortcut3_item),
            view.findViewById(R.id.shortcut4_item)
        )
    }

    /**
     * Hides every border and then shows only the selected one. Progress is notified only for real
     * clicks, not for the initial selection made in onViewCreated.
     */
    override fun onItemSelected(index: Int, isClick: Boolean?) {
        if (itemViewList == null) return
        selectedIndex = index
        itemViewList?.forEach {
            if (it == null) return@forEach
            it.visibility = View.GONE
        }
        // index must lie within 0..4 to match the five border views.
        itemViewList!![index]?.visibility = View.VISIBLE
        if (isClick == true) {
            notifyProgress(index)
        }
    }

    // Scales the preview down when the widget uses the big height
    private fun applyBigScale(view: View?) {
        val view = view ?: return
        val bigHeight = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
        // The scaling applies only when this widget's default height equals the big-widget height.
        if(getDefaultWidgetHeight() != bigHeight){
            return
        }
        val root = view.findViewById<ViewGroup>(R.id.widget_root) ?: return
        val bigWidth = root.context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
        root.layoutParams.height = bigHeight
        root.layoutParams.width = bigWidth
        // The root is set to the full big-widget size, then drawn at 80% so it fits in the
        // preview.
        root.scaleX = 0.8f
        root.scaleY = 0.8f
    }

    override fun onViewCreated(view: View?) {
        if (view == null) return
        applyBigScale(view)
        // Must be assigned before the onItemSelected call below, otherwise that call returns
        // early.
        itemViewList = findBorderViews(view)
        findItemViews(view).forEachIndexed { index, imageView ->
            imageView?.setOnClickListener { onItemClick(index, it) }
        }
        onItemSelected(getSelectedIndex(), false)
    }

    private fun onItemClick(index: Int, it: View?) {
        onItemSelected(index)
    }

    override fun renderJsonWithType(
        jsonString: String,
        isWidgetRemote: Boolean,
        widgetId: Int?,
        type: WidgetType?,
        onComplete: (resId: Int, refreshInterval: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // Example: if the last render was at t=10000 ms, a remote call at 10800 is dropped without
        // calling onComplete. Non-remote calls are never throttled.
        if (isWidgetRemote && System.currentTimeMillis() - lastLoadTime < 1000) {
            return
        }
        // The time is updated before parsing, so a render that later fails to parse still starts
        // the 1 s window.
        lastLoadTime = System.currentTimeMillis()

        // Unparsable JSON or an empty item list ends the render silently, and onComplete is not
        // called.
        val config = JsonUtils.parseClass(jsonString, Shortcut1Config::class.java) ?: return
        if(config.items.isNullOrEmpty()) return

        if(remoteViews == null){
            remoteViews = RemoteViews(getContext().packageName, getLayoutId())
        }
        // Set before loading so getSelectedIndex reflects the latest config even if the load is
        // slow.
        layoutType = config.defaultSelect
        val imageRequests = buildImageRequests(config)
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageRequests) { dataMap ->
            setRemoteImageBitmapOrGenerated(
                remoteViews,
                R.id.iv_bg,
                dataMap[config.backgroundImage],
                color = config.parseBackgroundColor(),
                width = getMiddleWidgetHeight(),
                height = getDefaultWidgetHeight(),
                radiusDp = radius.toFloat()
            )
            // A missing border bitmap clears the frame.
            remoteViews!!.setImageViewBitmap(R.id.iv_frame, dataMap[config.borderImage])

            config.items.forEachIndexed { index, item ->
                bindItemView(index,item,config,dataMap)
                bindItemIcon(index,item,dataMap)

                Logger.logDebug("ShortcutHolder", "isWidgetRemote =$isWidgetRemote widgetId=$widgetId pkgName=${item.pkgName}")
                // Click intents are only attached for home-screen widgets, not for the preview.
                if (isWidgetRemote) {
                    setClickIntent(
                        getContext(),
                        remoteViews!!,
                        getItemIds()[index],
                        index,
                        item.pkgName,
                        widgetId,
                    )
                }
            }

            // Each completed render advances the backoff sequence.
            val  refreshInterval = nextRefreshInterval()
            onComplete(R.id.widget_root,refreshInterval, remoteViews)
        }
    }

    override fun usesRemoteRendering(): Boolean = true
}
