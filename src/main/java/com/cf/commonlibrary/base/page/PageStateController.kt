package com.cf.commonlibrary.base.page

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Switches between the loading container, the error container and the content view.
 */
class PageStateController(
    private val loadingPage: Fragment?,
    private val errorPage: Fragment?,
    private val content: View,
    private val loadingContainer: View,
    private val errorContainer: View
) : PageController {
    override fun showPage(page: Int) {
        loadingContainer.visibility = if (page == 1 && loadingPage != null) View.VISIBLE else View.GONE
        errorContainer.visibility = if (page == 2 && errorPage != null) View.VISIBLE else View.GONE
        content.visibility = if (page == 3) View.VISIBLE else View.INVISIBLE
    }
}
