/*
 * Renders a book widget by inflating the book layout, filling it with either an answer text or a
 * condition photo, and capturing it into a bitmap inside RemoteViews. renderJson parses the
 * config, keeps it in bookData, picks the answer item and calls render, which launches a coroutine
 * that loads images and fills views. It then calls back so renderJson captures the bitmap and
 * returns it through onComplete. A click on the local view fetches a new answer into BookCache by
 * tag, which later renders read whenever isEnabled() is false. Subclasses supply the size, corner
 * radius, text size and size name.
 */
package com.cf.balalaper.widget.widgets.book

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.widget.clickhandle.buildClickIntent
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.book.fetch.BookCache
import com.cf.balalaper.widget.widgets.book.fetch.BookMsgFetch
import com.cf.balalaper.widget.widgets.book.settings.AnswerItem
import com.cf.balalaper.widget.widgets.book.settings.BookConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Base renderer for the book widgets; draws the layout into a bitmap shown by the widget.
 */
abstract class BaseBookHolder(context: Context, tag: String) : BaseWidget2(context, tag) {

    /** Current book config from latest render */
    private var bookData: BookConfig? = null

    /**
     * A null view gets no click listener, so local clicks only work once a view exists.
     */
    override fun onViewCreated(view: View?) {
        view?.setOnClickListener {
            renderEditLocalView(it)
        }
    }

    /**
     * onComplete is called only after the asynchronous render finishes; it is never called when
     * the JSON fails to parse.
     */
    override fun renderJson(
        jsonString: String,
        onComplete: (effectiveDelayMillis: Int, cacheDurationMillis: Long, bitmap: RemoteViews?) -> Unit,
    ) {
        // Stored so renderEditLocalView can read the last config's answer title.
        val data = BookConfig.fromJson(jsonString) ?: return
        bookData = data
        val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        val contentView = inflateLayout()

        // When enabled, the answer comes from the config; otherwise it is the item a local click
        // stored under this tag.
        val bookItem = if(isEnabled()) data.answerItem else BookCache.getBook(getTag())

        // The capture runs inside the callback because render fills the views in a launched
        // coroutine, so capturing earlier would record empty views.
        render(data, bookItem, contentView) {
            val bitmap = BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), contentView, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            if(isEnabled()) {
                // Only enabled widgets get a click intent; the others react through the local
                // click listener instead.
                remoteViews.setOnClickPendingIntent(R.id.widget_root, createPendingIntent(getContext(),getWidgetId()))
            }
            // Passes no delay and a cache duration of 60,000 ms (one minute).
            onComplete(0, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }


    }

    /**
     * A null id falls back to 0 both in the intent and in the request code.
     */
    private fun createPendingIntent(context: Context,id : Int?): PendingIntent {
        val intent = Intent().buildClickIntent(context, id ?: 0, BookWidgetClickHandle::class.java)
        // The request code is offset by the widget id, so each widget gets its own PendingIntent;
        // for example, id 5 gives 20210321. FLAG_CANCEL_CURRENT replaces any earlier one, so the
        // new intent's extras apply.
        return PendingIntent.getActivity(
            context,
            20210316 + (id ?: 0),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    /**
     * Each branch resets the other property, so a view rendered before keeps no old image or
     * background.
     */
    private fun setBookImage(iv: ImageView, data: BookConfig, bitmap: Bitmap?) {
        if (bitmap != null) {
            iv.background = null
            iv.setImageBitmap(bitmap)
        } else {
            // With no bitmap, a rounded shape in the config's background colour stands in for the
            // image.
            val drawable = PaintDrawable(data.getBackgroundColorInt()).apply {
                setCornerRadius(getCornerRadius().toFloat())
            }
            iv.setImageBitmap(null)
            iv.background = drawable
        }
    }

    /**
     * Fetches a new answer on click, caches it for this widget and requests a refresh.
     */
    private fun renderEditLocalView(view: View) {
        // Does nothing until a renderJson call has stored a config.
        val data = this.bookData ?: return
        MainScope().launch {
            val book = BookMsgFetch().fetch(view.context)
            // The current answer's title and this widget's size name are passed to pickItem.
            val text = book.pickItem(data.answerItem.title, getSizeName())
            // The current time is stored with the answer, which is what isFresh later checks.
            val answerItem = AnswerItem.create(text, System.currentTimeMillis())
            BookCache.putBook(getTag(), answerItem)
            // The new item is cached before the refresh callback, so the next renderJson can find
            // it by tag when isEnabled() is false.
            invokeRefreshCallback()
        }
    }

    protected abstract fun getCornerRadius(): Int

    protected abstract fun getWidgetWidth(): Int

    protected abstract fun getWidgetHeight(): Int

    protected abstract fun getTextSize(): Float

    /**
     * Size name handed to pickItem when choosing a new answer.
     */
    protected abstract fun getSizeName(): String

    // ---- Rendering ----

    private fun render(data: BookConfig, answer: AnswerItem, view: View, render:() -> Unit) {
        // A fresh answer shows its text; a stale one falls back to the condition photo.
        if (answer.isFresh(120)) {
            renderAnswer(data, answer, view,render)
        } else {
            renderDefault(data, view,render)
        }
    }

    /**
     * Shows the condition photo instead of the answer text, loads all images and applies them to the views.
     */
    private fun renderDefault(data: BookConfig, view: View,onComplete: () -> Unit) {
        MainScope().launch {
            val conditionPhotoView = view.findViewById<ImageView>(R.id.condition_photo)
            conditionPhotoView.visibility = View.VISIBLE
            view.findViewById<View>(R.id.book_text).visibility = View.GONE
            // A missing first photo becomes the key "", and the same expression is used below to
            // look up its bitmap in the returned map.
            val images = mutableListOf(
                ImageInfo(data.backgroundImage, getWidgetWidth(), getWidgetHeight(), getCornerRadius()),
                ImageInfo(data.borderImage, getWidgetWidth(), getWidgetHeight()),
                ImageInfo(data.pinnedPhotoList.getOrNull(0)?.photoPath ?: "", getWidgetWidth(), getWidgetHeight(),getCornerRadius()),
                ImageInfo(data.conditionPhotoList.getOrNull(0)?.photoPath ?: "", getWidgetWidth(), getWidgetHeight(),getCornerRadius())
            )
            val bitmaps = WidgetImageLoader.loadBitmaps(getContext(), images)
            // A missing background bitmap makes setBookImage draw the background colour instead.
            setBookImage(view.findViewById(R.id.iv_bg), data, bitmaps[data.backgroundImage])

            bitmaps[data.borderImage]?.let { view.findViewById<ImageView>(R.id.iv_frame).setImageBitmap(it) }
            bitmaps[data.pinnedPhotoList.getOrNull(0)?.photoPath ?: ""]?.let {
                val pinnedPhotoView = view.findViewById<ImageView>(R.id.pinned_photo)
                pinnedPhotoView.setImageBitmap(it)
                // The photo is tinted with the text colour when one is set; otherwise any earlier
                // tint is cleared.
                val color = data.getTextColorOrNull()
                if(color != null) {
                    pinnedPhotoView.setColorFilter(color)
                } else {
                    pinnedPhotoView.setColorFilter(null)
                }
            }
            bitmaps[data.conditionPhotoList.getOrNull(0)?.photoPath ?: ""]?.let {
                conditionPhotoView.setImageBitmap(it)
                val color = data.getTextColorOrNull()
                if(color != null) {
                    conditionPhotoView.setColorFilter(color)
                } else {
                    conditionPhotoView.setColorFilter(null)
                }

            }
            // Called after all views are set, which is when renderJson captures the bitmap.
            onComplete.invoke()
        }
    }

    /**
     * Shows the answer text in the config's font, size and colour in place of the condition photo,
     * then loads the background, frame and pinned photo the same way renderDefault does.
     */
    private fun renderAnswer(data: BookConfig, answer: AnswerItem, view: View, onComplete: () -> Unit) {
        MainScope().launch {
            val contentTv = view.findViewById<ImageView>(R.id.condition_photo)
            contentTv.visibility = View.GONE
            val contentTV = view.findViewById<TextView>(R.id.book_text)
            contentTV.visibility = View.VISIBLE
            contentTV.text = answer.title
            contentTV.typeface = WidgetTypefaceLoader.loadTypeface(contentTV.context,data.fontFamilyPath)
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize())
            contentTV.setTextColor(data.getTextColorInt())
            val images = mutableListOf(
                ImageInfo(data.backgroundImage, getWidgetWidth(), getWidgetHeight(), getCornerRadius()),
                ImageInfo(data.borderImage, getWidgetWidth(), getWidgetHeight()),
                ImageInfo(data.pinnedPhotoList.getOrNull(0)?.photoPath ?: "", getWidgetWidth(), getWidgetHeight(),getCornerRadius())
            )
            val bitmaps = WidgetImageLoader.loadBitmaps(getContext(), images)
            setBookImage(view.findViewById(R.id.iv_bg), data, bitmaps[data.backgroundImage])
            bitmaps[data.borderImage]?.let { view.findViewById<ImageView>(R.id.iv_frame).setImageBitmap(it) }
            bitmaps[data.pinnedPhotoList.getOrNull(0)?.photoPath ?: ""]?.let {
                val pinnedPhotoView = view.findViewById<ImageView>(R.id.pinned_photo)
                pinnedPhotoView.setImageBitmap(it)
                val color = data.getTextColorOrNull()
                if(color != null) {
                    pinnedPhotoView.setColorFilter(color)
                } else {
                    pinnedPhotoView.setColorFilter(null)
                }
            }
            onComplete.invoke()
        }
    }

    /**
     * The view is keyed by layout, width, height and tag, so each widget tag and size gets its own
     * view.
     */
    private fun inflateLayout(): View {
        return ViewCache.getView(
            getContext(),
            InflaterKey(R.layout.cf_wallpaper_widget_book_layout, getWidgetWidth(), getWidgetHeight(), getTag())
        )
    }
}
