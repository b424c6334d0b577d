package com.cf.testutil

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.WidgetConfig
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.widgets.MediumWidgetRegistry
import com.cf.balalaper.widget.widgets.SmallWidgetRegistry
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R

/**
 * Entry names of the views with an id under root (root included) that do not lie inside bounds, in root's coordinates,
 * or that show a text or an image and are squeezed: no width, or less height than a line of their text.
 */
fun idsOutside(root: View, bounds: Rect): List<String> {
    fun outside(v: View, x: Int, y: Int, shown: Boolean): List<String> {
        val at = Rect(x, y, x + v.width, y + v.height)
        val filled = (v is TextView && v.text.isNotEmpty()) || (v is ImageView && v.drawable != null)
        val squeezed = shown && filled && (v.width == 0 || v.height == 0 || (v is TextView && v.height < v.lineHeight))
        val own = if (v.id != View.NO_ID && (!bounds.contains(at) || squeezed)) listOf(v.resources.getResourceEntryName(v.id)) else emptyList()
        return own + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).let { c -> outside(c, x + c.left, y + c.top, shown && c.visibility == View.VISIBLE) } } } ?: emptyList())
    }
    return outside(root, 0, 0, root.visibility == View.VISIBLE)
}

/** Keeps the widget's top view, which widgets inflate themselves and only draw into a bitmap. */
class Recording(base: Context) : ContextWrapper(base) {
    var root: View? = null
    private val inflater = object : LayoutInflater(LayoutInflater.from(base), this) {
        override fun cloneInContext(newContext: Context) = this
        override fun onCreateView(name: String, attrs: AttributeSet): View =
            try { createView(name, "android.widget.", attrs)!! } catch (e: ClassNotFoundException) { super.onCreateView(name, attrs) }
        override fun inflate(resource: Int, parent: ViewGroup?): View =
            super.inflate(resource, parent).also { if (parent == null && root == null) root = it }
    }
    override fun getSystemService(name: String): Any? = if (name == LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
}

/**
 * Renders each medium and small widget whose type key starts with prefix, as WidgetProvider does from a stored config
 * with data, and lists "size type [ids]" for those whose drawn view has ids that idsOutside reports.
 */
fun widgetsWithIdsOutside(context: Context, prefix: String, data: String): List<String> {
    val res = context.resources
    val medium = Rect(0, 0, res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width), res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height))
    val small = Rect(0, 0, res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width), res.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height))
    ViewCache.clear() // each widget inflates its view afresh
    return listOf(Triple("medium", MediumWidgetRegistry.factories, medium), Triple("small", SmallWidgetRegistry.factories, small)).flatMap { (size, registry, bounds) ->
        registry.keys.filter { it.startsWith(prefix) }.mapNotNull { type ->
            val recording = Recording(context)
            var views: RemoteViews? = null
            WidgetProvider.renderWidget("$size$type".hashCode(), recording, false, WidgetConfig(null, type, size, null, data)) { _, v, _ -> views = v }
            DartSide.waitFor(60) { views != null } // the first Glide load in a loaded sandbox may take long
            // A widget that draws no view of its own shows its remote views at the widget's size.
            val root = recording.root ?: views!!.apply(context, FrameLayout(context)).apply {
                measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY))
                layout(0, 0, bounds.width(), bounds.height())
            }
            idsOutside(root, bounds).takeIf { it.isNotEmpty() }?.let { "$size $type $it" }
        }
    }
}
