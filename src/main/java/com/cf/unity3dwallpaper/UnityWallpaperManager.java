/*
 * Drives one embedded Unity player for a live wallpaper. init creates the player and an offscreen
 * SurfaceTexture-backed Surface. Visibility and surface callbacks then go through
 * connectUnityDisplay and disconnectUnityDisplay, which swap the render target via changeSurface
 * and resume or pause the player. Two lazily created instances exist, one from getServiceManager
 * and one from getActivityManager, and each keeps its own player and state. Scene work goes out as
 * numbered UnityMessenger messages, and replies 1001 and 1002 are republished on a LiveEventBus
 * key. The unityInstancePaused flag gates connect and disconnect so that repeated calls in the
 * same state do not repeat the resume or pause.
 */
package com.cf.unity3dwallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cf.unity3dwallpaper.message.UnityMessage;
import com.cf.unity3dwallpaper.message.UnityMessenger;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class UnityWallpaperManager implements IUnityPlayerLifecycleEvents {

    /**
     * Lazily created singletons with no locking; isWallpaperService treats a non-null
     * serviceManager as meaning this process uses the service instance.
     */
    private static UnityWallpaperManager serviceManager;
    private static UnityWallpaperManager activityManager;

    /**
     * Starts out holding null, so getContext returns null before init; being weak, it does not
     * keep the context alive.
     */
    private WeakReference<Context> applicationContextWeakReference = new WeakReference<>(null);
    private SurfaceTexture surfaceTexture;
    /**
     * Offscreen target that changeOffScreenSurface hands to the player when it must keep running
     * without a visible surface.
     */
    private Surface pauseSurface;
    private UnityWallpaperPlayer unityPlayer;
    /**
     * True while this manager treats the player as paused, and it starts true so the first
     * connectUnityDisplay resumes it. It is volatile so that writes from one thread are seen by
     * reads on another.
     */
    public volatile boolean unityInstancePaused = true;
    private Handler mainHandler;
    /**
     * Name of the last scene started; it is emptied by loadEmptyScene, so the next startUnity
     * counts as a new scene.
     */
    private String mCurrentSceneName = "";
    /**
     * Records whether a surface is attached to display 0, so changeSurface knows to detach it
     * before attaching another.
     */
    private boolean isSetSurface = false;

    public static UnityWallpaperManager getServiceManager() {
        if (serviceManager == null) {
            serviceManager = new UnityWallpaperManager();
        }
        return serviceManager;
    }
    public static UnityWallpaperManager getActivityManager() {
        if (activityManager == null) {
            activityManager = new UnityWallpaperManager();
        }
        return activityManager;
    }

    /**
     * Returns true once getServiceManager has been called in this process, even if that instance
     * was never initialized.
     */
    public static boolean isWallpaperService(){
        return serviceManager != null;
    }

    public Context getContext() {
        return applicationContextWeakReference.get();
    }

    public UnityWallpaperPlayer getUnityPlayer() {
        return unityPlayer;
    }

    /**
     * Opens the system live-wallpaper chooser preselected to serviceClass. NEW_TASK lets a
     * non-activity context start it, and any failure is only logged.
     */
    public static void openLiveWallpaperPreview(Context context, Class serviceClass){
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, serviceClass));
            context.startActivity(intent);
        } catch (Exception error) {
            LiveWallpaperUtils.logE(error.toString());
        }
    }

    //初始化
    public synchronized void init(Context context) {
        // Means that we are already initialized
        if (unityPlayer != null) return;

        LiveWallpaperUtils.logD("Init -> " + context);
        // Only the first call stores its context, because any later call returns early once the
        // player exists.
        applicationContextWeakReference = new WeakReference<>(context);

        //LoadUnity
        loadUnity(context);

        //创建离屏Surface&Texture重用
        int[] textures = new int[1];
        // One GL texture name backs the SurfaceTexture, and the Surface built on it is reused as
        // the offscreen target on every switch instead of being created each time.
        GLES20.glGenTextures(1, textures, 0);
        surfaceTexture = new SurfaceTexture(textures[0]);
        pauseSurface = new Surface(surfaceTexture);

        Looper looper = Looper.getMainLooper();
        // Main-looper handler used to post and cancel the delayed disconnect scheduled by
        // loadEmptyScene.
        mainHandler = new Handler(looper);

        // Replies 1001 and 1002 become Success and Fail events through sendEvent, and any other
        // code is ignored.
        UnityMessenger.register(message -> {
            switch (message.msg) {
                case 1001:
                    sendEvent(LoadSceneCallbackType.Success);
                    break;
                case 1002:
                    sendEvent(LoadSceneCallbackType.Fail);
                    break;
            }
        });
    }

    /**
     * Both branches post to the same key; the service instance posts across processes and any other
     * instance posts in-process.
     */
    private void sendEvent(LoadSceneCallbackType type){
        if(isWallpaperService()){
            LiveEventBus
                    .get("UNITY_WALLPAPER_EVENT")
                    .postAcrossProcess(type.getValue());
        }else{
            LiveEventBus
                    .get("UNITY_WALLPAPER_EVENT")
                    .post(type.getValue());
        }
    }

    //破坏掉Unity
    public void deInit() {
        // Quits the player and drops the reference, so isInitialized turns false and a later init
        // builds a new player.
        if (unityPlayer != null) {
            unityPlayer.quit();
            unityPlayer = null;
        }
    }

    public synchronized boolean isInitialized() {
        return unityPlayer != null;
    }

    //创建Unity对象
    public void loadUnity(Context context) {
        LiveWallpaperUtils.logD("UnityWallpaperManager.LoadUnity");

        LiveWallpaperUtils.logD("context.getPackageName() -> " + context.getPackageName());
        LiveWallpaperUtils.logD("getResources.getIdentifier() -> " + context.getResources().getIdentifier("game_view_content_description", "string", context.getPackageName()));

        //UnityPlayer初始化
        unityPlayer = new UnityWallpaperPlayer(context, this);
        unityPlayer.requestFocus();
    }

    //销毁Unity对象
    public void unloadUnity() {
        LiveWallpaperUtils.logD("UnityWallpaperManager.UnloadUnity");
        // Unloads through the player but keeps the reference, so isInitialized still returns true.
        if (unityPlayer != null) unityPlayer.unload();
    }

    @Override
    public void onUnityPlayerUnloaded() {
        LiveWallpaperUtils.logD("onUnityPlayerUnloaded");
    }

    @Override
    public void onUnityPlayerQuitted() {
        LiveWallpaperUtils.logD("onUnityPlayerQuitted");
    }

    ////////////////////////断开Unity渲染
    public synchronized void disconnectUnityDisplay() {
        if(null == unityPlayer) return;

        // Detaches the surface even when already paused, so every call clears the display.
        changeSurface(null);

        // The message, the focus loss and the pause run only on the first disconnect after a
        // connect. For example, two hide callbacks in a row send 102 once.
        if (!unityInstancePaused) {
            unityInstancePaused = true;
            try {
                UnityMessenger.send(UnityMessage.create(102).setString(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            onWindowFocusChanged(false);

            if (unityPlayer != null) {
                unityPlayer.pause();
                LiveWallpaperUtils.logD("-- disconnectUnityDisplay pause --");
            }
        }
    }

    /**
     * Only display index 0 is used. With surface A attached, passing B calls displayChanged(0,
     * null) and then displayChanged(0, B); passing null detaches the surface and resets
     * isSetSurface.
     */
    private void changeSurface(Surface surface) {
        if (null == surface) {
            unityPlayer.displayChanged(0, null);
            isSetSurface = false;
        } else {
            if (isSetSurface) {
                unityPlayer.displayChanged(0, null);
                unityPlayer.displayChanged(0, surface);
            } else {
                unityPlayer.displayChanged(0, surface);
                isSetSurface = true;
            }
        }
    }

    /////////////////Unity开始运行
    public synchronized void connectUnityDisplay(Surface surface) {
        // A new connect cancels the delayed disconnect posted by loadEmptyScene, so the player is
        // not paused two seconds later while it shows on the visible surface.
        if(isPostPauseTask){
            removeUiRunnable(disconnectUnityDisplayRunnable);
        }
        if (null == unityPlayer) {
            return;
        }
        // An invalid surface is refused without touching the flag, so a later call with a valid
        // surface still resumes the player.
        if (!surface.isValid()) {
            LiveWallpaperUtils.logD("connectUnityDisplay -> invalid surface, skip");
            return;
        }
        // Works only from the paused state. After loadEmptyScene the flag stays true while the
        // player runs offscreen, so this branch replaces pauseSurface with the new surface.
        if (unityInstancePaused) {
            unityInstancePaused = false;

            try {
                UnityMessenger.send(UnityMessage.create(103).setString(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (unityPlayer != null) {
                changeSurface(surface);

                onWindowFocusChanged(true);
                unityPlayer.resume();
                LiveWallpaperUtils.logD("-- connectUnityDisplay resume --");
            }
        }
    }

    public synchronized void connectUnityDisplay(final SurfaceHolder holder) {
        connectUnityDisplay(holder.getSurface());
    }

    //强制重新连接Unity渲染
    public synchronized void forceUnityDisplay(final SurfaceHolder holder) {
        // Disconnecting first sets the flag to paused, so the following connect always takes its
        // reattach-and-resume path for a valid surface.
        if (!unityInstancePaused) {
            disconnectUnityDisplay();
        }
        connectUnityDisplay(holder);
    }

    /**
     * Sends focus through both the view-level callback and the player's own windowFocusChanged.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (unityPlayer != null) {
            unityPlayer.onWindowFocusChanged(hasFocus);
            unityPlayer.windowFocusChanged(hasFocus);
        }
    }

    public boolean injectInputEvent(InputEvent event) {
        if(null == unityPlayer) return false;
        return unityPlayer.injectEvent(event);
    }

    public void injectConfigurationChange(Configuration configuration) {
        if (unityPlayer != null) unityPlayer.configurationChanged(configuration);
    }

    ///////////////////////Unity 加载空场景
    public void loadEmptyScene() {
        // Moves rendering to the offscreen surface with the player still running and sends 101
        // with an empty string. After 2000 ms on the main thread a full disconnect runs, unless
        // connectUnityDisplay cancels it first.
        changeOffScreenSurface();
        mCurrentSceneName = "";
        UnityMessenger.send(UnityMessage.create(101).setString(""));
        LiveWallpaperUtils.logD("---- loadSceneEmpty");
        delayRunOnUiThread(2000L,disconnectUnityDisplayRunnable);
        isPostPauseTask = true;
    }
    private boolean isPostPauseTask = false;
    private Runnable disconnectUnityDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            // Takes the same lock as the synchronized methods, because this runs on the main
            // thread.
            synchronized (UnityWallpaperManager.this) {
                // changeOffScreenSurface resumed the player but left the flag true.
                unityInstancePaused = false;
                disconnectUnityDisplay();
            }
            LiveWallpaperUtils.logD("---- disconnectUnityDisplayRunnable");
        }
    };

    /**
     * Null or empty parameters send nothing. If the scene name matches the last one, 104 is sent
     * with the parameters; otherwise the name is stored, 101 is sent and a Load event is posted.
     * For example, after loadEmptyScene, startUnity(json, "Lake") sends 101, and a second call
     * with "Lake" sends 104.
     */
    public void startUnity(String jsonParam, String sceneName){
        if (null == jsonParam || jsonParam.isEmpty()){
            return;
        }
        if (mCurrentSceneName.equals(sceneName)) {
            UnityMessenger.send(UnityMessage.create(104).setString(jsonParam));
        }else{
            mCurrentSceneName = sceneName;
            UnityMessenger.send(UnityMessage.create(101).setString(jsonParam));
            sendEvent(LoadSceneCallbackType.Load);
        }
    }

    /**
     * Unlike pauseUnity, this updates the flag, so the next connectUnityDisplay resumes the player
     * again.
     */
    public void unityPlayPause(){
        if(null == unityPlayer) return;
        unityInstancePaused = true;
        unityPlayer.pause();
    }
    public void unityPlayResume(){
        if(null == unityPlayer) return;
        unityInstancePaused = false;
        unityPlayer.resume();
    }

    /**
     * Pauses without changing unityInstancePaused, so a later connectUnityDisplay does nothing
     * while the flag is still false.
     */
    public void pauseUnity() {
        if (unityPlayer != null) {
            unityPlayer.pause();
        }
    }

    public void notifyScreenChanged(int width, int height) {
        // Sends the width and height as two ints under code 105.
        UnityMessenger.send(UnityMessage.create(105).setInts(width, height));
    }



    private void changeOffScreenSurface() {
        if (null == unityPlayer) {
            return;
        }
        // A connected visible surface is first disconnected, which pauses the player and sets the
        // flag. The player is then resumed with focus on pauseSurface, and the flag stays true.
        if (!unityInstancePaused) {
            disconnectUnityDisplay();
        }
        if (unityPlayer != null) {
            changeSurface(pauseSurface);

            onWindowFocusChanged(true);
            unityPlayer.resume();
            LiveWallpaperUtils.logD("-- changeOffScreenSurface--");
        }
    }

    /**
     * Repeated hides still detach the surface each time, but the pause runs only once per
     * transition.
     */
    public void onVisibilityChanged(boolean visible, SurfaceHolder holder) {
        if (visible) {
            connectUnityDisplay(holder);
        } else {
            disconnectUnityDisplay();
        }
    }



    //在UI线程延迟执行Runnable
    private void  delayRunOnUiThread(Long millis,Runnable runnable){
        // mainHandler exists only after init. The same runnable instance is posted each time, so
        // removeUiRunnable can cancel it.
        mainHandler.postDelayed(runnable,millis);
    }
    //移除UI线程Runable
    private void removeUiRunnable( Runnable runnable){
        mainHandler.removeCallbacks(runnable);
    }
}
