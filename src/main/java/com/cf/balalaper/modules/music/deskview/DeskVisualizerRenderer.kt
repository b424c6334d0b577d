/*
 * Implements MusicViewHost by inflating one of two visualizer layouts into the host view and
 * running its animation. onLayout clears the parent, chooses a binding by style code and starts
 * the view it holds. attach stops that view and hides the parent, and applyColors passes on the
 * first two palette colors.
 */
package com.cf.balalaper.modules.music.deskview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.binding.MusicCircleVisualizeBinding
import com.cf.balalaper.binding.MusicSingleVisualizeBinding
import com.cf.balalaper.modules.melody.MelodyColorGroup
import com.cf.balalaper.modules.music.MusicViewHost

class DeskVisualizerRenderer(val context: Context) : MusicViewHost {

    private var visualizer: AudioVisualizeView? = null

    override fun onLayout(style: Int, previousStyle: Int, parentView: ViewGroup) {
        parentView.removeAllViews()
        parentView.visibility = View.VISIBLE
        // Style 1000 inflates the single layout and 1001 the circle layout. Any other value leaves
        // visualizer null, so the parent stays visible but empty and later color calls do nothing.
        visualizer = when (style) {
            1000 -> {
                val bind = MusicSingleVisualizeBinding.inflate(LayoutInflater.from(context))
                parentView.addView(bind.root)
                bind.visualizeView
            }

            1001 -> {
                val bind = MusicCircleVisualizeBinding.inflate(LayoutInflater.from(context))
                parentView.addView(bind.root)
                bind.visualizeView
            }

            else -> null
        }
        visualizer?.startVisualize()
    }

    override fun attach(parentView: ViewGroup) {
        parentView.removeAllViews()
        parentView.visibility = View.GONE
        visualizer?.stopVisualize()
        visualizer = null
    }

    override fun applyColors(colors: MelodyColorGroup) {
        // Palettes with fewer than two entries are ignored and the current colors stay.
        if (colors.colors.size >= 2) {
            visualizer?.setColors(colors.colors[0].color, colors.colors[1].color)
        }
    }
}
