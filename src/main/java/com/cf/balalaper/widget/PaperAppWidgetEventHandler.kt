/*
 * Connects the app's home-screen widgets with Flutter pages running on the FlutterBoost engine. A
 * shared instance registers the "com.cf.widget_event" method channel and a platform view factory,
 * then answers Flutter calls by reading and writing widget JSON in WidgetRepository and snapshot
 * names in SnapshotStore, and by starting PaperWidgetService to bind or unbind widget updates.
 * When an activity is opened from a widget, handleLaunchIntent records the app widget id, size and
 * note state from the intent. Later, finishWithResult or flushPendingWidget completes the add. All
 * of this state lives in mutable fields of the instance, so the launch intent must be handled
 * before the finish methods run. handlePinWidgetToDesk must also run before finishAddingWidget,
 * because finishAddingWidget reuses the config it stored.
 */
package com.cf.balalaper.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.widget.loader.DebugLog
import com.cf.balalaper.widget.loader.PinWidgetHelper
import com.cf.balalaper.widget.presister.SnapshotStore
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.provider.WidgetType
import com.cmcm.cfwallpaper.R
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

class PaperAppWidgetEventHandler : MethodCallHandler {
    companion object {

        // Directory holding snapshot images, created on demand; null if it cannot be created.
        fun getSnapshotDir(): File? {
            // The folder sits in the app's internal files directory, so no storage permission is
            // involved.
            val file =
                File("${MainApplication.context.filesDir.absolutePath}/widget_snapshot_images")
            // Callers treat a null directory as a failure and reply null or false instead of
            // building a path.
            return if (!file.exists() && !file.mkdirs()) {
                null
            } else file
        }

        /**
         * Created once, on first access, under a lock; registerChannel installs this object as the
         * channel's handler.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PaperAppWidgetEventHandler() }
    }


    /**
     * Holds 0 when no widget id came with the launch intent, and isAppWidgetBound relies on that
     * sentinel.
     */
    private var appWidgetId: Int = 0
    /**
     * Weak, so this long-lived handler does not keep a finished activity alive; it is needed for
     * setResult, finish and starting the bind service.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Set by setPendingWidget and cleared by flushPendingWidget, whether or not that call finished
     * a widget.
     */
    private var pendingWidgetId: String = ""
    private var pendingNewWidget: Boolean = false
    private var channel: MethodChannel? = null
    /**
     * Guards registerChannel so the view factory and channel handler are installed only once per
     * process.
     */
    private var registered = false
    private var noteState: String? = null
    private var widgetSize: String = "small"
    /**
     * Replaced by handlePinWidgetToDesk; finishAddingWidget later overwrites its "id" with the
     * real widget id.
     */
    private var widgetConfig = mutableMapOf<String, Any?>()


    /**
     * Returns the stored "type" and the whole stored map with its nested "data" JSON string parsed
     * into a map. For example, {"type":"clock","data":"{\"a\":1}"} yields ("clock", {type=clock,
     * data={a=1}}). Missing JSON, unparsable JSON or a missing "data" key gives ("", empty map).
     */
    private fun parseWidgetPayload(widgetId: String): Pair<String, Map<String, Any?>> {
        val jsonString = WidgetRepository.instance.getWidgetData(widgetId)
        if (jsonString.isNullOrEmpty()) return "" to mutableMapOf()
        val map: MutableMap<String, Any?> =
            (with(JsonUtils) { jsonString.parseMap() } as MutableMap<String, Any?>?) ?: return "" to mutableMapOf()
        // A present "type" must be a String, because the cast throws for any other value.
        val type = if (map["type"] != null) map["type"] as String else ""
        if (map["data"] != null) {
            // If the nested string cannot be parsed, "data" becomes an empty map instead of null.
            map["data"] = with(JsonUtils) { (map["data"] as String).parseMap() } ?: mutableMapOf<String?, Any?>()
        } else return "" to mutableMapOf()
        return type to map
    }

    private fun sendWidgetEvent(
        type: String,
        channel: ((String, Map<String, Any?>) -> Unit)?,
        widgetId: String,
        data: Map<String, Any?>,
        widgetSize: String
    ) {
        // Values are inserted unencoded. For example, type clock, id 5 and size small give
        // "CFWidget/common?widgetType=clock&widgetId=5&widgetSize=small". A null channel means
        // nothing is sent.
        val url = "CFWidget/common?widgetType=$type&widgetId=$widgetId&widgetSize=$widgetSize"
        if (type == "send_note1") sendNoteEvent(url, channel, data) else channel?.invoke(url, data)
    }

    private fun sendNoteEvent(
        url: String,
        channel: ((String, Map<String, Any?>) -> Unit)?,
        data: Map<String, Any?>
    ) {
        // A null noteState becomes "1", so the URL gets "&noteState=1". A non-numeric extra throws
        // NumberFormatException here.
        val uri = url + "&noteState=" + (noteState ?: "1").toInt()
        channel?.invoke(uri, data)
    }

    fun handleLaunchIntent(
        activity: Activity,
        intent: Intent?,
        sendToFlutderChannel: ((String, Map<String, Any?>) -> Unit)? = null
    ) {
        // A null intent leaves every recorded field as it was.
        if (intent == null) return
        activityRef = WeakReference(activity)
        // A missing extra yields 0, which marks the handler as not bound.
        appWidgetId = intent.extras?.getInt("appWidgetId", 0) ?: 0
        widgetSize =
            intent.extras?.getString("com.cf.paper.extra_pending_app_widget_size", "small")
                ?: "small"
        noteState = intent.extras?.getString("com.cf.paper.extra_pending_app_widget_data")
        // Only launches without an app widget id forward a page event. The pending id extra names
        // the stored widget to open, and -1 means there is none.
        if (!isAppWidgetBound()) {
            val pendingAppWidgetId =
                intent.getIntExtra("com.cf.paper.extra_pending_app_widget_id", -1)
            if (pendingAppWidgetId == -1) return
            val widgetId = pendingAppWidgetId.toString()
            val (type, data) = parseWidgetPayload(widgetId)
            // This reads the same size extra as the field above, passed straight to the event.
            val size = intent.getStringExtra("com.cf.paper.extra_pending_app_widget_size") ?: "small"
            sendWidgetEvent(type, sendToFlutderChannel, widgetId, data, size)
        }
    }

    fun finishWithResult() {
        // Only a launch that carried an app widget id returns a result. RESULT_OK with that id in
        // the "appWidgetId" extra is what a widget configure activity returns; if the activity is
        // gone, nothing is sent.
        if (!isAppWidgetBound()) return
        val intent = Intent()
        intent.putExtra("appWidgetId", appWidgetId)
        val activity = activityRef?.get()
        if (activity != null) {
            activity.setResult(android.app.Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    fun finishAddingWidget(tempWidgetId: String, widgetId: String, isClearTeampData: Boolean) {
        widgetConfig["id"] = widgetId
        // If serialization fails, nothing is bound, copied or toasted.
        val widgetConfigJson = JsonUtils.toJson(widgetConfig) ?: return
        // The service starts only while the launch activity is still referenced.
        startBindUpdateService(widgetId, widgetConfigJson)
        copySnapshotFile(tempWidgetId, widgetId)
        // toInt runs only when clearing is requested, and a non-numeric temp id then throws. Only
        // negative temp ids have their data and snapshot removed.
        if (isClearTeampData && tempWidgetId.toInt() < 0) removeWidgetData(tempWidgetId)
        ToastUtils.show(R.string.add_widget_suc_toast)
    }

    fun setPendingWidget(widgetId: String, isNewWidget: Boolean) {
        pendingWidgetId = widgetId
        pendingNewWidget = isNewWidget
    }

    fun isAppWidgetBound() = appWidgetId != 0

    fun registerChannel() {
        if (registered) return
        registered = true
        // The same engine supplies both the messenger and the platform view registry.
        val messenger = getFlutterEngine().dartExecutor.binaryMessenger
        getFlutterEngine().platformViewsController.registry.registerViewFactory(
            "com.cf.widget_view_container",
            WidgetPlatformViewFactory(messenger)
        )
        channel = MethodChannel(messenger, "com.cf.widget_event").also {
            it.setMethodCallHandler(this)
        }
    }

    // Finishes a widget that was pending while the configure activity was open; returns whether one was finished.
    fun flushPendingWidget() =
        (appWidgetId > 0 && pendingWidgetId.isNotEmpty())
            .also {
                // The pending "new widget" flag is passed as the clear flag, so the temp data of a
                // new widget is removed after it is copied to the real id.
                if (it) {
                    finishAddingWidget(pendingWidgetId, appWidgetId.toString(), pendingNewWidget)
                }
                pendingWidgetId = ""
                pendingNewWidget = false
            }


    override fun onMethodCall(call: MethodCall, result: Result) {
        DebugLog.log("onMethodCall: ${call.method}")
        // Each branch replies exactly once, and unknown methods get notImplemented.
        when (call.method) {
            "createWidget" -> handleCreateWidget(call, result)
            "updateWidget" -> handleUpdateWidget(call, result)
            "getViewConfig" -> handleGetViewConfig(call, result)
            "deleteWidget" -> handleDeleteWidget(call, result)
            "getAllWidget" -> handleGetAllWidgets(call, result)
            "snapshotPath" -> handleSnapshotPath(call, result)
            "setSnapshot" -> handleSetSnapshot(call, result)
            "copyDirectoryToShareFolder" -> result.success(false)
            "copySnapshot" -> {
                // A missing source or target id replies false without touching the store.
                val oldKey = call.argument<String>("sourceWidgetId") ?: return result.success(false)
                val newKey = call.argument<String>("targetWidgetId") ?: return result.success(false)
                copySnapshotFile(oldKey, newKey, result)
            }

            "isSupportPinWidget" -> result.success(PinWidgetHelper.isPinSupported(getAppContext()))
            "createSymbolicLinkToShareFolder" -> result.success(false)
            "pinWidgetToDesk" -> handlePinWidgetToDesk(call, result)
            "notifyBindWidgetIdSuc" -> handleNotifyBindSuccess(call, result)
            "isWidgetConfiguring" -> replyIsConfiguring(call, result)
            else -> result.notImplemented()
        }
    }

    private fun replyIsConfiguring(call: MethodCall, result: Result) {
        // This is true only while the current launch carried an app widget id.
        result.success(isAppWidgetBound())
    }

    private fun handleNotifyBindSuccess(call: MethodCall, result: Result) {
        finishWithResult()
        // This replies true even when no result was sent because the launch was not bound or the
        // activity is gone.
        result.success(true)
    }

    // Remote (http) snapshots are shared by reference; local files are copied under a new name.
    private fun copySnapshotFile(oldKey: String, newKey: String, result: Result? = null): Unit? {
        // The Unit? return lets the same code serve both channel replies and the internal call
        // from finishAddingWidget, which passes no result.
        val path = SnapshotStore.instance.getSnapshot(oldKey) ?: return result?.success(false)
        if (path.startsWith("http")) {
            SnapshotStore.instance.saveSnapshot(newKey, path)
            return result?.success(true)
        }
        // An unavailable directory replies null, which differs from the false sent for a missing
        // snapshot or a failed copy.
        val dir = getSnapshotDir()?.path ?: return result?.success(null)
        val old = File("$dir/$path")
        // The copy gets a fresh random name, so the two widget ids never point at the same local
        // file.
        val new = "${UUID.randomUUID()}.png"
        try {
            old.copyTo(File("$dir/$new"), overwrite = true)
        } catch (e: Exception) {
            return result?.success(false)
        }
        // The new key is recorded only after the file copy has succeeded.
        SnapshotStore.instance.saveSnapshot(newKey, new)
        return result?.success(true)
    }

    private fun startBindUpdateService(widgetId: String, data: String): Boolean {
        val service = Intent(getAppContext(), PaperWidgetService::class.java).apply {
            action = "com.cf.balalaper.widget.render.ACTION_BIND_UPDATE_WIDGET"
            putExtra("widgetId", widgetId)
            putExtra("data", data)
        }
        activityRef?.get()?.startService(service)
        // This is true whether or not an activity was available to start the service.
        return true
    }

    private fun removeWidgetData(key: String) {
        WidgetRepository.instance.removeWidgetData(key)
        SnapshotStore.instance.deleteSnapshot(key)
    }

    /**
     * Reads the "size" string from the stored widget JSON and maps it through parseWidgetType. A
     * missing record, unparsable JSON or missing size all fall back to WidgetType.LITTE.
     */
    private fun widgetTypeOf(key: String): WidgetType {
        return (WidgetRepository.instance.getWidgetData(key)?.let { cur ->
            with(JsonUtils) { cur.parseMap() }?.let { (it["size"] as String?)?.let { s -> with(WidgetProvider) { s.parseWidgetType() } } }
        }) ?: WidgetType.LITTE
    }

    private fun handleUpdateWidget(call: MethodCall, result: Result) {
        val widgetConfig =
            call.argument<Map<String, Any?>>("widgetConfig") ?: return result.success(false)
        // The config's "id" must be a String; the whole config is then sent to the service as
        // JSON.
        val widgetId = widgetConfig["id"] as String? ?: return result.success(false)
        val configJson =
            JsonUtils.toJson(widgetConfig) ?: return result.success(false)
        result.success(startBindUpdateService(widgetId, configJson))
    }

    private fun handleGetViewConfig(call: MethodCall, result: Result) {
        val key = call.argument<String>("widgetId")
        if (key == null) {
            result.success("{}")
            return
        }
        // Replies with the raw stored JSON string, or "{}" when there is no id or no record.
        WidgetRepository.instance.getWidgetData(key)?.let {
            return result.success(it)
        }
        result.success("{}")
    }

    private fun handleDeleteWidget(call: MethodCall, result: Result) {
        val key = call.argument<String>("widgetId") ?: return result.success(false)

        // The type is read before the record is removed, because widgetTypeOf depends on that
        // stored JSON.
        val cacheType = widgetTypeOf(key)
        WidgetRepository.instance.removeWidgetData(key)

        Intent(getAppContext(), PaperWidgetService::class.java).run {
            action = "com.cf.balalaper.widget.render.ACTION_UNBIND_UPDATE_UPTIME"
            putExtra("widgetId", key)
            putExtra("size_type", cacheType)
            getAppContext().startService(this)
        }
        SnapshotStore.instance.deleteSnapshot(key)
        result.success(true)
    }

    private fun handleGetAllWidgets(call: MethodCall, result: Result) {
        result.success(WidgetRepository.instance.getAllWidgetData())
    }

    private fun handleSnapshotPath(call: MethodCall, result: Result) {
        val key = call.argument<String>("widgetId") ?: return result.success(null)
        val snapshotName = SnapshotStore.instance.getSnapshot(key) ?: return result.success(null)
        // Remote URLs are returned as stored, while local names resolve under the snapshot
        // directory; for example, "a.png" becomes "<filesDir>/widget_snapshot_images/a.png".
        if (snapshotName.startsWith("http")) {
            return result.success(snapshotName)
        }
        val dir = getSnapshotDir()?.path ?: return result.success(null)
        result.success("$dir/$snapshotName")
    }

    private fun handleCreateWidget(call: MethodCall, result: Result) {
        val config =
            call.argument<Map<String, Any?>>("widgetConfig") ?: return result.success(null)

        // The reply is whatever saveNewWidget returns, or null when the config cannot be
        // serialized.
        result.success(
            JsonUtils.toJson(config)?.let {
                WidgetRepository.instance.saveNewWidget(it)
            }
        )
    }

    private fun handleSetSnapshot(call: MethodCall, result: Result) {
        val key = call.argument<String>("widgetId") ?: return result.success(false)
        val snapshotName = call.argument<String>("uri") ?: return result.success(false)
        // The value is stored as given, and later readers treat anything starting with "http" as a
        // URL and anything else as a file name in the snapshot directory.
        SnapshotStore.instance.saveSnapshot(key, snapshotName)
        result.success(true)
    }

    private fun handlePinWidgetToDesk(call: MethodCall, result: Result) {
        val config = call.argument<MutableMap<String, Any?>>("widgetConfig") ?: return result.success(null)
        // When the flag is absent, the temp widget is treated as deletable.
        val isDeleteTeampWidget = call.argument<Boolean>("isDeleteTempWidget") ?: true
        // The config is stored before the support check, so a later finishAddingWidget binds this
        // config even if this request fails.
        widgetConfig = config
        val size = config["size"] as String? ?: "small"
        // Without an id, "0" is passed to the pin request, and without a size, "small" is used.
        val widgetId = config["id"] as String? ?: "0"

        val isSupport = PinWidgetHelper.isPinSupported(getAppContext())
        if (!isSupport) {
            println("PinWidget isSupport=$isSupport")
            return result.success(false)
        }
        val requestResult = PinWidgetHelper.requestPin(getAppContext(), size, widgetId,isDeleteTeampWidget)
        // The toast covers a refused request, while unsupported launchers only reply false.
        if (!requestResult) ToastUtils.show(R.string.add_widget_fail_toast)
        result.success(requestResult)
    }

    /**
     * Every channel and view registration goes through FlutterBoost's shared engine.
     */
    private fun getFlutterEngine(): FlutterEngine = FlutterBoost.instance().engine

    private fun getAppContext(): Context = MainApplication.context
}
