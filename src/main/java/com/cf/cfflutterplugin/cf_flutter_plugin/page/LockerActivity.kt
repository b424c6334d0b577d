/*
 * Shows a full-screen, muted, looping video over the lock screen and closes on the first touch
 * release. onCreate sets the window flags before inflating the layout and registering for surface
 * callbacks. The player is built only once the surface exists, from the EXT_VIDEO_PATH intent
 * extra. onResume and onPause toggle playback, and onDestroy releases the player.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.page

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import com.cf.cfflutterplugin.cf_flutter_plugin.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class LockerActivity : Activity(), SurfaceHolder.Callback {
    private lateinit var surfaceHolder: SurfaceHolder
    private var player: SimpleExoPlayer?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.activity_locker)
        initSurface()
    }

    private fun initSurface() {
        findViewById<SurfaceView>(R.id.surfaceView).apply {
            // Consumes every touch by returning true, and the activity finishes when a finger
            // lifts.
            setOnTouchListener { view,event ->
                if(event.action == MotionEvent.ACTION_UP){
                    finish()
                }
                true
            }
            surfaceHolder = holder
            surfaceHolder.addCallback(this@LockerActivity)
        }
    }

    private fun setupWindow(){
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Lets the activity appear on top of the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the system bars while keeping a stable layout.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = 0x00ffffff
        }
    }
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceCreated(holder: SurfaceHolder) {
        val videoPath = intent.getStringExtra("EXT_VIDEO_PATH")
        // A surface can be created again after it was destroyed, so any earlier player is released
        // before a new one is bound to the new holder.
        player?.release()
        player = createPlayer(videoPath,holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    private fun createPlayer(videoPath:String?,holder:SurfaceHolder):SimpleExoPlayer{
        val videoUri = videoPath
        // The application context keeps the player from holding a reference to this activity.
        val mContext: Context = application
       return SimpleExoPlayer.Builder(mContext).setTrackSelector(DefaultTrackSelector()).build().also {
           val mediaDataSourceFactory = DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "liveWallpaperService"))
           it.setVideoSurfaceHolder(holder)
           // Loops the clip forever, muted and scaled to fill the surface with cropping, and
           // starts as soon as it is prepared.
           it.setRepeatMode(Player.REPEAT_MODE_ALL)
           it.setVolume(0f)
           it.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
           it.playWhenReady = true
           //创建视频源
           val mediaSource =buildMediaSource(Uri.parse(videoUri),mediaDataSourceFactory)
           it.prepare(mediaSource)
       }
    }


    /**
     * 创建视频源
     * @param uri uri
     * @param mediaDataSourceFactory 源工厂
     */
    private fun buildMediaSource(uri: Uri, mediaDataSourceFactory: DataSource.Factory): MediaSource {
        // Uses a progressive source, which plays a single file read through the data source
        // factory, with extractors chosen from the container format.
        return ProgressiveMediaSource.Factory(mediaDataSourceFactory, DefaultExtractorsFactory()).createMediaSource(uri)
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player and its position; only onDestroy releases it.
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    companion object
}
