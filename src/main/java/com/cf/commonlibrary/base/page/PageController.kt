package com.cf.commonlibrary.base.page

/**
 * Shows one state of a page: 1 loading, 2 error, 3 content.
 */
interface PageController {
    fun showPage(page: Int)
}
