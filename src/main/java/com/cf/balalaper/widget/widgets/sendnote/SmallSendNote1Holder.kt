/*
 * Drives a small note widget that shows either a placeholder or the latest fetched note, with an
 * optional audio button and a frame animation. renderJsonWithType parses the JSON into a
 * SendNoteConfig, loads the background bitmap and then calls render. render either draws the
 * config as it is or, when enabled, fetches the newest note in a main-thread coroutine, downloads
 * its image, wires an audio click and posts a notification. The fetch result is kept in
 * frameIndex2, which getLayoutName reports. playAnim and onFrame swap drawables in iv_anim on the
 * shared RemoteViews and push them through the AppWidgetManager.
 */
package com.cf.balalaper.widget.widgets.sendnote

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.modules.notification.NotificationHelper
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.StringUtils
import com.cf.balalaper.utils.StringUtils.isHttpUrl
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.AnimatedWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.audio.AudioWidgetReceiver
import com.cf.balalaper.widget.widgets.sendnote.api.NoteMsgFetch
import com.cf.balalaper.widget.widgets.sendnote.model.SendNoteConfig
import com.cf.balalaper.widget.widgets.sendnote.model.SendUserInfo
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SmallSendNote1Holder(context: Context, tag: String) : AnimatedWidget<WidgetStyleConfig>(context, tag) {

    // 便签状态：1 表示没有便签，3 表示有便签
    private var frameIndex2 = 1

    /**
     * The same layout is used for both note states; only view contents and visibility change
     * between them.
     */
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_send_note_small_type1

    /**
     * The eight frames cycle in iv_anim while audio is available; onFrame shows index 0 and
     * playAnim steps through the rest.
     */
    private val animFrames: List<Int> = listOf(
        R.drawable.anim0,
        R.drawable.anim1,
        R.drawable.anim2,
        R.drawable.anim3,
        R.drawable.anim4,
        R.drawable.anim5,
        R.drawable.anim6,
        R.drawable.anim7
    )

    /**
     * Returns "1" before any fetch or when there is no note, and "3" after a fetch that returned
     * one.
     */
    override fun getLayoutName(): String = frameIndex2.toString()

    override fun parseConfig(jsonString: String): WidgetStyleConfig {
        return parseWidgetData(jsonString)!!
    }


    /**
     * 不解析 JSON，始终返回 null。
     */
    fun parseWidgetData(jsonString: String): SendNoteConfig? {
        return null
    }

    /**
     * Returns null when widgetId is null, so setClickIntent then leaves the view without a click
     * action.
     */
    private fun createPendingIntent(
        context: Context, widgetId: Int?, audioUrl: String?
    ): android.app.PendingIntent? {
        if (widgetId == null) {
            return null
        }
        val intent = Intent(context, AudioWidgetReceiver::class.java).apply {
            action = "cf_action_audio_widget_broadcast"
            putExtra("audio_url", audioUrl)
            putExtra("widget_id", widgetId)
        }

        // 每个 widget 使用各自的 requestCode
        val requestCode = widgetId shl 8

        return android.app.PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Created on first use from DeviceUtils' context and reused for every later notification from
     * this holder.
     */
    private var notifier2: NotificationHelper? = null


    /**
     * 下载发送者头像并弹出新便签通知；同一 msgId 只通知一次。
     */
    private suspend fun sendNotify(userInfo: SendUserInfo?, msgId: String) {
        if (userInfo == null) {
            return
        }

        // 检查msgid是否一致，一致直接返回
        val lastMsgId = PrefsStore.getString("key_last_msg_id", "0")
        if (msgId == lastMsgId) {
            return
        }
        // The id is stored before the avatar download and before the notification is shown, so if
        // either of those fails the same message is not notified again.
        PrefsStore.putString("key_last_msg_id", msgId)

        if (notifier2 == null) {
            notifier2 = NotificationHelper(DeviceUtils.getContext())
        }

        // An empty avatar string skips the download, and the notification is built with a null
        // bitmap.
        val bitmap = if (userInfo.avatar.isNotEmpty()) {
            downloadBitmap(userInfo.avatar)
        } else {
            null
        }

        val title = if (userInfo.nick.isEmpty()) {
            StringUtils.getString(R.string.app_name)
        } else {
            userInfo.nick
        }
        // 内容：使用发送者昵称
        val content = StringUtils.getFormattedString(R.string.note_notify_content, userInfo.nick)
        val subTitle = StringUtils.getString(R.string.audio_widget_notify)

        notifier2!!.showNotification(
            title = title, content = content, largeIconPath = null, channelName = subTitle, bitmap = bitmap
        )
    }


    /**
     * Suspends until Glide's listener completes the Job, then returns the bitmap it captured, or
     * null on failure. The request is sized to this widget and given CenterCrop with rounded
     * corners.
     */
    private suspend fun downloadBitmap(icon: String): Bitmap? {
        val options = ImageLoader.getDefaultRequestOptions()
            .fitCenter()
            .override(getWidth(), getHeight())
            .transform(RoundedCorners(getRadius()))
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(getRadius())))

        val job = Job()
        var bitmap: Bitmap? = null
        Glide.with(getContext()).asBitmap().apply(options).load(icon).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
            ): Boolean {
                bitmap = null
                job.complete()
                // 返回 true 表示已处理该失败，不再自动展示 error 图
                return true
            }

            override fun onResourceReady(
                resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                bitmap = resource
                job.complete()
                // 返回 true，资源不再交给 target
                return true
            }
        }).submit()

        // join suspends only this coroutine, so the main-thread caller in renderOnDesktop stays
        // unblocked while Glide loads.
        job.join()

        return bitmap
    }

    private fun setClickIntent(
        context: Context, remoteViews: RemoteViews, viewId: Int, widgetId: Int?, audioUrl: String?
    ) {
        val pendingIntent = createPendingIntent(context, widgetId, audioUrl)
        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(viewId, pendingIntent)
        }
    }


    /**
     * Used when the holder is not enabled and makes no network call. It only fills the note text
     * and the preloaded background.
     */
    private fun renderStatic(data: SendNoteConfig, rv: RemoteViews, onFinishLoad: () -> Unit) {
        setRemoteTextView(
            rv, R.id.tv_note_text, data.noteText, getFontColor()
        )
        // The map is keyed by the background image path requested in buildLoadRequests. A missing
        // entry leaves iv_bg as it is.
        getBitmaps()?.get(
            data.noteBackgroundImage
        )?.let {
            setRemoteImageBitmap(rv, R.id.iv_bg, it)
        }

        onFinishLoad()
    }

    private fun renderOnDesktop(
        data: SendNoteConfig, rv: RemoteViews, widgetId: Int?, onFinishLoad: () -> Unit
    ) {
        // All the work runs in a MainScope coroutine, so render returns at once and onFinishLoad
        // is called later from inside it.
        MainScope().launch {
            // Passes true when no update is pending.
            val ret = NoteMsgFetch().fetch(!isPendingUpdate())
            var latestNoteResponse = ret.response
            // 后端数据
            frameIndex2 = if (latestNoteResponse == null || latestNoteResponse.isEmpty()) 1 else 3
            // With no note, the default background and a tip text are shown, and iv_anim and the
            // click action are left untouched.
            if (frameIndex2 == 1) {
                setRemoteImageResource(rv, R.id.iv_bg, R.drawable.send_node_default_bg)
                setRemoteTextView(
                    rv, R.id.tv_note_text, getStringResource(R.string.send_note_no_note_tip), getFontColor(), null, visibility = View.VISIBLE
                )
            } else {
                setRemoteTextView(
                    rv, R.id.tv_note_text, data.noteText, getFontColor(), null, visibility = View.GONE
                )
                // If there is no first note or it has no body entry, the coroutine exits early but
                // still calls onFinishLoad, leaving the text hidden and the background unchanged.
                val noteInfo = latestNoteResponse!!.firstNote ?: return@launch onFinishLoad()
                val bodyData = noteInfo!!.bodyData.firstOrNull() ?: return@launch onFinishLoad()
                downloadBitmap(bodyData.content)?.let {
                    setRemoteImageBitmap(rv, R.id.iv_bg, it)
                }
                val expand = bodyData.parseContentExpand()
                val mp3 = expand?.mp3Content
                // Mp3Content 为完整地址时直接使用，否则拼接固定前缀；为空时没有音频
                val cd = if (mp3.isNullOrEmpty()) {
                    null
                } else if (mp3.isHttpUrl()) {
                    mp3
                } else {
                    "https://media.example/" + mp3
                }

                Logger.logDebug("note", "lastMp3Name=$mp3")
                // Without audio the animation view is hidden. With audio it shows frame 0, tapping
                // it sends the URL and widget id to AudioWidgetReceiver, and only this case can
                // raise a notification.
                if (cd.isNullOrEmpty()) {
                    rv.setViewVisibility(R.id.iv_anim, View.GONE)
                } else {
                    setRemoteImageResource(rv, R.id.iv_anim, animFrames[0])
                    rv.setViewVisibility(R.id.iv_anim, View.VISIBLE)
                    setClickIntent(getContext(), rv, R.id.iv_anim, widgetId, cd)
                    val sendNoteData = noteInfo.sendUser
                    sendNotify(sendNoteData, noteInfo.msgId)
                }
            }
            onFinishLoad()
        }
    }

    /**
     * Each call shows frame idx, stores it as the frame count, and posts the next call with count
     * + 1 after getFrameDelay. With 8 frames, count 7 shows anim7, and the next call with 8 falls
     * back to index 1, so the loop repeats anim1 to anim7.
     */
    override fun playAnim(
        appWidgetId: Int, frameIndex: Int, frameCount: Int, removedAnim: Boolean
    ) {
        // Clears any queued frame first, so only one loop runs per holder. If the running flag was
        // set, the call just clears it and stops without drawing.
        getHandler().removeCallbacksAndMessages(null)
        if (isRunning()) {
            setRunning(false)
            return
        }
        val frames = animFrames
        if (frames.isEmpty()) return
        val idx = if (frameCount < frames.size) frameCount else 1
        val resId = frames[idx]
        setRemoteImageResource(getRemoteViews(), R.id.iv_anim, resId)
        getAppWidgetManager().updateAppWidget(appWidgetId, getRemoteViews())
        setFrameIndex(frameIndex)
        setFrameCount(idx)

        getHandler().postDelayed({
            playAnim(appWidgetId, getFrameIndex(), getFrameCount() + 1)
        }, getFrameDelay())
    }

    override fun renderRemoteLayers(
        config: WidgetStyleConfig, remoteViews: RemoteViews, map: Map<String, Bitmap>
    ) {
        // The config must be a SendNoteConfig, otherwise the cast throws ClassCastException.
        renderExtras(config as SendNoteConfig, remoteViews, map)
    }

    /**
     * 渲染额外元素（此组件为空实现）
     */
    fun renderExtras(
        config: SendNoteConfig, remoteViews: RemoteViews, data: Map<String, Bitmap>
    ) {


    }

    fun render(
        data: SendNoteConfig?, remoteViews: RemoteViews, widgetId: Int?, onFinish: () -> Unit
    ) {
        if (data == null) {
            onFinish()
            return
        }
        // isEnabled decides between fetching live note data and drawing the config as it is. A
        // null config skips both, but onFinish is still called.
        val isRenderDesk = isEnabled()
        Logger.logDebug("note", "isRenderDesk=$isRenderDesk")
        if (isRenderDesk) {
            renderOnDesktop(data, remoteViews, widgetId, onFinish)
        } else {
            renderStatic(data, remoteViews, onFinish)
        }
    }

    override fun renderJsonWithType(
        jsonString: String,
        isOnRefresh: Boolean,
        widgetId: Int?,
        type: WidgetType?,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // If parsing fails the method returns without calling onComplete.
        val data = JsonUtils.parseClass(
            jsonString, SendNoteConfig::class.java
        ) ?: return
        // The config and a fresh RemoteViews are set before loading starts, because the callback
        // reads both back through getConfig and getRemoteViews.
        setConfig(data)
        setRemoteViews(RemoteViews(getContext().packageName, getLayoutId()))
        val requestParams = buildLoadRequests(data)
        setFontColor(data.fontColor)
        setFont(WidgetTypefaceLoader.loadTypeface(getContext(), data.fontFamilyPath))

        // setBitmaps runs before render so that renderStatic can find the background in the map.
        // The completion reports the root view id and 300000 ms (five minutes) as the Long
        // argument.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), requestParams) { map ->
            setBitmaps(map)
            render(getConfig() as SendNoteConfig?, getRemoteViews()!!, widgetId) {
                onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(5), getRemoteViews())
            }
        }
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    /**
     * Marks the animation as running and resets iv_anim to the first frame. A following playAnim
     * call will see the flag, clear it and stop.
     */
    override fun onFrame(appWidgetId: Int) {
        setRunning(true)
        val frames = animFrames
        if (frames.isEmpty()) return
        val resId = frames[0]
        setRemoteImageResource(getRemoteViews(), R.id.iv_anim, resId)
        getAppWidgetManager().updateAppWidget(appWidgetId, getRemoteViews())
    }


    /**
     * A single request for the background image at the widget's pixel size and corner radius. Its
     * result becomes the map that renderStatic reads.
     */
    fun buildLoadRequests(config: SendNoteConfig): List<ImageInfo> =
        mutableListOf(ImageInfo(config.noteBackgroundImage, getWidth(), getHeight(), getRadius()))

    companion object
}
