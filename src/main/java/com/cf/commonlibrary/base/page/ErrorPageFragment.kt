package com.cf.commonlibrary.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Shows the given error layout; a tap on it asks the listener to retry.
 */
class ErrorPageFragment : Fragment() {
    private var layoutId = 0
    private var retryListener: OnRetryListener? = null

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun setOnRetryListener(listener: OnRetryListener) {
        retryListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false).apply { setOnClickListener { retryListener?.onRetry() } }

    companion object {
        fun newInstance() = ErrorPageFragment()
    }
}
