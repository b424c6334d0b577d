package com.cf.commonlibrary.base.page

interface OnRetryListener {
    fun onRetry()
}
