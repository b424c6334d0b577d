/*
 * Shows and hides an error cover inside a given FrameLayout, and maps the same integer codes to a
 * toast. The cover counts as showing only when the frame and its inner error layout are both
 * visible. showError returns early while the cover is showing, and hideError acts only while it is
 * showing. Codes 4002, 4003 and 4005 pick the network strings and image; every other code picks
 * the server ones.
 */
package com.cf.balalaper.modules.common.networkerror

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cf.balalaper.AppResources
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

class ErrorCoverHelper {
    companion object {
        fun showErrorToast(code: Int) {
            // Any other code, including 0 or a negative one, gets the server toast.
            val resId = when (code) {
                4002,
                4003,
                4005 -> R.string.network_error_toast

                else -> R.string.server_error_toast
            }
            ToastUtils.show(resId)
        }

        fun showError(context: Context?, lvCover: FrameLayout, error: Int, retryCallback: () -> Unit) {
            // A second call while the cover is up is ignored, so the first error's texts and retry
            // callback stay in place.
            if (isShowing(lvCover)) {
                return
            }
            lvCover.visibility = View.VISIBLE
            lvCover.findViewById<LinearLayout>(AppResources.Ids.errorLayout).visibility = View.VISIBLE
            var server_tip: String? = context?.getString(R.string.server_error_tips)
            var desc: String? = context?.getString(R.string.server_error)
            var showRetryButton = true
            var tipId = R.drawable.server_error
            //判断是否与网络相关
            if (error == 4003 ||
                error == 4002 ||
                error == 4005
            ) {
                server_tip = context?.getString(R.string.network_error_tips)
                desc = context?.getString(R.string.network_error)
                tipId = R.drawable.network_error
                showRetryButton = false
            }
            // For the three network codes, showRetryButton is false and serverErrorView is gone;
            // for any other code it is visible.
            lvCover.findViewById<View>(AppResources.Ids.serverErrorView).visibility =
                if (showRetryButton) View.VISIBLE else View.GONE
            // The code is appended in parentheses, e.g. error 500 gives the server tip followed by
            // "(500)". With a null context, the template prints "null" for the tip.
            lvCover.findViewById<TextView>(AppResources.Ids.errorTips).text = "$server_tip($error)"
            lvCover.findViewById<TextView>(AppResources.Ids.errorDesc).text = desc
            lvCover.findViewById<ImageView>(AppResources.Ids.errorImage).setImageResource(tipId)
            // Each call replaces the listener. The cover is hidden before retryCallback runs, so
            // the callback can call showError again without isShowing blocking it.
            lvCover.findViewById<TextView>(AppResources.Ids.retryButton).setOnClickListener {
                lvCover.visibility = View.GONE
                lvCover.findViewById<LinearLayout>(AppResources.Ids.errorLayout).visibility = View.GONE
                retryCallback()
            }
        }

        fun hideError(lvCover: FrameLayout) {
            if (isShowing(lvCover)) {
                lvCover.visibility = View.GONE
                lvCover.findViewById<LinearLayout>(AppResources.Ids.errorLayout).visibility = View.GONE
            }
        }

        /**
         * A visible frame whose error layout is gone reads as not showing.
         */
        fun isShowing(lvCover: FrameLayout): Boolean {
            return (lvCover.visibility == View.VISIBLE && lvCover.findViewById<LinearLayout>(AppResources.Ids.errorLayout).visibility == View.VISIBLE)
        }
    }

}
