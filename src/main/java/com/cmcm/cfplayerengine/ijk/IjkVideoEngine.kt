/*
 * Plays one video at a time through a single IjkMediaPlayer, routes the source through ijkio
 * caching and reports events to a PlayerCallback. prepare posts a 1000 ms timeout on a main-thread
 * handler and calls initAndPreparePlayer, which resets, reconfigures and asynchronously prepares
 * the player, with listeners feeding the prepared, render, error and completion handlers. start
 * posts a 500 ms render check, and if no frame has rendered by then, onRenderCheck re-prepares
 * and, once prepared, starts again; check and retry alternate until rendering starts or the count
 * passes 3. Errors with code -10000 are retried with software decoding after 500 ms, and a Timer
 * pushes progress every second.
 */
package com.cmcm.cfplayerengine.ijk

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.cmcm.cfplayerengine.PlayerCallback
import com.cmcm.cfplayerengine.VideoPlayer
import com.zenlavex.cache.PlayerConfig
import java.io.File
import java.util.Timer
import java.util.TimerTask
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * IjkPlayer 视频播放引擎
 */
open class IjkVideoEngine(
    val context: Context
) : VideoPlayer {


    /**
     * Bound to the main looper, so timeouts, render checks and error retries all run on the main
     * thread; dispose clears them all with removeCallbacksAndMessages(null).
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Created once and reused: each prepare or retry resets this instance instead of building a
     * new one.
     */
    private var player: IjkMediaPlayer = IjkMediaPlayer()

    /**
     * One Timer thread runs the progress task; stopProgressTimer cancels the Timer itself, and a
     * cancelled Timer cannot schedule again.
     */
    private val timer: Timer = Timer()
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * After initAndPreparePlayer this holds the prefixed form; callbacks receive it with
     * CACHE_IJKIO_PREFIX removed.
     */
    var url: String = ""
        private set
    private var cacheDir: String = ""
    /**
     * retryCount counts -10000 errors since the last prepare; playRetryCount counts failed render
     * checks and is cleared by prepare, pause and onRenderStart.
     */
    private var retryCount = 0
    private var playRetryCount = 0

    /**
     * Used by the third render-check retry; since it is false and false selects mediacodec 0, that
     * retry decodes in software.
     */
    private var softDecode = false
    private var isNativeLoaded = false
    /**
     * Cleared by reset on every initialisation and set by onRenderStart; while true,
     * startRenderStartTimer posts no render check.
     */
    private var isRenderStart = false
    /**
     * prepareCostTime and prepareEndTime are set only by onPrepared, which runs only when no
     * OnPreparedListener is passed, so retries keep the first load's values.
     */
    private var prepareStartTime: Long = 0
    private var prepareCostTime: Long = 0
    private var prepareEndTime: Long = 0

    private var callback: PlayerCallback? = null

    /**
     * Holds the current progress task so the previous one is cancelled before a new one is
     * scheduled, keeping a single task active.
     */
    private var progressTimerTask: TimerTask? = null

    /**
     * 1 for hardware and 0 for software decoding, as last set by setPlayerOptions; passed to the
     * error, timeout and render callbacks.
     */
    private var decodeMode = 0

    private var retryRunnable = Runnable {
        retryPrepareWithPlay(false)
    }

    private val prepareTimeoutRunnable = Runnable {
        onPrepareTimeout()
    }

    private val renderCheckRunnable = Runnable {
        onRenderCheck()
    }



    /**
     * IJK_LIBRARY_SELECTION_MAX of 2 gives up to three load attempts before the config is loaded.
     */
    init {
        //设置缓存路径
        cacheDir = context.filesDir.toString() + File.separator + "ijkcache"
        loadIjkLibrary(IJK_LIBRARY_SELECTION_MAX)
        PlayerConfig.loadConfig(context)
        softDecode = false //使用硬解
    }



    /**
     * Recurses on UnsatisfiedLinkError only: selection 2 fails, then 1, then 0, and at -1 it
     * stops, so native_profileBegin is tried at most three times and stops at the first success.
     */
    private fun loadIjkLibrary(librarySelection: Int) {
        if (librarySelection < 0) {
            return
        }
        try {
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
            isNativeLoaded = true
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            isNativeLoaded = false
            loadIjkLibrary(librarySelection - 1)
        }
    }

    /**
     * Re-prepares the stored url and surface; passing a listener routes preparation through
     * onPlayerPrepared, then start, which posts a new render check.
     */
    private fun retryPrepareWithPlay(hardDecode: Boolean) {
        initAndPreparePlayer(url, surfaceTexture, hardDecode, IMediaPlayer.OnPreparedListener {
            start()
        })
    }

    /**
     * Any exception in this sequence reports -100000 through initMediaPlayerError; that differs
     * from -10000, so it goes straight to onError without a retry.
     */
    fun initAndPreparePlayer(videoUrl: String, videoPlaySurface: SurfaceTexture?, hardDecode: Boolean, onPreparedListener: IMediaPlayer.OnPreparedListener?) {
        try {
            val dir = File(cacheDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // reset returns the player to idle so setDataSource is accepted again on the same
            // instance.
            reset()

            // 使用IO缓存和硬解优化起播速度
            url = if (!videoUrl.startsWith(CACHE_IJKIO_PREFIX))
                CACHE_IJKIO_PREFIX + videoUrl
            else
                videoUrl

            // Also forces looping on and volume to 1, so values set earlier through setLooping or
            // setVolume do not survive a retry or setSurface.
            setPlayerOptions(hardDecode)

            // Returning true marks the error as handled by this listener.
            player.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
                override fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
                    initMediaPlayerError(what, extra)
                    return true
                }

            })

            player.setOnInfoListener(object : IMediaPlayer.OnInfoListener {
                override fun onInfo(player: IMediaPlayer, what: Int, extra: Int): Boolean {
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        onRenderStart()
                    }
                    return false
                }

            })

            player.setOnCompletionListener {
                onCompletion()
            }

            player.setOnBufferingUpdateListener { player, percent ->
                onBufferingUpdate(percent)
            }

            // With a listener, onPlayerPrepared runs and the listener then starts playback,
            // without recording timing; without one, onPrepared records prepare timing and
            // playback waits for start.
            onPreparedListener?.let { listener ->
                player.setOnPreparedListener {
                    onPlayerPrepared()
                    listener.onPrepared(it)
                }
            } ?: run {
                player.setOnPreparedListener {
                    onPrepared()
                }
            }

            player.setOnMediaCodecSelectListener { mp, mimeType, profile, level ->
                onMediaCodecSelect(mp, mimeType, profile, level)
            }

            player.setOnNativeInvokeListener { what, bundle ->
                onNativeInvoke(what, bundle)
            }

            // 设置IO缓存
            val md5Url = PlayerConfig.computeMd5(url)
            player.setOption(OPT_CATEGORY_FORMAT, "cache_file_path", cacheDir + md5Url + ".v")
            player.setOption(OPT_CATEGORY_FORMAT, "cache_map_path", cacheDir + md5Url + ".i")

            // A data-source failure is only printed; the surface is still set and prepareAsync
            // still runs.
            try {
                player.dataSource = url
            } catch (e: Exception) {
                e.printStackTrace()
            }
            logDebug(TAG, "engine 设置播放器视频源 setDataSource")

            // The texture is stored even if wrapping it in a Surface fails, so getSurfaceTexture
            // and releaseSurface still see it.
            videoPlaySurface?.apply {
                surfaceTexture = videoPlaySurface
                try {
                    val surface = Surface(videoPlaySurface)
                    player.setSurface(surface)
                } catch (e: Exception) {
                    e.printStackTrace()
                    logDebug(TAG, "engine setPlayerSurface异常")
                }
            }
            // Returns at once; the OnPrepared listener fires later, or the error listener does.
            player.prepareAsync()
        } catch (e: Exception) {
            logDebug(TAG, "preparePlayer出错了：${e.message}")
            initMediaPlayerError(-100000, -100000)
        }
    }

    private fun setPlayerOptions(hardDecode: Boolean) {
        // mediacodec 1 selects hardware decoding and 0 software; decodeMode records the same
        // choice for callbacks.
        val videoCodec = if (hardDecode) 1L else 0L
        decodeMode = if (hardDecode) 1 else 0
        try {
            // options的category值代表了option所属的功能模块
            // mediacodec
            player.setOption(OPT_CATEGORY_PLAYER, "mediacodec",
                videoCodec)

            // 解析并自动保存缓存索引
            player.setOption(OPT_CATEGORY_FORMAT, "parse_cache_map", 1L)
            player.setOption(OPT_CATEGORY_FORMAT, "auto_save_map", 1L)

            // 硬解时自动旋转画面
            player.setOption(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L)

            // 设置视频循环过滤器
            // 切换为跳过推断循环滤波器，刷新帧优化，提速，画质降低。
            val skipLoopFilter = if (PlayerConfig.lowResolutionDevice) {
                48L
            } else {
                0L
            }
            player.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", skipLoopFilter)
            /**
             * 最大信息探测时间-毫秒
             */
            player.setOption(OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)

            /**
             * 流分析时长-毫秒
             */
            player.setOption(OPT_CATEGORY_FORMAT, "analyzeduration", 1L)

            /**
             * 设置媒体信息检测的字节长度
             */
            player.setOption(OPT_CATEGORY_FORMAT, "probesize", (1024 * 100).toLong())

            // 播放重连次数
            player.setOption(OPT_CATEGORY_PLAYER, "reconnect", 5)

            // 准备完成后不自动开始播放
            player.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0)

            // 降DNS优化起播延迟
            player.setOption(OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L)// 清除DNS缓存
            player.setOption(OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1)//设置DNS缓存过期时间-1代表不使用过期时间


            player.setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L) // 精准seek


            player.isLooping = true
            player.setVolume(1f, 1f)

        } catch (e: Exception) {
            logDebug(TAG, "setPlayerOptions 出错了：${e.message}")
        }
    }

    /**
     * Example: the first nine -10000 errors raise retryCount to 1 through 9 and each posts a
     * soft-decoding retry after 500 ms; the tenth reaches 10 and reports onErrorRetryExhausted.
     * Any other code goes straight to onError.
     */
    private fun initMediaPlayerError(what: Int, extra: Int) {
        if (what == -10000) {
            Log.e(TAG, "engine onError what:$what extra:$extra initAndPreparePlayer 使用软解重试 url: ${player.dataSource}")
            if (++retryCount<10) { // 重试
                handler.postDelayed(retryRunnable, 500)
            } else {
                callback?.onErrorRetryExhausted(url.replace(CACHE_IJKIO_PREFIX, ""), what, extra, decodeMode)
            }
        } else {
            Log.e(TAG, "engine onError what:$what extra:$extra initAndPreparePlayer 错误返回 url: ${player.dataSource}")
            onError(what, extra)
        }
    }

    private fun logDebug(tag: String?, msg: String?) {
        // Logs only when PlayerConfig.logEnabled is set, and appends the player's current data
        // source to every message.
        if (PlayerConfig.logEnabled) Log.i(tag, msg + " url: ${player.dataSource}")
    }

    private fun onNativeInvoke(what: Int, bundle: Bundle?): Boolean {
        logDebug(TAG, "engine onNativeInvoke what: $what")
        return false
    }

    /**
     * Only logs the request; returning null picks no codec here.
     */
    private fun onMediaCodecSelect(mp: IMediaPlayer?, mimeType: String?, profile: Int, level: Int): String? {
        logDebug(TAG, "engine onMediaCodecSelect mimeType: $mimeType profile: $profile level: $level")
        return null
    }

    private fun onError(what: Int, extra: Int) {
        callback?.onError(url.replace(CACHE_IJKIO_PREFIX, ""), what, extra, decodeMode)
    }

    private fun onCompletion() {
        logDebug(TAG, "engine onCompletion")
        callback?.onCompletion()
    }

    /**
     * Example: prepare at t=0, onPrepared at 300 and first frame at 450 give prepareCostTime 300,
     * playCostTime 150 and totalCostTime 450. Cancelling both pending runnables stops a later
     * timeout or retry for a video that is already showing.
     */
    private fun onRenderStart() {
        isRenderStart = true
        playRetryCount = 0
        handler.removeCallbacks(renderCheckRunnable)
        handler.removeCallbacks(prepareTimeoutRunnable)
        val playCostTime = System.currentTimeMillis() - prepareEndTime
        val totalCostTime = System.currentTimeMillis() - prepareStartTime
        logDebug(TAG, "engine 视频开始渲染 prepareCostTime: $prepareCostTime playCostTime: $playCostTime totalCostTime:$totalCostTime")

        callback?.onRenderStart(url.replace(CACHE_IJKIO_PREFIX, ""), prepareCostTime, playCostTime, totalCostTime, decodeMode)
    }

    private fun onBufferingUpdate(percent: Int) {
        callback?.onBufferingUpdate(percent)
    }

    /**
     * Timing is measured from prepareStartTime, which prepare sets.
     */
    private fun onPrepared() {
        logDebug(TAG, "engine onPrepared")
        prepareCostTime = System.currentTimeMillis() - prepareStartTime
        prepareEndTime = System.currentTimeMillis()
        onPlayerPrepared()
    }

    /**
     * Cancels the prepare timeout and reports the duration, width and height as the player reports
     * them.
     */
    private fun onPlayerPrepared() {
        logDebug(TAG, "engine onPlayerPrepared width:${player.videoWidth} height:${player.videoHeight}")
        handler.removeCallbacks(prepareTimeoutRunnable)
        callback?.onPrepared(player.duration, player.videoWidth, player.videoHeight)
    }

    /**
     * Reports only; playback preparation continues and no retry is started.
     */
    private fun onPrepareTimeout() {
        logDebug(TAG, "engine 准备资源超时")
        callback?.onPrepareTimeout(url.replace(CACHE_IJKIO_PREFIX, ""))
    }

    private fun onRenderCheck() {
        // Example: counts 1 and 2 re-prepare with hardware decoding, 3 re-prepares with
        // softDecode, and from 4 onPlayFailed is reported and no retry follows, which ends the
        // check-and-retry loop.
        playRetryCount++
        if (playRetryCount>3) {
            Log.e(TAG, "engine 此视频无法播放：$playRetryCount")
            callback?.onPlayFailed(url.replace(CACHE_IJKIO_PREFIX, ""), playRetryCount, decodeMode)
        } else if (playRetryCount<=2) {
            Log.e(TAG, "engine 播放超时重试（硬解）第：$playRetryCount 次")
            logDebug(TAG, "engine 播放超时重试 playTimeoutRetryCnt：$playRetryCount")
            callback?.onPlayTimeout(url.replace(CACHE_IJKIO_PREFIX, ""), playRetryCount, decodeMode)
            retryPrepareWithPlay(true)
        } else {
            Log.e(TAG, "engine 播放超时重试（软解）第：$playRetryCount 次")
            logDebug(TAG, "engine 播放超时重试 playTimeoutRetryCnt：$playRetryCount")
            callback?.onPlayTimeout(url.replace(CACHE_IJKIO_PREFIX, ""), playRetryCount, decodeMode)
            retryPrepareWithPlay(softDecode)
        }
    }

    /**
     * 播放开始计时器
     */
    private fun startRenderStartTimer() {
        logDebug(TAG, "engine 启动播放 isRenderStart：$isRenderStart")
        // Removing the pending check first keeps at most one check queued; onStart fires whether
        // or not a check is posted.
        handler.removeCallbacks(renderCheckRunnable)
        player.start()
        if (!isRenderStart) {
            handler.postDelayed(renderCheckRunnable, 500)
        }
        callback?.onStart()
    }

    /**
     * 开始定时器
     */
    private fun startProgressTimer() {
        // Runs first at once and then every 1000 ms on the Timer thread, reporting only while
        // isPlaying is true.
        try {
            progressTimerTask?.cancel()
            val task = object : TimerTask() {
                override fun run() {
                    if (isPlaying()) {
                        callback?.onProgress(getCurrentPosition(), getProgressPercent())
                    }
                }
            }
            progressTimerTask = task
            timer.schedule(task, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopProgressTimer() {
        try {
            progressTimerTask?.cancel()
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rounds to the nearest percent: 2,500 of 10,000 gives 25.0 + 0.5, which truncates to 25, and
     * 2,996 gives 29.96 + 0.5, which becomes 30.
     */
    open fun getProgressPercent(): Int {
        return ((1.0f * player.currentPosition / player.duration) * 100 + 0.5f).toInt()
    }

    open fun reset() {
        // Clearing the flag lets the next start post a render check for the new source.
        isRenderStart = false
        player.reset()
    }

    override fun start() {
        try {
            // If the player is already playing, no render check is posted and onStart does not
            // fire.
            if (!player.isPlaying) {
                startRenderStartTimer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "engine start exception" + e.message)
        }
    }

    override fun setVolume(value: Float) {
        // Example: 1.5 plays at 1.0 and -0.2 at 0, while the log shows the value as passed in.
        val volume = value.coerceIn(0f, 1f)
        logDebug(TAG, "engine setVolume value: $value")
        try {
            player.setVolume(volume, volume)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun seekTo(position: Long) {
        try {
            logDebug(TAG, "engine seekTo location: $position")
            player.seekTo(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setSurface(surfaceTexture: SurfaceTexture) {
        // Re-prepares the current url from scratch with hardware decoding on the new texture and
        // starts once it is prepared.
        this.initAndPreparePlayer(url, surfaceTexture, true, IMediaPlayer.OnPreparedListener {
            start()
        })
    }

    override fun setListener(callback: PlayerCallback?) {
        this.callback = callback
    }

    /**
     * Entry point for a new video. Clears the retry counts and sets a 1000 ms prepare timeout,
     * which onPlayerPrepared or onRenderStart cancels. Playback does not begin until start is
     * called.
     */
    override fun prepare(videoUrl: String, texture: SurfaceTexture?) {
        prepareStartTime = System.currentTimeMillis()
        retryCount = 0
        playRetryCount = 0
        handler.removeCallbacks(prepareTimeoutRunnable)
        handler.removeCallbacks(retryRunnable)
        handler.postDelayed(prepareTimeoutRunnable, 1000)
        initAndPreparePlayer(videoUrl, texture, true, null)
        // Each prepare replaces the progress task, and the previous one is cancelled.
        startProgressTimer()
    }

    override fun setLooping(looping: Boolean) {
        logDebug(TAG, "engine setLooping value: $looping")
        try {
            player.isLooping = looping
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停播放
     */
    override fun pause() {
        try {
            // Clearing the count and the pending check keeps a paused video from being treated as
            // a render timeout.
            playRetryCount = 0
            handler.removeCallbacks(renderCheckRunnable)
            if (player.isPlaying) {
                logDebug(TAG, "engine pause")
                player.pause()
                callback?.onPause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun dispose() {
        logDebug(TAG, "engine dispose")
        // Pending runnables are cleared first so no queued retry or render check runs against the
        // released player.
        handler.removeCallbacksAndMessages(null)
        stopProgressTimer()
        releasePlayer()
        releaseSurface()
    }

    private fun releasePlayer() {
        try {
            player.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the texture handed to prepare or setSurface, so the caller cannot render with it
     * after dispose.
     */
    private fun releaseSurface() {
        if (surfaceTexture == null) {
            return
        }
        try {
            surfaceTexture?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return surfaceTexture
    }

    override fun getCurrentPosition(): Long {
        return player.currentPosition
    }


    override fun getDuration(): Long {
        return player.duration
    }

    /**
     * The option categories 1, 2 and 4 match IjkMediaPlayer's format, codec and player categories.
     */
    companion object {
        private const val TAG = "ijkplayer"
        private const val CACHE_IJKIO_PREFIX = "ijkio:cache:ffio:"
        private const val OPT_CATEGORY_FORMAT = 1
        private const val OPT_CATEGORY_CODEC = 2
        private const val OPT_CATEGORY_PLAYER = 4

        private const val IJK_LIBRARY_SELECTION_MAX = 2
    }
}
