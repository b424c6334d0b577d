package com.cf.cffloat.callback

interface OnPermissionResultListener {
    fun onResult(isOpen: Boolean)
}
