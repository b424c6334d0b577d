/*
 * Plays a single guide video full screen, with tap-to-pause, a draggable progress bar that hides
 * itself, and labels for elapsed and total time. Playback starts from the texture view's surface
 * callback, which prepares the player on that surface and binds the player callbacks. Its
 * onPrepared callback then sizes the view to the video's aspect ratio, starts playback and marks
 * the activity ready. The flags userPaused, ready, seeking and released are shared by the player
 * callbacks, the seek-bar listener and the lifecycle methods. They decide whether onResume
 * restarts playback and whether a progress change should seek, and they stop the player from being
 * disposed twice.
 */
package com.cf.balalaper.modules.widget

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.cf.balalaper.binding.WidgetSuitCourseBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.utils.IntentHelper
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfplayerengine.DefaultVideoPlayer
import com.cmcm.cfplayerengine.PlayerCallback

class WidgetSuitCourseActivity : BaseActivity(), View.OnClickListener {
    private lateinit var curTimeTv: TextView
    private lateinit var totalTimeTv: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var playBtn: ImageView
    private lateinit var seekBarContainer: FrameLayout

    /**
     * 用户手动点击导致的暂停
     */
    private var userPaused = false

    /**
     * 视频是否准备好了
     */
    private var ready = false

    /**
     * 由用户操作进度条引起的
     */
    private var seeking = false

    /**
     * 播放器是否已释放
     */
    private var released = false

    private val binding by lazy { WidgetSuitCourseBinding.inflate(LayoutInflater.from(this)) }

    private val videoUrl by lazy {
        intent.getStringExtra(INTENT_EXTRA_VIDEO_URL)
            ?: "https://cdn.example/mobile/widget/Android_widget_guide.mp4"
    }

    private val player: DefaultVideoPlayer by lazy { DefaultVideoPlayer(this) }

    /**
     * Posted by resetHideTimer, which removes any pending copy before posting it again.
     * showSeekBar, hideSeekBar and teardown remove it as well.
     */
    private val hideSeekBarTask = Runnable {
        hideSeekBar()
    }

    /**
     * Formats the time as minutes:seconds, dropping any partial second; for example, 125900 ms
     * gives 125 s and "02:05". Minutes are never folded into hours.
     */
    private fun updateCurrentTime(milliseconds: Long) {
        val seconds = milliseconds / 1000
        val formattedTime = "${"%02d".format(seconds / 60)}:${"%02d".format(seconds % 60)}"
        curTimeTv.text = formattedTime
    }

    private fun updateTotalTime(milliseconds: Long) {
        val seconds = milliseconds / 1000
        val formattedTime = "${"%02d".format(seconds / 60)}:${"%02d".format(seconds % 60)}"
        totalTimeTv.text = formattedTime
    }

    private fun setSeekProgress(progress: Int) {
        seekBar.progress = progress
    }

    private fun bindPlayerCallbacks(textureView: TextureView) {
        player.setListener(object : PlayerCallback() {
            // ready is set only after start, so onResume does not start a video that is still
            // preparing.
            override fun onPrepared(videoDuration: Long, videoWidth: Int, videoHeight: Int) {
                ThreadUtils.runOnMainThread {
                    updateCurrentTime(0)
                    updateTotalTime(videoDuration)
                    setSeekProgress(0)
                    scheduleTextureLayout(textureView, videoWidth, videoHeight)
                    player.start()
                    ready = true
                }
            }

            // Hides the play button and schedules the seek bar to hide 2000 ms later.
            override fun onStart() {
                playBtn.isVisible = false
                resetHideTimer()
            }

            override fun onRenderStart(
                videoUrl: String,
                openTime: Long,
                findDataSourceTime: Long,
                initDecoderTime: Long,
                error: Int
            ) {
                hideCover()
            }

            // These updates move the seek bar from code. The seeking flag keeps them from reaching
            // seekTo in the seek-bar listener.
            override fun onProgress(currentTime: Long, progress: Int) {
                ThreadUtils.runOnMainThread {
                    updateCurrentTime(currentTime)
                    setSeekProgress(progress)
                }
            }
        })

        // While the seek bar is showing (isVisible = false sets it to GONE), a tap toggles between
        // pause and play. Otherwise the tap only reveals the bar and restarts its hide timer.
        // Pausing calls showSeekBar, which removes the pending hide so the bar stays up while
        // paused.
        textureView.setOnClickListener {
            if (seekBarContainer.visibility != View.GONE) {
                if (player.isPlaying()) {
                    player.pause()
                    userPaused = true
                    playBtn.isVisible = true
                    showSeekBar()
                } else {
                    player.start()
                    userPaused = false
                    playBtn.isVisible = false
                }
            } else {
                showSeekBar()
                resetHideTimer()
            }
        }
    }

    /**
     * 根据屏幕尺寸和视频宽高最优展示
     */
    private fun scheduleTextureLayout(textureView: TextureView, videoWidth: Int, videoHeight: Int) {
        // Posted so that the root has been laid out and reports real sizes. The view is fitted
        // inside the container while keeping the video's ratio. For example, a 1080x1920 container
        // (0.5625) and a 1920x1080 video (about 1.78) take the second branch, giving a height of
        // 1080 / 1.78, about 607, at full width. Equal ratios keep the container size.
        binding.root.post {
            val containerWidth = binding.root.width
            val containerHeight = binding.root.height
            val containerRatio = 1f * containerWidth / containerHeight
            val videoRatio = 1f * videoWidth / videoHeight
            var targetWidth = containerWidth
            var targetHeight = containerHeight
            when {
                containerRatio > videoRatio -> {
                    targetWidth = (containerHeight * videoRatio).toInt()
                }

                containerRatio < videoRatio -> {
                    targetHeight = (containerWidth / videoRatio).toInt()
                }
            }
            val layoutParams = FrameLayout.LayoutParams(targetWidth, targetHeight)
            layoutParams.gravity = Gravity.CENTER
            textureView.layoutParams = layoutParams
        }
    }

    private fun showSeekBar() {
        ThreadUtils.removeCallback(hideSeekBarTask)
        seekBarContainer.isVisible = true
    }

    private fun hideSeekBar() {
        ThreadUtils.removeCallback(hideSeekBarTask)
        seekBarContainer.isVisible = false
    }

    private fun resetHideTimer() {
        ThreadUtils.removeCallback(hideSeekBarTask)
        ThreadUtils.postDelayed(2000, hideSeekBarTask)
    }

    private fun hideCover() {
        binding.loadingBar.isVisible = false
    }

    private fun setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Playback pauses during a drag and the bar stays visible. When the touch ends,
                // playback resumes and the 2000 ms hide timer restarts.
                seeking = true
                player.pause()
                showSeekBar()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                player.start()
                resetHideTimer()
            }

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only drags seek, and progress is treated as a percentage. For example, a
                // duration of 60000 ms with progress 25 seeks to 15000 ms.
                if (seeking) {
                    val totalDuration = player.getDuration()
                    val seekTo = totalDuration * progress / 100
                    player.seekTo(seekTo)
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            binding.backButton -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        curTimeTv = binding.currentTimeText
        totalTimeTv = binding.totalTimeText
        seekBar = binding.seekBar
        playBtn = binding.playButton
        seekBarContainer = binding.seekBarContainer
        setupSeekBar()
        binding.textureView.surfaceTextureListener =
            object : PlayTextureView.PlayTextureListener() {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    player.prepare(videoUrl, binding.textureView.surfaceTexture)
                    bindPlayerCallbacks(binding.textureView)
                }
            }

        binding.backButton.setOnClickListener(this)
    }

    /**
     * When the activity is finishing, the player is disposed here rather than waiting for
     * onDestroy. released then stops onDestroy from disposing it again.
     */
    override fun onPause() {
        super.onPause()
        player.pause()
        if (isFinishing) {
            player.dispose()
            released = true
            ThreadUtils.removeCallback(hideSeekBarTask)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!released) {
            player.dispose()
            released = true
            ThreadUtils.removeCallback(hideSeekBarTask)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts only a prepared video that the user had not paused by tapping.
        if (ready && !userPaused) {
            player.start()
        }
    }

    companion object {
        private const val INTENT_EXTRA_VIDEO_URL = "video_url"

        fun startActivity(
            context: Context,
            videoUrl: String
        ) {
            // Puts the URL under the same extra key that videoUrl reads, then passes the intent to
            // IntentHelper.addNewTaskFlag with the caller's context before starting it.
            val intent = Intent(context, WidgetSuitCourseActivity::class.java)
            intent.putExtra(INTENT_EXTRA_VIDEO_URL, videoUrl)
            IntentHelper.addNewTaskFlag(context, intent)
            context.startActivity(intent)
        }
    }
}
