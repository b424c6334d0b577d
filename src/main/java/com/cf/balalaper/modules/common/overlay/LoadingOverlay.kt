/*
 * Shows a full-size loading cover over a parent view. It inflates and adds the view on the first
 * show, and after that only toggles its visibility.
 */
package com.cf.balalaper.modules.common.overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.binding.CommonTopLoadingBinding

class LoadingOverlay {
    private var binding: CommonTopLoadingBinding? = null

    private fun onOverlayClick(view: View) {
        // Consumes the click so it doesn't reach the views under the overlay
    }

    fun hide() {
        binding?.root?.visibility = View.GONE
    }

    /**
     * The parent is used only on the first call; later calls show the view already attached to
     * that first parent.
     */
    fun show(parent: ViewGroup) {
        if (binding == null) {
            binding = CommonTopLoadingBinding.inflate(LayoutInflater.from(parent.context))
            binding!!.root.setOnClickListener {
                onOverlayClick(it)
            }

            parent.addView(binding!!.root, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        binding?.root?.visibility = View.VISIBLE
    }

}
