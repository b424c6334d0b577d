/*
 * Backs a ViewPager with one full-size image page per string in imgs. Each page view serves as its
 * own key: instantiateItem inflates the view, loads the image fitted to the centre, adds it to the
 * pager and returns it. isViewFromObject then matches by identity, and destroyItem removes that
 * same view. A tap anywhere on a page calls the callback's onFinished.
 */
package com.cf.balalaper.modules.aidraw.preview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cf.balalaper.AppResources
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cmcm.cfwallpaper.R

class PreviewPagerAdapter(
    private val callback: AiDrawCallback,
    private val imgs: List<String>
) : PagerAdapter() {

    override fun getCount(): Int {
        return imgs.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return o === view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated with no parent so that it can be added to the pager by hand just
        // below.
        val view = View.inflate(container.context, R.layout.dialog_aidraw_resultpage_preivew_item, null)
        val imageUrl = imgs[position]
        val imageView = view.findViewById<ImageView>(AppResources.Ids.imageView)
        ImageLoader.loadWithFade(imageUrl, imageView, ScaleType.FIT_CENTER)
        (container as ViewPager).addView(view)
        view.setOnClickListener { v: View -> dispatchClick(v) }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    /**
     * Every page sends the same callback, so the tapped position is not passed on.
     */
    private fun dispatchClick(v: View) {
        callback.onFinished()
    }
}
