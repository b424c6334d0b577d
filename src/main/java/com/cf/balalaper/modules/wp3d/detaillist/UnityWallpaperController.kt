/*
 * Drives a shared Unity player to render a scene into a PlayTextureView. startScene starts Unity
 * and then binds the view, connecting a Surface over its SurfaceTexture as the Unity display. It
 * does this both from the availability callback and from a posted check for a texture that already
 * exists. surfaceReady decides whether a texture teardown disconnects the display: showEmptyScene
 * sets it, and every new connection clears it. release shows the empty scene first and then
 * releases the Surface.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.utils.ThreadUtils
import com.cf.unity3dwallpaper.UnityWallpaperManager

object UnityWallpaperController{
    private var enabled: Boolean = true

    // Set once the empty scene is loaded; then the display is not disconnected on texture destroy
    private var surfaceReady:Boolean = false

    private val manager: UnityWallpaperManager by lazy {
        UnityWallpaperManager.getActivityManager()
    }

    fun init(context: Context) {
        manager.init(context)
    }

    private var surface: Surface? = null

    private fun bindTextureView(playTextureView: PlayTextureView) {

        playTextureView.setSurfaceTextureListener(object : PlayTextureView.PlayTextureListener() {
            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // A fresh connection clears the flag, so destroying this texture will disconnect
                // the display unless the empty scene is loaded again.
                surfaceReady = false
                this@UnityWallpaperController.surface = Surface(surfaceTexture)
                manager
                    .connectUnityDisplay(this@UnityWallpaperController.surface)

            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // Once the empty scene has been loaded, teardown leaves the Unity display
                // connected.
                if(!surfaceReady){
                    manager.disconnectUnityDisplay()
                }

                return true
            }

        })
        // Covers a view whose SurfaceTexture already exists at bind time; the check runs as a
        // posted action instead of inline, and is skipped while there is no texture.
        ThreadUtils.postDelayedAction(0L){

            val st = playTextureView.surfaceTexture
            if(st != null){
                surfaceReady=false
                this.surface = Surface(st)
                manager.connectUnityDisplay(this.surface)
            }

        }



    }

    fun startScene(
        textureView: PlayTextureView,
        scene: String,
        sceneName: String
    ) {
        manager.startUnity(scene,  sceneName)
        bindTextureView(textureView)
    }

    fun injectTouchEvent( motionEvent : MotionEvent){
        manager.injectInputEvent(motionEvent)
    }

    fun unityPause(){
        manager.unityPlayPause()
    }

    fun unityResume(){
        manager.unityPlayResume()
    }

    fun release(){
        try {
            // The empty scene is loaded before the Surface is released, so surfaceReady is already
            // true; any exception is logged and not rethrown.
            showEmptyScene()
            surface?.release()
        }catch (e:Exception){
            e.message?.let { Log.e("=====", it) }
        }

    }

    fun showEmptyScene(){
        surfaceReady=true
        manager.loadEmptyScene()
    }

}
