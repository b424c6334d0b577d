/*
 * Hosts a Flutter editor fragment above a ViewPager2 of widget previews and links the two through
 * one MethodChannel on the shared FlutterBoost engine. The launcher serializes the caller's extras
 * to a JSON string extra. onCreate rebuilds the arguments from saved state or that extra, and
 * finishes if there are no widgets. Otherwise it wires the channel, pager, fragment and toolbar.
 * When the page changes, the activity updates the shared config, the indicator and the title, then
 * tells Flutter the page and its selected edit item. Flutter calls back to refresh items, replace
 * a widget's JSON, highlight an edit item or save a PNG snapshot of the current preview.
 */
package com.cf.balalaper.modules.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.cf.balalaper.boost.FlutterEngineAttacher
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.StatusBarUtils
import com.cf.balalaper.modules.sound.SoundUtil
import com.cf.balalaper.modules.widget.adapter.WidgetPreviewAdapter
import com.cf.balalaper.modules.widget.adapter.WidgetPreviewViewHolder
import com.cf.balalaper.modules.widget.data.WidgetLocalConfig
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DragTouchHelper
import com.cf.balalaper.utils.IntentHelper
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.PaperAppWidgetEventHandler
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.SnapshotStore
import com.cf.balalaper.widget.provider.WidgetType
import com.cmcm.cfwallpaper.R
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostFragment

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashMap
import java.util.UUID

class WidgetEditActivity : BaseActivity(), MethodChannel.MethodCallHandler {

    /**
     * Builds the intent and stores snapshots for this screen; both are reachable without an
     * activity instance.
     */
    companion object Launcher {
        private const val EXTRA_ARGUMENTS = "arguments"

        /**
         * 启动[WidgetEditActivity]
         */
        fun launch(context: Context, extras: Map<String, Any?>?) {
            // Null extras become an empty map, so the activity always gets a JSON string under
            // EXTRA_ARGUMENTS; onCreate and onSaveInstanceState read and write the same key.
            val safeExtras = extras ?: LinkedHashMap()
            val arguments = WidgetEditArguments(safeExtras.toMutableMap() as MutableMap<String, Any>).toJsonString()
            val intent = Intent(context, WidgetEditActivity::class.java).also {
                it.putExtra(EXTRA_ARGUMENTS, arguments)
            }
            IntentHelper.addNewTaskFlag(context, intent)
            context.startActivity(intent)
        }

        /**
         * Deletes the file last recorded for widgetId, writes the bitmap as a PNG with a random
         * UUID name, and records only the bare file name in SnapshotStore. Returns the absolute
         * path when compress reports success, otherwise null.
         */
        fun saveSnapshot(widgetId: String, saveDir: File, bitmap: Bitmap): String? {
            val oldSnapshot = SnapshotStore.instance.getSnapshot(widgetId)
            if (!oldSnapshot.isNullOrEmpty()) {
                val tempPath = saveDir.absolutePath + "/" + oldSnapshot
                File(tempPath).delete()
            }

            val name = UUID.randomUUID().toString() + ".png"
            val path = saveDir.absolutePath + "/" + name
            // use closes the stream even if compress throws; the block's value is compress's
            // boolean result.
            val snapshot = FileOutputStream(File(path)).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            if (snapshot) {
                SnapshotStore.instance.saveSnapshot(widgetId, name)
            }
            return if (snapshot) path else null
        }
    }

    /**
     * Parsed launch arguments. Page changes and Flutter updates mutate it, and onSaveInstanceState
     * serializes it again so edits survive recreation.
     */
    private var config: WidgetEditArguments? = null
    private var flutterFragment: FlutterBoostFragment? = null
    /**
     * Built lazily on the FlutterBoost engine's messenger; the adapter, the call handler and the
     * course button all share this single instance.
     */
    private val channel by lazy {
        val engine = FlutterBoost.instance().engine
        val messenger = engine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "com.cf.channel.widget_editor")
    }

    private lateinit var widgetPreviewContainer: ViewGroup
    private var previewAdapter: WidgetPreviewAdapter? = null
    private var pager: ViewPager2? = null

    private var indicator: PreviewIndicator? = null
    /**
     * Last page reported by onPageSelected, 0 before the first callback; the title, course text,
     * highlighting and visibility polling all read it.
     */
    private var currentPosition: Int = 0

    /**
     * Maps each widget type to its width and height dimension resources. Only LARGE is shrunk to
     * 80%; for example, 300x200 px becomes 240x160, with toInt truncating.
     */
    private fun computePreviewSize(type: WidgetType): Size {
        val width = when (type) {
            WidgetType.SUPER_46 -> R.dimen.cf_wallpaper_common_super_widget_46_width
            WidgetType.LARGE -> R.dimen.cf_wallpaper_common_big_widget_width
            WidgetType.MEDIUM -> R.dimen.cf_wallpaper_common_middle_widget_width
            WidgetType.LITTE -> R.dimen.cf_wallpaper_common_little_widget_width
        }.let { resources.getDimensionPixelOffset(it) }

        val height = when (type) {
            WidgetType.SUPER_46 -> R.dimen.cf_wallpaper_common_super_widget_46_height
            WidgetType.LARGE -> R.dimen.cf_wallpaper_common_big_widget_height
            WidgetType.MEDIUM -> R.dimen.cf_wallpaper_common_middle_widget_height
            WidgetType.LITTE -> R.dimen.cf_wallpaper_common_little_widget_height
        }.let { resources.getDimensionPixelOffset(it) }

        return if (type == WidgetType.LARGE) {
            Size((width * 0.8F).toInt(), (height * 0.8F).toInt())
        } else {
            Size(width, height)
        }
    }

    /**
     * Must run before loadWidgets, which reads indicator, pager and previewAdapter.
     */
    private fun setupPager() {
        indicator = PreviewIndicator(findViewById(R.id.ll_indicator))
        widgetPreviewContainer = findViewById(R.id.widget_preview_container)
        previewAdapter = WidgetPreviewAdapter(this, channel)

        pager = findViewById<ViewPager2>(R.id.vp_widget_preview).apply {
            registerOnPageChangeCallback(pageChangeListener)
            adapter = previewAdapter
            // Keeps up to three pages on each side of the current one bound, so neighbours already
            // have views when swiped to.
            offscreenPageLimit = 3
            (getChildAt(0) as RecyclerView?)?.let {
                it.overScrollMode = View.OVER_SCROLL_NEVER
            }
            DragTouchHelper().enableDrag(widgetPreviewContainer, this)
        }
    }

    private fun releasePager() {
        indicator?.setCount(0)
        pager?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Spaces adjacent pages 16dp apart through a composite transformer that holds a single
     * MarginPageTransformer.
     */
    private fun applyPageTransform(type: WidgetType) {
        pager?.let { pager ->
            pager.setPageTransformer(CompositePageTransformer().also {
                val margin = DensityUtils.dpToPx(this, 16F)
                it.addTransformer(MarginPageTransformer(margin))
            })
        }
    }

    private fun setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, R.color.widget_edit_top_bg, true)
    }

    /**
     * Returns early when there is no config or no widget list. The pager size comes from the first
     * widget only, and falls back to LITTE when that widget has no size.
     */
    private fun loadWidgets() {
        val config = this.config ?: return
        // 解析单例配置信息
        val widgets = config.getWidgetConfigs() ?: emptyList()
        if (widgets.isEmpty()) {
            Log.e("WidgetEditActivity", "widget data was null")
            return
        }

        // 更新PageIndicator
        indicator?.setCount(widgets.size)

        // 更新尺寸
        val type = widgets.first().size?.let { with(WidgetLocalConfig) { it.toWidgetType() } } ?: WidgetType.LITTE
        pager?.apply {
            // Reassigning the mutated layoutParams makes the view request a new layout at the
            // computed size.
            val layoutParams = this.layoutParams
            val size = computePreviewSize(type)
            this.layoutParams.width = size.width
            this.layoutParams.height = size.height
            this.layoutParams = layoutParams
        }

        // 设置带间隙的滑动
        applyPageTransform(type)

        // 更更新数据
        previewAdapter?.setData(widgets)
        // Jumps without animation to the index stored in config, which onSaveInstanceState
        // preserves across recreation.
        pager?.setCurrentItem(config.getCurrentIndex(), false)
    }

    private fun registerChannelHandler() {
        channel.setMethodCallHandler(this)
    }

    private fun unregisterChannelHandler() {
        channel.setMethodCallHandler(null)
    }

    /**
     * 通知Flutter当前Activity已准备就绪
     */
    private fun attachFlutterActivity() {
        // Runs on every ACTION_DOWN through dispatchTouchEvent, so the cached engine is attached
        // to this activity whenever the user touches the screen.
        flutterFragment?.let {
            if (it.requireActivity() != null
                && it.flutterEngine != null) {
                FlutterEngineAttacher.attachActivity(it.requireActivity())
            }
        }
    }

    /**
     * 移除旧的Fragment
     */
    private fun removeFragments() {
        // After recreation the FragmentManager restores the old Flutter fragment; removing it
        // first keeps addFlutterFragment from stacking a second one in edit_container.
        val manager = supportFragmentManager
        if (manager.fragments.isEmpty()) return

        manager.beginTransaction().also {
            for (fragment in manager.fragments) {
                it.remove(fragment)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * 构建并添加新的Fragment
     */
    private fun addFlutterFragment() {
        // Opens the flutter_widget_edit_android route on the cached engine and passes a copy of
        // the arguments, or an empty map without config.
        flutterFragment = FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment::class.java)
            .url("flutter_widget_edit_android")
            .urlParams(config?.copyArguments() ?: LinkedHashMap())
            .build()

        supportFragmentManager
            .beginTransaction()
            .add(R.id.edit_container, flutterFragment!!)
            .commitAllowingStateLoss()
    }

    /**
     * Attaching happens before the event is dispatched, so Flutter sees the activity before it
     * handles the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            attachFlutterActivity()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Forwards results to the fragment so Flutter plugins that started activities receive them.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        flutterFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Forwards permission results to the fragment for the same reason.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stores the index in config so it is persisted, then notifies Flutter only once the page's
     * item view exists, because the selected edit item is read from its view holder.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            config?.setCurrentIndex(position)
            currentPosition = position
            indicator?.update(currentPosition)
            toolbarTitle?.text = previewAdapter?.getName(position)

            runWhenItemVisible {
                channel.invokeMethod("onPageChanged", mapOf(
                    "pageIndex" to position,
                    "editItemPos" to it
                ))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated activity has restored fragments to clear.
        if (savedInstanceState != null) {
            removeFragments()
        }

        setContentView(R.layout.activity_widget_edit)
        // 解析json传参
        val argumentsJson = savedInstanceState?.getString(EXTRA_ARGUMENTS)
            ?: intent?.getStringExtra(EXTRA_ARGUMENTS)
        config = WidgetEditArguments.fromJson(argumentsJson)
        // Finishing here skips all setup; onDestroy still runs its releases.
        if (config?.hasWidgets() != true) {
            finish()
            return
        }

        // 准备基础组件
        registerChannelHandler()
        setupPager()
        addFlutterFragment()
        loadWidgets()

        bindToolbar()
        setStatusBarColor()
    }

    /**
     * Besides unhooking the pager and channel, this clears the ViewCache and SoundUtil caches.
     */
    override fun onDestroy() {
        releasePager()
        unregisterChannelHandler()
        ViewCache.clear()
        SoundUtil.clearCache()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        config?.let { outState.putString(EXTRA_ARGUMENTS, it.toJsonString()) }
    }

    /**
     * Each known method answers through its handler; any other name gets an error with code
     * "methodCall".
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "takeViewSnapshot" -> {
                handleTakeViewSnapshot(call, result)
                return
            }

            "notifyItemChanged" -> {
                handleNotifyItemChanged(call, result)
                return
            }

            "updateViewJsonData" -> {
                handleUpdateViewJsonData(call, result)
                return
            }

            "selectEditItem" -> {
                handleSelectEditItem(call, result)
                return
            }
        }
        result.error("methodCall", "method \"${call.method}\" not implemented", null)
    }

    private fun handleSelectEditItem(call: MethodCall, result: MethodChannel.Result) {
        // A missing editItemPos selects item 0; the reply is true even if no view holder was
        // found.
        val editItemPos = call.argument<Int>("editItemPos") ?: 0
        highlightEditItem(editItemPos)
        result.success(true)
    }

    /**
     * Applies to the item view at currentPosition, and returns silently if that page is not laid
     * out yet.
     */
    private fun highlightEditItem(position: Int) {
        val recyclerView = pager?.getChildAt(0) as RecyclerView? ?: return
        val itemView = recyclerView.layoutManager?.findViewByPosition(currentPosition) ?: return
        val holder = recyclerView.getChildViewHolder(itemView)
        if (holder is WidgetPreviewViewHolder) {
            holder.onItemSelected(position)
        }
    }

    /**
     * Polls every 100 ms until the current page's view exists, and stops once the activity is
     * finishing or destroyed. Each retry reads currentPosition again. The callback gets the
     * holder's selectedIndex, and only when the holder is a WidgetPreviewViewHolder.
     */
    private fun runWhenItemVisible(callback: (Int) -> Unit){
        val recyclerView = pager?.getChildAt(0) as RecyclerView? ?: return
        val itemView = recyclerView.layoutManager?.findViewByPosition(currentPosition)
        if (itemView == null) {
            ThreadUtils.postDelayedAction(100L) {
                if (isFinishing || isDestroyed) return@postDelayedAction
                runWhenItemVisible(callback)
            }
            return
        }
        val holder = recyclerView.getChildViewHolder(itemView)
        if (holder is WidgetPreviewViewHolder) {
            callback(holder.selectedIndex())
        }
    }

    private fun handleUpdateViewJsonData(call: MethodCall, result: MethodChannel.Result) {
        // A missing widgetConfig answers false and changes nothing.
        val widgetConfig = call.argument<Map<String, Any?>>("widgetConfig") ?: run {
            result.success(false)
            return
        }
        updateCurrentWidget(widgetConfig)
        result.success(true)
    }

    /**
     * Writes to both config, which is persisted, and the adapter, which is displayed, at the
     * pager's current item.
     */
    private fun updateCurrentWidget(widgetConfig: Map<String, Any?>) {
        val pager = this.pager ?: return
        val current = pager.currentItem
        config?.updateWidgetConfig(current, widgetConfig)
        previewAdapter?.updateData(current, widgetConfig as Map<String, Any>)
    }

    private fun handleNotifyItemChanged(call: MethodCall, result: MethodChannel.Result) {
        val index = call.argument<Int>("index") ?: run {
            result.success(false)
            return
        }

        val itemCount = previewAdapter?.itemCount ?: 0
        // Indexes at or past the adapter's item count answer false without notifying.
        if (index >= itemCount) {
            result.success(false)
            return
        }

        previewAdapter?.notifyItemChanged(index)
        result.success(true)
    }

    /**
     * Bound in bindToolbar; toolbarTitle is also updated on every page change.
     */
    private var toolbar: View? = null
    private var toolbarTitle: TextView? = null
    private var tabCourse: TextView? = null

    /**
     * The back button delegates to onBackPressed, and the course button asks Flutter to run
     * openCourse.
     */
    private fun bindToolbar() {
        toolbar = findViewById<View>(R.id.toolbar).apply {
            // 标题
            toolbarTitle = findViewById(R.id.tv_title)
            toolbarTitle?.text = previewAdapter?.getName(currentPosition)

            // 返回按钮
            findViewById<AppCompatImageButton>(R.id.btn_back)
                .setOnClickListener {
                    onBackPressed()
                }

            // 使用教程
            tabCourse = findViewById<TextView>(R.id.tv_course)?.also {
                it.setOnClickListener { channel.invokeMethod("openCourse", null) }
            }
            tabCourse?.setText(getCourseTextRes())
        }
    }

    private fun handleTakeViewSnapshot(call: MethodCall, result: MethodChannel.Result) {
        // Every failure answers null, so the Dart side always gets a reply: no widgetId, no
        // snapshot directory, no RecyclerView or no bitmap.
        val widgetId = call.argument<String>("widgetId") ?: run {
            result.success(null)
            return
        }
        val saveDir = PaperAppWidgetEventHandler.getSnapshotDir() ?: run {
            result.success(null)
            return
        }
        val current = pager!!.currentItem
        val recyclerView = pager?.getChildAt(0) as? RecyclerView ?: run {
            result.success(null)
            return
        }
        val holder = recyclerView.findViewHolderForAdapterPosition(current) as WidgetPreviewViewHolder
        // Captures the current page's preview at its laid-out size, then rounds the corners with
        // the widget radius dimension.
        val previewView = holder.previewView()
        val bitmap = BitmapUtils.captureView(
            previewView.width,
            previewView.height,
            previewView,
            widgetId
        ).let {
            BitmapUtils.toRoundedCorners(it, resources.getDimension(R.dimen.cf_wallpaper_widget_radius), null)
        } ?: run  {
            result.success(null)
            return
        }

        // Replies with the saved PNG path, or null if compression failed.
        result.success(saveSnapshot(widgetId, saveDir, bitmap))
    }

    /**
     * Widget types containing "turnplate" get the turntable tutorial text. The method is only
     * called from bindToolbar, so the text reflects the page shown at that moment.
     */
    private fun getCourseTextRes(): Int {
        val widgetType = previewAdapter?.getType(currentPosition) ?: ""
        return if (widgetType.contains("turnplate")) {
            R.string.turntable_tutorial
        } else {
            R.string.user_course
        }
    }
}
