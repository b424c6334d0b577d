/*
 * Opens app screens by page name, either as FlutterBoost containers on the cached engine or as
 * native activities. The openFlutterPage overloads all funnel into the four-argument one. It drops
 * a null page name, asks PageOpenGuard to reject a repeat, then builds an intent for an opaque or
 * a transparent container. openActivity maps a fixed set of native page names to their launchers,
 * pulling typed values out of the argument map. Every launch uses LifeCycleHelper's context.
 */
package com.cf.balalaper.boost

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.locker.TextLockerSettingActivity
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.theme.data.CompositeList
import com.cf.balalaper.modules.theme.detail.ThemeDetailActivity
import com.cf.balalaper.modules.web.JsSupportWebActivity
import com.cf.balalaper.modules.web.model.WebParamsBuilder
import com.cf.balalaper.modules.widget.WidgetEditActivity
import com.cf.balalaper.modules.widget.WidgetSuitCourseActivity
import com.cf.balalaper.modules.wp3d.detaillist.DetailListLauncher
import com.cf.balalaper.modules.wp3d.detaillist.DetailListState
import com.cf.balalaper.modules.wp3d.detaillist.ParsedDetailListLoader
import com.cf.balalaper.utils.IntentHelper
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

object FlutterPageRouter {
    private const val LOG_TAG = "FlutterBoostApp"
    /**
     * Returns the object itself, so FlutterPageRouter.instance and FlutterPageRouter refer to the
     * same router.
     */
    val instance get() = this

    /**
     * Opens the shared dialog container page as a transparent container. The dialog's type is put
     * under "type" first, so a "type" key in map overrides it.
     */
    fun openFlutterDialog(dialog: FlutterDialogs, map: Map<String, Any?>? = null) {
        openFlutterPage("flutter_dialog_container", mutableMapOf<String, Any?>().apply {
            put("type", dialog.type)
            map?.let { putAll(it) }
        })
    }

    /**
     * url is passed on as the container's unique id, while pageName becomes the route the Flutter
     * side opens.
     */
    fun openFlutterPage(
        pageName: String?,
        url: String?,
        map: Map<String, Any?>?,
        opaque: Boolean,
    ) {
        // This returns before the guard is consulted, so a null name leaves the guard's last-page
        // record unchanged.
        if (pageName == null) return
        
        // Ignore the same page being opened again within a short interval
        if (PageOpenGuard.isRepeatedPage(pageName)) {
            Logger.logDebug(LOG_TAG, "openFlutterPage => page[$pageName] skip for multiple calls!!!")
            return
        }

        // A missing map becomes an empty insertion-ordered map, so the container always receives
        // arguments.
        val arg: Map<String, Any?> = map ?: linkedMapOf()
        // An absent "newTask" means false. A present value that is not a Boolean makes this cast
        // throw ClassCastException.
        val newTask = (map?.get("newTask") ?: false) as Boolean
        if (opaque) {
            Logger.logDebug(LOG_TAG, "openFlutterPage => page[$pageName] Opaque")
            startOpaqueActivity(pageName, url, arg)
        } else {
            Logger.logDebug(LOG_TAG, "openFlutterPage => page[$pageName] Transparent")
            startTransparentActivity(pageName, url, arg, newTask)
        }
    }

    /**
     * Defaults to a transparent container with no unique id.
     */
    fun openFlutterPage(
        pageName: String?,
        map: Map<String, Any?>?,
        opaque: Boolean = false,
    ) {
        openFlutterPage(pageName, null, map, opaque)
    }

    /**
     * Same as above but without arguments, so the container receives an empty map.
     */
    fun openFlutterPage(
        pageName: String?,
        opaque: Boolean = false,
    ) {
        openFlutterPage(pageName, null, null, opaque)
    }

    /**
     * A page name with no branch below opens nothing, and several branches return early when map
     * is null.
     */
    fun openActivity(pageName: String, map: Map<String, Any?>?) {
        Logger.logDebug(LOG_TAG, "openActivity pageName => $pageName arguments=> ${map ?: {}}")
        // The context held by LifeCycleHelper is used for every launch. The parallax branch
        // requires it to be an Activity, or the cast throws.
        val context = LifeCycleHelper.instance.context
        when (pageName) {
            "native_preview_list" -> {
                // A null map returns through the elvis operator. Otherwise the map is cast,
                // unchecked, to one with non-null values.
                @Suppress("UNCHECKED_CAST")
                PreviewLauncher.launchFromFlutter(context, (map ?: return) as Map<String, Any>)
            }

            "native_ai_painting_detail" -> {

            }

            "native_parallax_preview_list" -> {
                if (map == null) return
                DetailListLauncher.startActivity(context as Activity, DetailListState().apply {
                    // "initIndex" defaults to 0 when absent. "list" must be a String, which
                    // ParsedDetailListLoader receives as the list source.
                    index = map["initIndex"] as Int? ?: 0
                    source = ParsedDetailListLoader(map["list"] as String)
                })
            }

            "native_theme_detail" -> {
                if (map == null) return
                // "data" must be a String holding CompositeList JSON. If parsing yields null,
                // nothing opens; otherwise its detail opens at "init_index", which defaults to 0.
                val json = map["data"] as String
                (JsonUtils.fromJson(
                    json, CompositeList::class.java
                ) ?: return).let {
                    ThemeDetailActivity.startActivity(
                        context,
                        map["init_index"] as Int? ?: 0,
                        it.detail
                    )
                }
            }

            "native_web_view_activity" -> {

                if (map == null) return
                val url = map["url"] as String? ?: ""
                val title = map["title"] as String? ?: ""
                // The "source" value is used as the page's initial scroll offset.
                val scrollY = map["source"] as Int? ?: 0
                val statusBarColor = map["status_bar_color"] as String? ?: "#ffffffff"
                WebParamsBuilder().apply {
                    setUrl(url)
                    setTitle(title)
                    setScrollY(scrollY)
                    // A non-empty title turns transparency on, and an empty title passes false.
                    setTransparent(title.isNotEmpty())
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; for example, "#ffffffff" works but "#fff" does not.
                    setBackgroundColor(Color.parseColor(statusBarColor))
                    setShowLoading(true)
                }.build().let {
                    JsSupportWebActivity.start(context, it)
                }
            }

            "native_text_locker_setting" -> {
                TextLockerSettingActivity.start(context)
            }

            "native_widget_edit" -> {
                WidgetEditActivity.launch(context, map)
            }

            "native_widget_suit_course" -> {
                Intent(context, WidgetSuitCourseActivity::class.java).apply {
                    // With a null map no extra is added. Otherwise a missing "video_url" is sent
                    // as an empty string.
                    map?.let { putExtra("video_url", it["video_url"] as String? ?: "") }
                    IntentHelper.prepare(context, this)
                }.let {
                    context.startActivity(it)
                }
            }
        }
    }

    /**
     * Starts OpaqueFlutterBoostActivity on the cached engine. destroyEngineWithActivity(false)
     * keeps that shared engine alive after the page closes. A failure while preparing or starting
     * the intent is logged, not thrown.
     */
    private fun startOpaqueActivity(
        pageName: String,
        url: String?,
        map: Map<String, Any?>?,
    ) {
        val context = LifeCycleHelper.instance.context
        FlutterBoostActivity.CachedEngineIntentBuilder(OpaqueFlutterBoostActivity::class.java)
            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
            .destroyEngineWithActivity(false)
            .uniqueId(url)
            .url(pageName)
            .urlParams(map ?: linkedMapOf<String, Any?>())
            .build(context)
            .let {
                try {
                    IntentHelper.prepare(context, it)
                    context.startActivity(it)
                } catch (ex: Exception) {
                    Logger.logError(LOG_TAG, "startOpaqueActivity Exception => ${ex.stackTrace}")
                }
            }
    }

    private fun startTransparentActivity(
        pageName: String,
        url: String?,
        map: Map<String, Any?>?,
        newTask: Boolean,
    ) {
        val context = LifeCycleHelper.instance.context
        // newTask picks TransparentFlutterBoostActivity1 instead of
        // TransparentFlutterBoostActivity. Apart from the transparent background, the rest matches
        // the opaque path.
        FlutterBoostActivity.CachedEngineIntentBuilder(
            if (newTask) TransparentFlutterBoostActivity1::class.java
            else TransparentFlutterBoostActivity::class.java
        )
            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
            .destroyEngineWithActivity(false)
            .uniqueId(url)
            .url(pageName)
            .urlParams(map ?: linkedMapOf<String, Any?>())
            .build(context)
            .let {
                try {
                    IntentHelper.prepare(context, it)
                    context.startActivity(it)
                } catch (ex: Exception) {
                    Logger.logError(LOG_TAG, "startTransparentActivity Exception => ${ex.stackTrace}")
                }
            }
    }
}
