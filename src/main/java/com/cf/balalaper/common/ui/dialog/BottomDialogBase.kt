/*
 * Base for dialogs anchored at the bottom of the screen: full width, wrap-content height, no title
 * bar. In onCreate the subclass's createView becomes the content, then onContentCreated runs, then
 * the dialog registers itself as show and dismiss listener so BaseDialog posts its events.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.cmcm.cfwallpaper.R

abstract class BottomDialogBase(ctx: Context, themeResId: Int = R.style.DlgUI_Dialog_Bottom) : BaseDialog(ctx, themeResId) {

    init {
        val window = window
        // Window features must be requested before any content is set, which is why this runs in
        // init.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }?.also {
            window?.attributes = it
        }

        // Because BaseDialog's flag starts false, this fires onCancelableChanged(true) during
        // construction, before any subclass's own properties are initialized.
        setCancelable(true)
    }

    abstract fun createView(): View

    open fun onContentCreated() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createView())
        onContentCreated()
        setOnDismissListener(this)
        setOnShowListener(this)
    }
}
