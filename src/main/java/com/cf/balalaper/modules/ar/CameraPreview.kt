/*
 * Shows the camera preview on this surface, driven by the surface's lifecycle callbacks.
 * surfaceCreated opens the camera and starts an early preview. surfaceChanged stops it, records
 * the new size and calls startPreview, which picks a matching preview size, rotates the display 90
 * degrees and returns each frame's buffer to the camera. surfaceDestroyed frees the camera through
 * release, and the previewing flag keeps startPreview from restarting a running preview.
 */
package com.cf.balalaper.modules.ar

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraPreview(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
    private var camera: Camera? = null
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Set only after startPreview succeeds; the early start in surfaceCreated leaves it false.
     */
    private var previewing = false

    init {
        holder.addCallback(this)
    }

    // Picks the supported preview size whose aspect ratio is closest to the given dimensions.
    private fun findOptimalPreviewSize(cur: Camera, width: Int, height: Int): Camera.Size {
        val params = cur.parameters
        // Each ratio is long side over short side, so portrait and landscape compare alike: a
        // 1080x1920 surface gives 1.778, so 1280x720 (diff 0) beats 640x480 (diff 0.444).
        val targetRatio = max(width, height).toFloat() / min(width, height)
        var ret: Camera.Size? = null
        var minAspectWDiff = -1f
        for (size in params.supportedPreviewSizes) {
            val aspect = max(size.width, size.height).toFloat() / min(size.width, size.height)
            val aspectWdiff = abs(aspect - targetRatio)
            // A negative value marks that no size has been seen yet, and the strict comparison
            // keeps the first of equally close sizes.
            if (minAspectWDiff < 0) {
                ret = size
                minAspectWDiff = aspectWdiff
            } else if (aspectWdiff < minAspectWDiff) {
                ret = size
                minAspectWDiff = aspectWdiff
            }
        }
        // Throws when the camera lists no preview sizes; startPreview catches that.
        return ret!!
    }

    private fun openCamera() {
        if (camera == null) {
            camera = Camera.open()
        }
    }

    fun release() {
        previewing = false
        camera?.stopPreview()
        camera?.setPreviewCallback(null)
        camera?.release()
        camera = null
    }

    fun startPreview() {
        // Does nothing until surfaceChanged has supplied a nonzero size.
        if (previewHeight != 0 && previewWidth != 0 && !previewing) {
            try {
                openCamera()
                camera!!.setDisplayOrientation(90)
                camera!!.setPreviewDisplay(holder)
                val params = camera!!.parameters
                val size = findOptimalPreviewSize(camera!!, previewWidth, previewHeight)
                params.setPreviewSize(size.width, size.height)
                camera!!.setPreviewCallback { data, camera -> recycleBuffer(data, camera) }
                camera!!.setParameters(params)
                camera!!.startPreview()
                previewing = true
            } catch (e: Exception) {
                Log.e("ArPreviewActivity", "Error starting camera preview: " + e.message)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        if (holder.surface == null) {
            return
        }
        try {
            // Stops the current preview so it restarts with parameters for the new size.
            if (camera != null) camera!!.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared so the startPreview call below is not skipped.
        previewing = false
        previewWidth = w
        previewHeight = h
        startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            openCamera()
            camera?.setDisplayOrientation(90)
            if (camera != null) camera?.setPreviewDisplay(holder)
            if (camera != null) camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        release()
    }

    companion object {
        private fun recycleBuffer(data: ByteArray, camera: Camera) {
            // Hands the frame's byte array back to the camera for reuse as a callback buffer.
            camera.addCallbackBuffer(data)
        }
    }
}
