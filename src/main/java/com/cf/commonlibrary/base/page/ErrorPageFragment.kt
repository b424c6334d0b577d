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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { layoutId = it.getInt(KEY_LAYOUT_ID, layoutId) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_LAYOUT_ID, layoutId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false).apply { setOnClickListener { retryListener?.onRetry() } }

    companion object {
        private const val KEY_LAYOUT_ID = "layout_id"

        fun newInstance() = ErrorPageFragment()
    }
}
