/*
 * Bridges Flutter method-channel calls to one ijkplayer instance that draws into a Flutter texture
 * and reports its state over an event channel named after that texture. onMethodCall makes sure a
 * controller exists and that its native library loaded. handleMethodCall then sends "create" to
 * createPlayer and sends other calls to PlayerController once their textureId matches the current
 * controller. createPlayer either reuses the controller when the prefixed URI is unchanged, or
 * hands it a new texture and event channel, after which PlayerController resets, configures and
 * asynchronously prepares the player. Playback that shows no rendered frame 800 ms after play is
 * re-prepared up to three times, and one decoder error code falls back once to preparing with
 * mediacodec off.
 */
package com.zenlavex.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.zenlavex.cache.Disposable;
import com.zenlavex.cache.PlayerConfig;
import com.zenlavex.cache.BufferedEventSink;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerPlugin implements Disposable {
    /**
     * Static and shared by every plugin instance and by PlayerController; each plugin constructor
     * overwrites it with the app files directory plus "ijkcache", and setCachePaths builds cache
     * file paths from it.
     */
    public static String cacheDir = "";
    /**
     * Textures handed out by createPlayer, oldest first; createPlayer trims the list to two
     * entries and releaseTextures empties it on dispose.
     */
    private final List<TextureRegistry.SurfaceTextureEntry> textureEntries = new ArrayList<>();
    private final PluginRegistry.Registrar registrar;
    private PlayerController player;
    private EventChannel eventChannel;
    /**
     * Time in milliseconds of the last create that built a new source; the reuse branch measures
     * the gap from it but never updates it.
     */
    private long createTime;
    private boolean useHardwareDecode = false;


    /**
     * The first controller is built at once, so the native library and config are loaded before
     * any call arrives; onMethodCall builds a new one after a dispose.
     */
    public VideoPlayerPlugin(PluginRegistry.Registrar registrar, boolean useHardwareDecode) {
        this.registrar = registrar;
        cacheDir = registrar.context().getFilesDir() + File.separator + "ijkcache";
        this.useHardwareDecode = useHardwareDecode;
        this.player = new PlayerController(registrar.context(), this.useHardwareDecode);
    }

    private void createPlayer(MethodCall call, MethodChannel.Result result, TextureRegistry textures) {
        // Every URI gets this prefix, and the prefixed string serves both as the network data
        // source and as the key compared for reuse.
        String left = "ijkio:cache:ffio:";
        String right = String.valueOf((Object) call.argument("uri"));
        String videoUrl = left + right;
        // same url as the current player: reuse it instead of creating a new one
        boolean isSRV = false;
        if (player != null && player.dataSource.equals(videoUrl)) {
            long offset = System.currentTimeMillis() - createTime;
            this.player.logDebug("ijkplayer", "engine createPlayer \u4e0e\u524d\u4e00\u4e2avideoUrl\u76f8\u540c\uff0c\u76f4\u63a5\u8fd4\u56de\uff0c\u4e0d\u8d70\u521b\u5efa\u903b\u8f91 offset\uff1a" + offset);

            // Example: a repeated create 1500 ms after the original gives offset 1500, so
            // initialized and renderStart are sent again, while one at 300 ms only gets the
            // texture id back; since createTime is not refreshed here, every later repeat beyond
            // 600 ms also resends them.
            if (offset > 600) {
                isSRV = true;
            }

            // Because result is non-null, this also clears the controller's render, retry and
            // codec-retry state.
            player.sendTextureId(result);
            if (isSRV) {
                player.sendInitialized();
                player.onRenderStart();
            }

            return;
        }
        createTime = System.currentTimeMillis();
        TextureRegistry.SurfaceTextureEntry textureEntry = textures.createSurfaceTexture();
        textureEntries.add(textureEntry);

        // The new entry is already in the list, so this caps it at two live textures: on the third
        // create the oldest is released, leaving the previous and the current one.
        if (textureEntries.size() >= 3) {
            TextureRegistry.SurfaceTextureEntry entry = textureEntries.remove(0);
            entry.release();
        }
        // The old channel's handler is cleared so it stops delivering events before a channel
        // bound to the new texture id takes its place.
        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
        }
        // The channel name ends with the texture id, e.g. id 7 gives ".../videoEvents7", so the
        // Dart side can listen on the channel of the texture it was just given.
        eventChannel = new EventChannel(registrar.messenger(), "flutter_cached_video_player/videoEvents" + textureEntry.id());

        String assetLookupKey = call.argument("asset");
        player.logDebug("ijkplayer", "engine createPlayer ");
        if (assetLookupKey != null) {
            String assetLookupPackage = call.argument("package");
            // Uses the package-qualified lookup when a package argument is present, otherwise the
            // app's own asset key.
            String key = assetLookupPackage != null ? registrar.lookupKeyForAsset(assetLookupKey, assetLookupPackage) : registrar.lookupKeyForAsset(assetLookupKey);
            String dataSource = "asset:///" + key;
            player.setDataSource(eventChannel, textureEntry, dataSource, result);
            return;
        }

        player.setDataSource(eventChannel, textureEntry, videoUrl, result);
    }

    /**
     * Returns true when handling must stop: either the call has no textureId, in which case
     * nothing is replied here, or the id is not the current controller's, which is answered with
     * null without touching the active player.
     */
    private boolean checkTexture(MethodCall call, MethodChannel.Result result) {
        Object tId = call.argument("textureId");
        if (tId == null) return true;
        long textureId = ((Number) tId).longValue();
        if (player != null && player.textureId == textureId) return false;

        // texture does not belong to the current player
        result.success(null);
        return true;
    }

    /**
     * Releases every kept texture entry, the current controller's included, and empties the list.
     */
    private void releaseTextures() {

        for (TextureRegistry.SurfaceTextureEntry e : textureEntries) {
            e.release();
        }
        textureEntries.clear();
    }

    private void handleMethodCall(MethodCall call, MethodChannel.Result result, TextureRegistry textures) {
        // There is no return after createPlayer, so the call still reaches checkTexture, which
        // ends it unless it also carries the current texture id.
        if ("create".equals(call.method)) {
            createPlayer(call, result, textures);
        }
        if (checkTexture(call, result)) return;

        switch (call.method) {
            case "setLooping":
                // Defaults used when an argument is missing: looping true, volume 1.0, location 0.
                player.setLooping(PlayerConfig.getArgument(call, "looping", true));
                result.success(null);
                break;
            case "setVolume":
                player.setVolume(PlayerConfig.getArgument(call, "volume", 1.0));
                result.success(null);
                break;
            case "pause":
                player.pause();
                result.success(null);
                break;
            case "seekTo":
                player.seekTo(PlayerConfig.getArgument(call, "location", 0));
                result.success(null);
                break;
            case "play":
                player.play();
                result.success(null);
                break;
            case "position":
                result.success(player.getPosition());
                break;
            case "dispose":
                // The controller frees its texture, channel, surface and player first; clearing
                // the field makes the next onMethodCall build a new controller and load the
                // library again.
                player.release();
                releaseTextures();
                result.success(null);
                player = null;
                break;
            default:
                result.notImplemented();
                break;

        }
    }

    @Override
    public void dispose() {
        // Frees only the controller's resources; textureEntries and the player field are left as
        // they are.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        TextureRegistry textures = registrar.textures();
        if (player == null) { //otherwise old player is running in the background
            player = new PlayerController(registrar.context(), useHardwareDecode);
        }

        // initialized tells whether loading libijkplayer.so succeeded in the controller
        // constructor; every call is refused while it is false.
        if (!player.isInitialized()) {
            result.error("load so", "load ijkplayer so fail", null);
        } else if (textures == null) {
            result.error(
                    "no_activity",
                    "video_player plugin requires a foreground activity",
                    null);
        } else {
            try {
                // Locking on the class object serializes handling across every plugin instance,
                // not only this one.
                synchronized (VideoPlayerPlugin.class){
                    handleMethodCall(call, result, textures);
                }
            } catch (Throwable e) {
                // Anything thrown while handling is printed and swallowed here.
                e.printStackTrace();
            }
        }
    }


    /**
     * Wraps one IjkMediaPlayer that is reset and reused for each new data source until release().
     */
    private static class PlayerController {
        /**
         * A single native player for the controller's whole life; prepare resets and reuses it
         * instead of creating a new one.
         */
        private final IjkMediaPlayer mediaPlayer;
        /**
         * All events go through this wrapper, whose sink bindEventChannel sets on listen and
         * clears on cancel.
         */
        private final BufferedEventSink eventSender = new BufferedEventSink();
        /**
         * Runs the play timeout on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Surface surface;
        private TextureRegistry.SurfaceTextureEntry textureEntry;
        private Context context;
        private boolean hardwareDecode;
        private boolean initialized = false;
        /**
         * Stays false until a rendered frame is reported; play only arms the timeout while it is
         * false.
         */
        private boolean renderStarted = false;
        /**
         * Stays -1 until the first sendTextureId with a result; checkTexture compares incoming ids
         * against it.
         */
        long textureId = -1;
        String dataSource = "";
        private EventChannel eventChannel;
        /**
         * Counts timeouts since the last render start, pause or texture reply, while codecRetried
         * limits the decoder-error fallback to once per reply.
         */
        private int retryCount = 0;
        private boolean codecRetried = false;

        PlayerController(Context context, boolean hardwareDecode) {
            this.context = context;
            this.mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setLogEnabled(true);
            // Three load attempts: calls with retry 2, 1 and 0 each try once, and the call with -1
            // returns, leaving initialized false if all three failed.
            loadLibrary(2);
            PlayerConfig.loadConfig(this.context);
            {
                this.hardwareDecode = hardwareDecode;
            }
        }


        /**
         * Only logs the requested mime type, profile and level, then returns null instead of
         * naming a codec.
         */
        private String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            logDebug("ijkplayer", "engine onMediaCodecSelect mimeType: " + mimeType + " profile: " + profile + " level: " + level);
            return null;
        }

        private void handleError(int what, int extra) {
            // Prepares once more with the flag set to false, which configureOptions maps to
            // mediacodec 0. The retry's listener calls play rather than sending initialized again.
            if (what == -10000 && !codecRetried) {// retry with mediacodec disabled
                codecRetried = true;
                Log.e("ijkplayer", "engine onError what:" + what + " extra:" + extra + " initAndPreparePlayer \u4f7f\u7528\u8f6f\u89e3\u91cd\u8bd5 url: " + mediaPlayer.getDataSource());
                prepare(false, null, this::onHardRetryPrepared);
            } else {
                Log.e("ijkplayer", "engine onError what:" + what + " extra:" + extra + " initAndPreparePlayer \u9519\u8bef\u8fd4\u56de url: " + mediaPlayer.getDataSource());
                if (eventSender != null) {
                    eventSender.error("VideoError", "Video player had error what:" + what + " extra" + extra, null);
                }
            }
        }

        private void sendBufferingUpdate(long value) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "bufferingUpdate");
            // Example: percent 40 gives values [[0, 40]], a single range from 0 to the percent
            // reported by the player.
            List<Number> range = Arrays.asList(0, value);
            event.put("values", Collections.singletonList(range));
            eventSender.success(event);
        }

        private void bindEventChannel(EventChannel eventChannel) {
            // setStreamHandler replaces any handler set earlier on this channel.
            eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onCancel(Object o) {
                    eventSender.setSink(null);
                }

                @Override
                public void onListen(Object o, EventChannel.EventSink sink) {
                    eventSender.setSink(sink);
                }
            });
        }

        private void setSurface(TextureRegistry.SurfaceTextureEntry textureEntry) {
            // The old surface is released before one is built on the new texture, so the
            // controller holds only one Surface.
            if (surface != null) {
                logDebug("ijkplayer", "engine surface release>>>>>>");
                surface.release();
                surface = null;
            }
            surface = new Surface(textureEntry.surfaceTexture());
            mediaPlayer.setSurface(surface);
        }

        private void configureOptions(Boolean hardwareDecode) {
            // player options, applied before every prepare
            long useMediaCodec = hardwareDecode ? 1L : 0L;
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", useMediaCodec);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            // skip_loop_filter is set to 48 on low-resolution devices and to 0 everywhere else.
            long low = PlayerConfig.lowResolutionDevice ? 48 : 0;
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", low);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
            // 1024 * 100 = 102400, passed as probesize.
            int videoSize = 1024 * 100;
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", videoSize);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
            // With start-on-prepared at 0, preparing does not start playback on its own; play()
            // must be called, which is what the retry listeners do.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1L);

            // These run on every prepare, so a retry restores looping on and full volume,
            // overriding earlier setLooping or setVolume calls.
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1, 1);

        }

        private void prepare(Boolean hardwareDecode, MethodChannel.Result result, IMediaPlayer.OnPreparedListener l) {
            try {
                ensureCacheDir();

                // reset returns the player to idle, so options, listeners and the source can be
                // set again on every prepare, retries included.
                mediaPlayer.reset();
                configureOptions(hardwareDecode);
                attachListeners(l);
                // Cache paths are set here, before prepareAsync starts opening the source.
                setCachePaths(dataSource);
                mediaPlayer.setDataSource(dataSource);

                logDebug("ijkplayer", "engine \u8bbe\u7f6e\u64ad\u653e\u5668\u89c6\u9891\u6e90 setDataSource");
                // Binding again points the current channel's stream handler at this controller's
                // sender.
                bindEventChannel(eventChannel);
                setSurface(textureEntry);
                // Retries pass a null result, which makes this a no-op, so retry counters carry
                // over across re-prepares.
                sendTextureId(result);
                // Asynchronous: the chosen prepared listener fires later, after the texture id has
                // already been replied.
                mediaPlayer.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
                handleError(-100000, -100000);
            }
        }


        private void setCachePaths(String dataSource) {
            // The same data source always gives the same digest, so the cached bytes and cache map
            // are found again by later controllers; ".v" names the data file and ".i" the map.
            String md5 = PlayerConfig.computeMd5(dataSource);
            String cacheFilePath = cacheDir + md5 + ".v";
            String cacheMapPath = cacheDir + md5 + ".i";

            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", cacheFilePath);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", cacheMapPath);
        }

        private void attachListeners(IMediaPlayer.OnPreparedListener l) {
            mediaPlayer.setOnErrorListener(this::onError);
            mediaPlayer.setOnInfoListener(this::onInfo);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnBufferingUpdateListener(this::onBufferingUpdate);
            // A null listener marks the first prepare from setDataSource, which announces
            // initialized; retries pass listeners that call play instead.
            if (l == null) {
                mediaPlayer.setOnPreparedListener(this::onPrepared);
            } else {
                mediaPlayer.setOnPreparedListener(l);
            }
            mediaPlayer.setOnMediaCodecSelectListener(this::onMediaCodecSelect);
            mediaPlayer.setOnNativeInvokeListener(this::onNativeInvoke);
        }


        private void onSoftRetryPrepared(IMediaPlayer iMediaPlayer) {
            // Follows a first-timeout re-prepare with the configured decode flag; play arms the
            // timeout again if no frame has rendered.
            play();
        }

        private void onBufferingUpdate(IMediaPlayer mp, int percent) {
            sendBufferingUpdate((long) percent);
        }


        private boolean onNativeInvoke(int what, Bundle args) {
            logDebug("ijkplayer", "engine onNativeInvoke what: " + what);
            return false;
        }

        private boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                onRenderStart();
            }
            // Returns false for every info code, after noting render start.
            return false;
        }

        private void loadLibrary(int retry) {
            if (retry < 0) {
                return;
            }
            try {
                // If this native call succeeds, initialized is set; an UnsatisfiedLinkError clears
                // it and tries again with one attempt fewer.
                IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                initialized = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                initialized = false;
                loadLibrary(--retry);

            }
        }

        private void onHardRetryPrepared(IMediaPlayer iMediaPlayer) {
            // Follows the decoder-error re-prepare with mediacodec off and restarts playback.
            play();
        }

        private boolean onError(IMediaPlayer mp, int what, int extra) {
            handleError(what, extra);
            // Returning true reports the error as handled by this listener.
            return true;
        }

        private void onErrorRetryPrepared(IMediaPlayer iMediaPlayer) {
            // Follows the second and third timeout re-prepares, which force mediacodec on.
            play();
        }

        private void onPrepared(IMediaPlayer mp) {
            logDebug("ijkplayer", "engine onPrepared");

            // Reached only after the first prepare of a source, never after a retry.
            sendInitialized();
        }

        private void onCompletion(IMediaPlayer mp) {
            sendCompleted();
        }

        private void ensureCacheDir() {
            File dir = new File(cacheDir);
            // Creates cacheDir and any missing parent directories before each prepare.
            if (!dir.exists()) dir.mkdirs();
        }

        private void sendInitialized() {
            logDebug("ijkplayer", "engine sendInitialized width:" + mediaPlayer.getVideoWidth() + " height:" + mediaPlayer.getVideoHeight());
            Map<String, Object> event = new HashMap<>();
            event.put("event", "initialized");
            // Duration, width and height are read from the player once it is prepared.
            event.put("duration", mediaPlayer.getDuration());
            event.put("width", mediaPlayer.getVideoWidth());
            event.put("height", mediaPlayer.getVideoHeight());
            eventSender.success(event);
        }

        private void sendCompleted() {
            logDebug("ijkplayer", "engine onCompletion");
            Map<String, Object> event = new HashMap<>();
            event.put("event", "completed");
            eventSender.success(event);
        }

        private void onRenderStart() {
            logDebug("ijkplayer", "engine \u89c6\u9891\u5f00\u59cb\u6e32\u67d3 isRenderStart = true");
            // Clearing retryCount and cancelling the pending timeout means a later stall starts
            // counting again from zero.
            renderStarted = true;
            retryCount = 0;
            handler.removeCallbacks(timeoutTask);
            Map<String, Object> event = new HashMap<>();
            event.put("event", "renderStart");
            eventSender.success(event);
        }

        private void onPlayTimeout() {
            // Trace: the first timeout gives count 1 and re-prepares with the configured decoding;
            // counts 2 and 3 force mediacodec on; the fourth reaches 4 and only logs, so retries
            // stop until something resets the count.
            retryCount++;
            if (retryCount > 3) {
                Log.e("ijkplayer", "engine \u6b64\u89c6\u9891\u65e0\u6cd5\u64ad\u653e\uff1a" + retryCount);
                return;
            }
            if (retryCount >= 2) {
                Log.e("ijkplayer", "engine \u64ad\u653e\u8d85\u65f6\u91cd\u8bd5\uff08\u786c\u89e3\uff09\u7b2c\uff1a" + retryCount + " \u6b21");
                prepare(true, null, this::onErrorRetryPrepared);
            } else {
                Log.e("ijkplayer", "engine \u64ad\u653e\u8d85\u65f6\u91cd\u8bd5\uff08\u8f6f\u89e3\uff09\u7b2c\uff1a" + retryCount + " \u6b21");
                prepare(hardwareDecode, null, this::onSoftRetryPrepared);
            }
        }

        /**
         * Held as one Runnable instance so removeCallbacks can cancel exactly what postDelayed
         * queued.
         */
        private Runnable timeoutTask = this::onPlayTimeout;

        void setVolume(double value) {
            // Clamped to 0..1 before use, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
            float bracketedValue = (float) Math.max(0, Math.min(1.0, value));
            logDebug("ijkplayer", "engine setVolume value: " + value);
            try {
                mediaPlayer.setVolume(bracketedValue, bracketedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void seekTo(int location) {
            try {
                logDebug("ijkplayer", "engine seekTo location: " + location);
                mediaPlayer.seekTo(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the channel, texture and source that prepare reads, then prepares with the
         * configured decode flag and the default prepared listener.
         */
        public void setDataSource(EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry, String dataSource, MethodChannel.Result result) {
            this.eventChannel = eventChannel;
            this.textureEntry = textureEntry;
            this.dataSource = dataSource;
            prepare(hardwareDecode, result, null);
        }

        public void sendTextureId(MethodChannel.Result result) {
            if (result == null) {
                return;
            }
            // Starting a new reply clears render and retry state, so the timeout and decoder
            // fallback apply afresh to this texture.
            renderStarted = false;
            retryCount = 0;
            codecRetried = false;
            Map<String, Object> reply = new HashMap<>();
            textureId = textureEntry.id();
            reply.put("textureId", textureId);
            result.success(reply);
        }

        void logDebug(String tag, String debug) {
            // Logs only when PlayerConfig enables it, and appends the player's current data
            // source.
            if (PlayerConfig.logEnabled) {
                if (mediaPlayer != null) {
                    Log.i(tag, debug + " url: " + mediaPlayer.getDataSource());
                }
            }
        }

        void setLooping(boolean looping) {
            logDebug("ijkplayer", "engine setLooping value: " + looping);
            try {
                mediaPlayer.setLooping(looping);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isInitialized() {
            return initialized;
        }

        void play() {
            boolean isPlaying = false;
            try {
                isPlaying = mediaPlayer.isPlaying();
                // Acts only when the player is not already playing, so a repeated play neither
                // restarts nor re-arms anything.
                if (!isPlaying) {
                    logDebug("ijkplayer", "engine \u542f\u52a8\u64ad\u653e isRenderStart\uff1a" + renderStarted);
                    // Any pending timeout is cancelled before a new one is armed, so at most one
                    // is queued.
                    handler.removeCallbacks(timeoutTask);
                    mediaPlayer.start();
                    if (!renderStarted) {
                        // Example: play at t=0 with no rendered frame by t=800 ms runs
                        // onPlayTimeout, which re-prepares the source.
                        handler.postDelayed(timeoutTask, 800);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ijkplayer", "engine start exception" + e.getMessage());
            }
        }

        void pause() {
            try {
                // Clears the retry count and cancels the timeout even when not playing, so a
                // paused video is never re-prepared.
                retryCount = 0;
                handler.removeCallbacks(timeoutTask);
                if (mediaPlayer.isPlaying()) {
                    logDebug("ijkplayer", "engine pause");
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long getPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        void release() {
            logDebug("ijkplayer", "engine dispose");
            // Cancelling the timeout first keeps it from re-preparing a player that is about to be
            // released.
            handler.removeCallbacks(timeoutTask);
            if (textureEntry != null) {
                textureEntry.release();
            }
            if (eventChannel != null) {
                eventChannel.setStreamHandler(null);
            }
            if (surface != null) {
                surface.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }
}
