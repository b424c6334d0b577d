/*
 * Keeps a process-wide list of widget models and re-renders each placed home-screen widget on its
 * own interval from a background HandlerThread. start creates that thread once and registers a
 * screen-state receiver. The first run call rebuilds the list from WidgetRepository, and each
 * later run renders due models on the main thread and reposts itself. Updates and removals from
 * the companion are posted to the worker handler, so the list changes on that thread, and calls
 * made before start find no handler and are dropped. Screen off stops the loop; unlocking, the
 * home key or recent apps resume it.
 */
package com.cf.balalaper.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.loader.DebugLog
import com.cf.balalaper.widget.presister.WidgetConfig
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.WidgetProvider

class PaperWidgetRenderManager : Runnable {
    /**
     * Delay before the next run tick. updateWidgets sets it to 60 ms or to the time left until the
     * next whole second, and an empty list leaves the previous value.
     */
    private var delayMillis: Long = 60L
    private var workerHandler: Handler? = null
    private var renderThread: HandlerThread? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True while run keeps rendering. It is cleared by the screen-off stop or when the list is
     * empty, and set again by resumeIfIdle or upsertWidget.
     */
    private var running = true

    private var modelsLoaded = false
    /**
     * Id whose removal has been requested; an empty string means none.
     */
    private var pendingWidgetId: String = ""

    /**
     * One scheduled widget: delayMillis is its render interval, nextUpdateTime the wall-clock
     * millisecond at which it is next due, and config the data passed to the render; equality and
     * hashing are keyed on widgetId.
     */
    class UptimeModel(
        val widgetId: String, var delayMillis: Long, var nextUpdateTime: Long,
        var config: WidgetConfig?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as UptimeModel
            return other.hashCode() == hashCode()
        }

        override fun hashCode(): Int = widgetId.hashCode()
        override fun toString(): String =
            "widgetId: $widgetId delayMilliSeconds: $delayMillis"
    }

    /**
     * Intervals of a second or more are aligned to whole seconds: delay 5000 at now 12_345_678
     * gives 12_345_000 + 5000 = 12_350_000, while delay 500 gives now + 500.
     */
    private fun nextUpdateTime(model: UptimeModel): Long {
        val now = System.currentTimeMillis()
        val base = if (model.delayMillis >= 1000L) now / 1000L * 1000L else now
        return base + model.delayMillis
    }

    private fun appContext(): Context = MainApplication.context

    companion object {
        private var initialized = false
        /**
         * Shared by the singleton, and read and changed on the worker thread through posted tasks
         * and run.
         */
        private val widgetModels = mutableListOf<UptimeModel>()

        private val _instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PaperWidgetRenderManager()
        }

        private val renderManager: PaperWidgetRenderManager
            get() = _instance.value

        fun startRendering() {
            renderManager.start()
        }

        // The service starts only when stored widget data exists and at least one widget is
        // placed.
        // Called at process start (MmkvStartupTask): starts the render service when widgets exist.
        fun init(context: Context) = startRenderService(context)

        /**
         * Returns without starting the service when the repository holds no widget data or no
         * provider has a placed widget.
         */
        fun startRenderService(context: Context) {
            val repo = WidgetRepository.instance
            if (repo.getAllWidgetData().isEmpty()) return
            if (getActiveWidgetIds(context).isEmpty()) {
                return
            }
            PaperWidgetService.start(context, "action_start_widget_render")
        }

        /**
         * Runs removal on the render worker thread.
         */
        fun removeWidget(widgetId: String) {
            renderManager.setPendingWidget(widgetId)
        }

        fun updateWidget(widgetId: String, delayMillis: Long, widgetData: WidgetConfig) {
            renderManager.scheduleWidgetUpdate(widgetId, delayMillis, widgetData)
        }

        /**
         * Collects the app-widget ids placed for each of the twelve provider classes, as strings
         * so they match the ids in stored configs; the list is empty when none are placed.
         */
        fun getActiveWidgetIds(context: Context): List<String> {
            val provider = listOf(
                "com.cf.balalaper.widget.provider.PaperAppWidgetProvider",
                "com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider",
                "com.cf.balalaper.widget.provider.PaperAppWidgetLargeProvider",
                "com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider",
                "com.cf.balalaper.widget.provider.PaperAppWidgetProvider2",
                "com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider2",
                "com.cf.balalaper.widget.provider.PaperAppWidgetLargeProvider2",
                "com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider2",
                "com.cf.balalaper.widget.provider.PaperAppWidgetProvider3",
                "com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider3",
                "com.cf.balalaper.widget.provider.PaperAppWidgetLargeProvider3",
                "com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider3",
            )
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val widgetIds = arrayListOf<String>()
            for (className in provider) {
                appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        context,
                        className
                    )
                ).forEach { widgetIds.add(it.toString()) }
            }
            return widgetIds
        }
    }

    /**
     * Ids that do not parse or are zero or negative are ignored, for example "abc" or "-1", and
     * the removal itself runs later on the worker thread.
     */
    private fun setPendingWidget(widgetId: String) {
        val id = try {
            widgetId.toInt()
        } catch (_: Exception) {
            0
        }
        if (id <= 0) return
        // Set at once on the calling thread, so an update for this id that is already queued on
        // the worker is dropped too when it runs.
        pendingWidgetId = widgetId
        workerHandler?.post { removeWidget(widgetId) }
    }

    /**
     * Removes any queued run tick and clears running, so the loop stays idle until a resume or an
     * update restarts it.
     */
    private fun clearRunCallbacks(handler: Handler) {
        handler.removeCallbacks(this)
        running = false
    }

    /**
     * Runs on the worker thread. A new id gets a model that is due after one interval, while a
     * known id takes the new delay and config and its due time restarts from now.
     */
    private fun upsertWidget(
        widgetId: String,
        delayMillis: Long,
        widgetData: WidgetConfig,
        handler: Handler
    ) {
        // An update arriving for the id awaiting removal is dropped, its model leaves the loop and
        // the pending mark clears, so the next update for that id is accepted.
        if (pendingWidgetId.isNotEmpty() && widgetId == pendingWidgetId) {
            widgetModels.removeAll { it.widgetId == pendingWidgetId }
            pendingWidgetId = ""
            return
        }
        val existed = widgetModels.firstOrNull { it.widgetId == widgetId }
        if (existed == null) {
            val second = UptimeModel(widgetId, delayMillis, 0L, widgetData)
            second.nextUpdateTime = nextUpdateTime(second)
            widgetModels.add(second)
        } else {
            existed.delayMillis = delayMillis
            existed.config = widgetData
            existed.nextUpdateTime = nextUpdateTime(existed)
        }
        // When the loop has stopped, any queued tick is removed and run is called directly, so a
        // single tick chain continues from here.
        if (!running) {
            running = true
            handler.removeCallbacks(this)
            this.run()
        }
    }

    private fun scheduleWidgetUpdate(widgetId: String, delayMillis: Long, widgetData: WidgetConfig) {
        // Ids of zero or below are ignored, and the update is applied later on the worker thread.
        if (widgetId.toInt() <= 0) return
        workerHandler?.let { handler ->
            handler.post { upsertWidget(widgetId, delayMillis, widgetData, handler) }
        }
    }

    private fun removeWidget(widgetId: String) {
        if (widgetModels.removeAll { it.widgetId == widgetId }) {
            DebugLog.log("removeWidget widgetId=$widgetId")
        }
    }

    /**
     * Intervals of 60 ms or less count as due on every tick; longer ones wait until nextUpdateTime
     * has passed.
     */
    private fun isDue(model: UptimeModel): Boolean {
        if (model.delayMillis <= 60) return true
        return System.currentTimeMillis() >= model.nextUpdateTime
    }

    /**
     * Rebuilds the list from stored configs, keeping only ids currently placed. Previously
     * scheduled models are lost when the repository is empty or no widget is placed, and a failure
     * partway leaves only the models added before it.
     */
    private fun reloadWidgets() {
        val scheduled = widgetModels.toList()
        widgetModels.clear()
        try {
            val repo = WidgetRepository.instance
            val json = repo.getAllWidgetData()
            if (json.isEmpty()) return
            val activeIds = getActiveWidgetIds(appContext())
            if (activeIds.isEmpty()) return
            for (item in json) {
                val config = JsonUtils.parseClass(item, WidgetConfig::class.java) ?: continue
                val id = config.id
                // Only stored configs whose id is currently placed are kept. A model an update
                // already scheduled keeps its delay; others start at 60 ms, so they render every
                // tick until an update sets their delay.
                if (id.isNullOrEmpty() || !activeIds.contains(id)) continue
                val existing = scheduled.firstOrNull { it.widgetId == id }
                widgetModels.add(existing ?: UptimeModel(id, 60L, 0L, config))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called on the main thread through mainHandler; the id string is converted to the integer
     * app-widget id.
     */
    private fun renderWidget(model: UptimeModel) {
        val ctx = appContext()
        WidgetProvider.refreshWidget(
            ctx,
            AppWidgetManager.getInstance(ctx),
            model.widgetId.toInt(),
            model.config,
            null, true
        )
    }

    /**
     * Acts only when running is false, so a resume while the loop is active changes nothing.
     */
    private fun resumeIfIdle() {
        if (!running) {
            running = true
            this@PaperWidgetRenderManager.run()
        }
    }

    private fun postResume() {
        workerHandler?.post { resumeIfIdle() }
    }

    /**
     * Posted so that the callbacks and the running flag change on the worker thread.
     */
    private fun postStop() {
        workerHandler?.let { handler ->
            handler.post { clearRunCallbacks(handler) }
        }
    }

    /**
     * @return 是否继续调度下一轮（有待更新组件）
     */
    private fun updateWidgets(): Boolean {
        // An empty list returns false, which sets running to false in run and ends the loop after
        // one more posted tick.
        if (widgetModels.isEmpty()) return false
        var hasSmall = false
        widgetModels.forEach {
            // Non-positive delays are skipped, and any delay under 1000 ms switches the whole loop
            // to 60 ms ticks.
            if (it.delayMillis <= 0L) return@forEach
            if (it.delayMillis < 1_000L) hasSmall = true
            if (!isDue(it)) return@forEach
            // The next due time is computed here on the worker thread, while the render itself is
            // posted to the main thread.
            it.nextUpdateTime = nextUpdateTime(it)
            mainHandler.post { renderWidget(it) }
        }
        delayMillis = if (hasSmall) {
            60
        } else {
            msUntilNextSecond()
        }
        return true
    }

    /**
     * Time left until the next whole second: at now 12_345_678 it returns 12_346_000 − 12_345_678
     * = 322, so results lie between 1 and 1000.
     */
    private fun msUntilNextSecond(): Long {
        val now = System.currentTimeMillis()
        val secondMs = 1000L
        return (now / secondMs + 1L) * secondMs - now
    }

    /**
     * The receiver is registered with the application context and runs on the main thread, and
     * each action only posts work to the worker handler.
     */
    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.SCREEN_OFF")
        intentFilter.addAction("android.intent.action.USER_PRESENT")
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        val screenChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger.logDebug("SkinWallpaperService", "onReceive action = ${intent.action}")
                when (intent.action) {
                    "android.intent.action.SCREEN_OFF" -> {
                        postStop()
                    }

                    "android.intent.action.USER_PRESENT" -> {
                        postResume()
                    }

                    "android.intent.action.CLOSE_SYSTEM_DIALOGS" -> {
                        // Only the home-key and recent-apps reasons resume rendering; other
                        // dialog-close reasons are ignored.
                        if (intent.getStringExtra("reason") == "homekey") {
                            postResume()
                            return
                        }
                        if (intent.getStringExtra("reason") == "recentapps") {
                            postResume()
                        }
                    }
                }
            }
        }
        appContext().registerReceiver(screenChangedReceiver, intentFilter)
    }

    /**
     * Acts only when neither the thread nor the handler exists. The first tick is posted after 60
     * ms and triggers the initial reload in run.
     */
    private fun createRenderThread() {
        if (renderThread == null && workerHandler == null) {
            val thread = HandlerThread("com.cf.widget.render_thread")
            thread.start()
            renderThread = thread
            val h = Handler(thread.looper)
            workerHandler = h
            h.postDelayed(this, 60L)
        }
    }

    /** 初始化渲染线程并注册息屏广播，仅执行一次。 */
    private fun start() {
        // initialized lives in the companion, so a second start in the same process does nothing.
        if (initialized) return
        initialized = true
        createRenderThread()
        registerScreenReceiver()
    }

    /** 首次运行时从仓库加载模型；运行中则刷新到期组件并调度下一轮。 */
    override fun run() {
        if (!modelsLoaded) {
            modelsLoaded = true
            reloadWidgets()
        }
        // Reposting happens even when updateWidgets returns false; that last tick then finds
        // running false and ends the chain.
        if (running) {
            running = updateWidgets()
            workerHandler?.postDelayed(this, delayMillis)
        }
    }
}
