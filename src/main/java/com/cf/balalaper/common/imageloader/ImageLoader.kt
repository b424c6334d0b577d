/*
 * Wraps Glide to load images into ImageViews, warm its cache with preload, or fetch a Bitmap
 * synchronously. Each method starts from getDefaultRequestOptions and layers on scaling, size
 * overrides, a fade transition or bitmap transforms. The view-bound methods and loadObject first
 * return early when their Context is an Activity that is finishing or destroyed, because Glide
 * refuses to start a load for a destroyed Activity. loadBitmap has no such check.
 */
package com.cf.balalaper.common.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cmcm.cfwallpaper.R

object ImageLoader {

    @JvmStatic
    fun getDefaultRequestOptions(): RequestOptions {
        // Each call builds a new RequestOptions, so in-place changes such as applyScaleType never
        // leak into other requests.
        return RequestOptions().placeholder(0)
    }

    /**
     * 同步加载Bitmap
     */
    @JvmStatic
    fun loadBitmap(context: Context, url: String, width: Int = Target.SIZE_ORIGINAL, height: Int = Target.SIZE_ORIGINAL): Bitmap? {
        // With the SIZE_ORIGINAL defaults the full source size is kept. With override(1000, 1000),
        // fitCenter keeps the aspect ratio, so a 4000x3000 source becomes 1000x750.
        val requestOption = getDefaultRequestOptions().fitCenter().override(width, height)
        val target = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOption)
                .submit()
        // get() blocks the calling thread until the load finishes, so this must run off the main
        // thread. Any failure, including an interrupted wait, returns null instead of throwing.
        return try {
            target.get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    @JvmStatic
    fun loadObject(context: Context, model: Any?) {
        // A null model starts no request at all.
        if (model == null) {
            return
        }
        if(context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val options = getDefaultRequestOptions()
        Glide.with(context)
                .load(model)
                .apply(options)
                .preload()
    }

    @JvmStatic
    fun loadResource(resId: Int, targetImgView: ImageView) {
        val context = targetImgView.context
        if(context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val options = getDefaultRequestOptions()
        // asGif decodes the resource only as an animated GIF, so a static image resource fails to
        // load here.
        Glide.with(context)
            .asGif()
            .load(resId)
            .apply(options)
            .into(targetImgView)
    }

    @JvmStatic
    fun loadWithFade(model: Any?, targetImgView: ImageView, scaleType: ScaleType = ScaleType.NONE) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // ScaleType.NONE adds no crop or fit transform.
        val options = getDefaultRequestOptions().applyScaleType(scaleType)
        Glide.with(context)
                .load(model)
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .apply(options)
                .into(DrawableImageViewTarget(targetImgView))
    }

    @JvmStatic
    fun loadWithTransforms(model: Any?, targetImgView: ImageView,
                           placeholdId: Int = 0,
                           errorId: Int = 0,
                           radius: Int = 0,
                           scaleType: ScaleType = ScaleType.NONE) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        // Every scale type except FIT_CENTER, including NONE, crops to fill the view.
        val centerTransform = if (scaleType == ScaleType.FIT_CENTER) FitCenter() else CenterCrop()
        val roundTransform = if (radius <= 0) UnitTransformation.get<Bitmap>() else RoundedCorners(radius)
        Glide.with(context)
            .load(model)
            .transform(centerTransform, roundTransform)
            .placeholder(placeholdId)
            .error(errorId)
            .into(targetImgView)

    }

    @JvmStatic
    fun loadWithSizeAndTransforms(model: Any?, targetImgView: ImageView,
                                  placeholdId: Int = 0,
                                  errorId: Int = 0,
                                  radius: Int = 0,
                                  scaleType: ScaleType = ScaleType.NONE,
                                  targetW: Int = 0,
                                  targetH: Int = 0
    ) {
        val context = targetImgView.context
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val centerTransform = if (scaleType == ScaleType.FIT_CENTER) FitCenter() else CenterCrop()
        val roundTransform = if (radius <= 0) UnitTransformation.get<Bitmap>() else RoundedCorners(radius)
        // The override sizes decoding to targetW by targetH rather than the view's measured size.
        // The transforms below then apply to that size.
        val options = getDefaultRequestOptions().override(targetW, targetH)
        Glide.with(context)
            .load(model)
            .apply(options)
            .transform(centerTransform, roundTransform)
            .placeholder(placeholdId)
            .error(errorId)
            .into(targetImgView)

    }

    @JvmStatic
    fun loadGif(gifUrl: String, targetImgView: ImageView) {
        // An empty URL is ignored without touching the view.
        if (TextUtils.isEmpty(gifUrl)) {
            return
        }

        // Only URLs ending exactly in ".gif" or ".GIF" load. Something like ".Gif" or "a.gif?x=1"
        // is skipped silently, and the view keeps its current content.
        if (gifUrl.endsWith(".gif") || gifUrl.endsWith(".GIF")) {
            val context = targetImgView.context
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
            }
            val options = getDefaultRequestOptions()
            Glide.with(context)
                    .asGif()
                    .load(gifUrl)
                    .apply(options)
                    .into(targetImgView)
        }
    }


}
