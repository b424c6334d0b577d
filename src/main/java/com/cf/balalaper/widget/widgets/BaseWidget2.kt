/*
 * Abstract base for widget renderers, where subclasses override renderJson, or renderJsonWithType
 * when usesRemoteRendering returns true. renderData first records enabled, pendingUpdate and
 * widgetId from the WidgetRenderData, then calls whichever of the two is selected. Their results
 * go through dispatchRendered, which calls the caller's onComplete at once on the main thread and
 * otherwise passes it to ThreadUtils.runOnMainThread. renderJsonInto builds on renderData to turn
 * the returned RemoteViews into a live view. The remaining open helpers set text, images, tints,
 * progress, sizes and click intents on either RemoteViews or live views, and most return without
 * effect when their target is null.
 */
package com.cf.balalaper.widget.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.loader.BitmapGenerator
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.cmcm.shortcut.AppInfoProvider

abstract class BaseWidget2(private val context: Context, private val tag: String) {

    open fun getLayoutName(): String = ""
    open fun usesRemoteRendering(): Boolean = false
    /**
     * Both default bodies do nothing, so renderData's onComplete is never called unless a subclass
     * overrides the one that usesRemoteRendering selects.
     */
    open fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {}
    open fun renderJsonWithType(
        jsonString: String,
        useCustomFont: Boolean,
        appWidgetId: Int?,
        type: WidgetType?,
        onComplete: (Int, Long, RemoteViews?) -> Unit,
    ) {
    }

    open fun onItemSelected(position: Int, expanded: Boolean? = true) {}
    open fun getSelectedIndex(): Int = 0
    open fun isRefreshable(): Boolean = false

    /**
     * Read only by invokeRefreshCallback; null means a refresh request is reported as unhandled.
     */
    private var refreshCallback: (() -> Unit)? = null
    fun setRefreshCallback(callback: (() -> Unit)?) {
        this.refreshCallback = callback
    }

    /**
     * notifyProgress forwards to this listener, and progress values are dropped while it is null.
     */
    private var progressListener: ((Int) -> Unit)? = null
    fun setProgressListener(listener: ((Int) -> Unit)?) {
        this.progressListener = listener
    }

    fun getProgressListener(): ((Int) -> Unit)? = progressListener

    protected fun getContext(): Context = context
    protected fun getTag(): String = tag
    protected fun isPendingUpdate(): Boolean = pendingUpdate
    protected fun isEnabled(): Boolean = enabled

    // The TextView / ImageView forms of setTextView and setImageTint that the widget layouts call.
    protected fun TextView?.setTextView(text: String? = null, color: Int? = null, typeface: Typeface? = null) =
        this@BaseWidget2.setTextView(this, text, color, typeface)

    /**
     * The JVM name is needed because this member extension compiles to the same signature,
     * (ImageView, Integer), as the setImageTint member it delegates to.
     */
    @JvmName("setImageTintOf")
    protected fun ImageView?.setImageTint(tint: Int?) = this@BaseWidget2.setImageTint(this, tint)
    /**
     * Both flags are written only by renderData, so they describe the last render request rather
     * than the widget's creation.
     */
    protected var pendingUpdate: Boolean = false
        private set
    protected var enabled: Boolean = true
        private set
    /**
     * Set by setWidgetId and overwritten by every renderData call.
     */
    private var widgetId: Int = 0

    fun getWidgetId(): Int = widgetId

    protected fun getWidgetIdValue(): Int = widgetId

    fun setWidgetId(widgetId: Int) {
        this.widgetId = widgetId
    }

    fun notifyProgress(progress: Int) {
        progressListener?.invoke(progress)
    }

    open fun getStringResource(resId: Int): String {
        return DeviceUtils.getContext().getString(resId)
    }

    open fun getFormattedString(resId: Int, vararg formatArgs: Any?): String {
        return DeviceUtils
            .getContext()
            .getString(
                resId,
                *formatArgs,
            )
    }

    // Delivers the render result on the main thread.
    private fun dispatchRendered(
        onDraw: (Int, Long, RemoteViews?) -> Unit,
        packageHash: Int,
        layoutHash: Long,
        remoteViews: RemoteViews?,
    ) {
        // Comparing the main looper's thread with the current one lets a callback that is already
        // on the main thread run synchronously instead of being posted.
        val mainLooper = Looper.getMainLooper()
        if (mainLooper.thread == Thread.currentThread()) {
            onDraw.invoke(packageHash, layoutHash, remoteViews)
        } else {
            ThreadUtils.runOnMainThread {
                onDraw.invoke(packageHash, layoutHash, remoteViews)
            }
        }
    }

    open fun renderData(
        widgetRenderData: WidgetRenderData,
        onComplete: (Int, Long, RemoteViews?) -> Unit,
    ) {
        // The same isWidgetRemote value is also passed below as renderJsonWithType's useCustomFont
        // argument.
        enabled = widgetRenderData.isWidgetRemote
        pendingUpdate = widgetRenderData.isAutoRender ?: false
        // widgetId is overwritten with the appWidgetId, or 0 when there is none.
        widgetId = widgetRenderData.appWidgetId ?: 0

        if (usesRemoteRendering()) {
            renderJsonWithType(
                widgetRenderData.jsonString,
                widgetRenderData.isWidgetRemote,
                widgetRenderData.appWidgetId,
                widgetRenderData.type,
            ) { packageHash, layoutHash, remoteViews ->
                dispatchRendered(onComplete, packageHash, layoutHash, remoteViews)
            }
        } else {
            renderJson(widgetRenderData.jsonString) { packageHash, layoutHash, remoteViews ->
                dispatchRendered(onComplete, packageHash, layoutHash, remoteViews)
            }
        }
    }

    fun renderJsonInto(
        jsonString: String,
        viewContainer: ViewGroup,
        onComplete: (View?) -> Unit,
    ) {
        // If the subclass returns null RemoteViews, onViewCreated and onComplete still run, both
        // with a null view. RemoteViews.apply inflates against viewContainer but does not attach
        // the result to it.
        renderData(WidgetRenderData(jsonString, false)) { _, _, remoteViews ->
            val view = remoteViews?.apply(getContext().applicationContext, viewContainer)
            onViewCreated(view)
            onComplete.invoke(view)
        }
    }

    /**
     * The return value tells the caller whether any callback was registered and run.
     */
    protected fun invokeRefreshCallback(): Boolean {
        val callback = refreshCallback ?: return false
        callback.invoke()
        return true
    }

    open fun createClickPendingIntent(
        context: Context,
        appPkgName: String,
        requestCode: Int?,
        funcId: Int,
    ): PendingIntent? {
        // A null requestCode gives no PendingIntent, so setClickIntent leaves the view without a
        // click handler.
        if (requestCode == null) {
            return null
        }
        val appInfo = AppInfoProvider.findAppByPackage(context, appPkgName) ?: return null
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClassName(appInfo.pkgName, appInfo.className)
        // The request code goes in the upper bits and funcId in the low 8, so requestCode 3 with
        // funcId 5 gives 3*256+5 = 773, and funcIds 0 to 255 stay distinct within one requestCode.
        val requestId = (requestCode shl 8) + funcId
        return PendingIntent.getActivity(
            context,
            requestId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    open fun tintBitmap(
        source: Bitmap?,
        color: Int,
    ): Bitmap? {
        if (source == null) {
            return source
        }
        // The source is left unchanged. SRC_IN keeps each source pixel's alpha and replaces its
        // colour with the tint, so the shape is preserved in a single colour.
        val tinted = Bitmap.createBitmap(source.width, source.height, source.config)
        val canvas = Canvas(tinted)
        val paint =
            Paint().apply {
                colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        canvas.drawBitmap(source, 0f, 0f, paint)
        return tinted
    }

    open fun onViewCreated(view: View?) {
    }

    open fun setRemoteTextView(
        remoteViews: RemoteViews?,
        viewId: Int,
        text: String? = null,
        textColor: Int? = null,
        fontSize: Float? = null,
        visibility: Int? = null,
    ) {
        // Each argument left null keeps that attribute unchanged, and fontSize is read as sp.
        remoteViews ?: return
        text?.let { remoteViews.setTextViewText(viewId, it) }
        textColor?.let { remoteViews.setTextColor(viewId, it) }
        visibility?.let { remoteViews.setViewVisibility(viewId, it) }
        fontSize?.let { remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, it) }
    }

    open fun setRemoteImageResource(
        remoteViews: RemoteViews?,
        viewId: Int,
        resourceId: Int?,
    ) {
        remoteViews ?: return
        // A null resourceId clears the image by setting a null bitmap instead.
        resourceId?.let { remoteViews.setImageViewResource(viewId, it) }
            ?: remoteViews.setImageViewBitmap(viewId, null)
    }

    open fun setRemoteImageBitmap(
        remoteViews: RemoteViews?,
        viewId: Int,
        bitmap: Bitmap?,
    ) {
        remoteViews ?: return
        remoteViews.setImageViewBitmap(viewId, bitmap)
    }

    open fun setRemoteImageBitmapOrGenerated(
        remoteViews: RemoteViews?,
        viewId: Int,
        bitmap: Bitmap?,
        width: Int,
        height: Int,
        color: Int,
        radiusDp: Float,
    ) {
        remoteViews ?: return
        // With no bitmap, a solid rounded rectangle of the given size and colour is generated and
        // shown in its place.
        val target = bitmap ?: BitmapGenerator.createRoundedBitmap(width, height, color, radiusDp)
        remoteViews.setImageViewBitmap(viewId, target)
    }

    open fun setRemoteProgressBar(
        remoteViews: RemoteViews?,
        viewId: Int,
        progress: Int,
        max: Int = 100,
    ) {
        // The bar is always set as determinate, and max defaults to 100.
        remoteViews?.setProgressBar(viewId, max, progress, false)
    }

    open fun setImageBitmap(imageView: ImageView?, bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }

    open fun setImageBitmapWithTint(
        imageView: ImageView?,
        bitmap: Bitmap?,
        tint: Int? = null,
    ) {
        imageView ?: return
        imageView.setImageBitmap(bitmap)
        // The tint uses SRC_IN here, while setImageResourceWithTint uses ImageView's
        // single-argument setColorFilter, whose default mode is SRC_ATOP.
        tint?.let { setImageTint(imageView, it) }
    }

    open fun setImageTint(
        imageView: ImageView?,
        tint: Int?,
    ) {
        if (imageView == null || tint == null) {
            return
        }
        imageView.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
    }

    open fun setProgressBar(progressBar: ProgressBar?, progress: Int) {
        progressBar?.setProgress(progress)
    }

    open fun setIncompleteProgress(progressBar: IncompleteProgressBar?, progress: Int) {
        progressBar?.setValue(progress.toFloat())
    }

    open fun setClickIntent(
        context: Context,
        remoteViews: RemoteViews,
        viewId: Int,
        funcId: Int,
        appPkgName: String,
        extraId: Int?,
    ) {
        // extraId serves as the request code, so a null extraId means no click intent is set.
        val clickIntent = createClickPendingIntent(context, appPkgName, extraId, funcId)
        if (clickIntent != null) {
            remoteViews.setOnClickPendingIntent(viewId, clickIntent)
        }
    }

    open fun setViewSize(
        view: View?,
        width: Int,
        height: Int,
    ) {
        view?.let {
            // The existing params object is changed in place, so the new size applies at the
            // view's next layout pass.
            val params = it.layoutParams
            params.width = width
            params.height = height
        }
    }

    open fun setImageResourceWithTint(
        imageView: ImageView?,
        resourceId: Int,
        tint: Int? = null,
    ) {
        if (imageView == null) {
            return
        }
        imageView.setImageResource(resourceId)
        tint?.let { imageView.setColorFilter(it) }
    }

    open fun setImageWithRoundedFallback(
        imageView: ImageView?,
        bitmap: Bitmap?,
        fallbackColor: Int,
        radius: Float,
    ) {
        if (imageView == null) {
            return
        }
        // With a bitmap, the image is shown and the background is cleared. Without one, the image
        // is cleared and a rounded PaintDrawable in fallbackColor becomes the background, so one
        // always replaces the other.
        val background: Drawable? =
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                null
            } else {
                val fallback = PaintDrawable(fallbackColor)
                fallback.setCornerRadius(radius)
                imageView.setImageBitmap(null)
                fallback
            }
        imageView.background = background
    }

    open fun setTextView(
        textView: TextView?,
        text: String? = null,
        textColor: Int? = null,
        typeface: Typeface? = null,
        visibility: Int? = null,
    ) {
        // Only non-null arguments are applied, so a call with only text leaves colour, typeface
        // and visibility as they were.
        textView?.let {
            text?.let { content -> it.text = content }
            textColor?.let { color -> it.setTextColor(color) }
            typeface?.let { font -> it.typeface = font }
            visibility?.let { vis -> it.visibility = vis }
        }
    }

    open fun enableAutoSize(textView: TextView?) {
        textView ?: return
        // Uniform auto-sizing uses the library's default minimum, maximum and step sizes.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
}
