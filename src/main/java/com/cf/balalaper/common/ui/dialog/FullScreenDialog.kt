/*
 * Base for dialogs that cover the whole screen, with translucent status bar and transparent system
 * bars. onCreate sets the subclass's createView as content, then calls onContentCreated. Unlike
 * BottomDialogBase it registers no show or dismiss listener and never calls setCancelable, so
 * BaseDialog's events and cancel hook fire only if a subclass triggers them.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cmcm.cfwallpaper.R

abstract class FullScreenDialog(ctx: Context) : BaseDialog(ctx, R.style.DlgUI_Dialog) {

    init {
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.TRANSPARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }?.also {
            window?.attributes = it
        }
    }

    abstract fun createView(): View

    open fun onContentCreated() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createView())
        onContentCreated()
    }
}
