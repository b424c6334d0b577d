/*
 * Hosts one VisualizerView inside the given parent. It creates the view on the first positive
 * style and reuses it afterwards. A style of zero or below is handled as a teardown through
 * attach. A changed style is pushed into the existing view as new RendererData instead of
 * rebuilding it. applyColors converts the palette with toVisualizerColor and does nothing while no
 * view exists.
 */
package com.cf.balalaper.modules.music.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cf.balalaper.modules.melody.MelodyColorGroup
import com.cf.balalaper.modules.music.MusicViewHost
import com.cf.balalaper.modules.music.data.RendererData
import com.cf.balalaper.utils.ViewUtils

class VisualizerViewRenderer(val context: Context) : MusicViewHost {

    private var visualizerView: VisualizerView? = null

    override fun onLayout(style: Int, previousStyle: Int, parentView: ViewGroup) {
        if (style <= 0) {
            attach(parentView)
            return
        }
        parentView.visibility = View.VISIBLE
        val view = visualizerView
        if (view == null) {
            // The style given here goes to the constructor. Later changes arrive through
            // setRendererData.
            visualizerView = VisualizerView(context, style).apply {
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                parentView.addView(this, lp)
                setForceRandom(true)
                show()
            }
        } else if (previousStyle != style) {
            view.setRendererData(RendererData(style))
        }
    }

    override fun attach(parentView: ViewGroup) {
        // When no view exists this does nothing, so the parent keeps its current visibility.
        visualizerView?.let { v ->
            v.hide()
            ViewUtils.removeFromParent(v)
            parentView.removeAllViews()
            parentView.visibility = View.GONE
            visualizerView = null
        }
    }

    override fun applyColors(colors: MelodyColorGroup) {
        val view = visualizerView
        if (view != null) {
            view.setColor(colors.toVisualizerColor())
        }
    }
}
