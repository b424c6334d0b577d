/*
 * Plain dialog with no title bar that is cancelable and closes on an outside touch by default. Its
 * two nested builders supply the body that DialogBuilder.build places in the content frame: one
 * returns a view handed in by the caller, the other inflates a message layout.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.cmcm.cfwallpaper.R

open class CommonDialog(context: Context) : BaseDialog(context, R.style.DlgUI_Dialog) {

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // DialogBuilder.build later applies its own cancel flags, which replace these defaults.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    class CustomViewBuilder(val context: Context) : DialogBuilder<CustomViewBuilder>(context) {
        private var contentView: View? = null
        /**
         * Returns null when setContentView was never called, so build adds no body.
         */
        override fun buildContent(commonDialog: CommonDialog, context: Context): View? {
            return contentView
        }

        /**
         * Sets the builder's body view only; the dialog's content view is set in
         * DialogBuilder.build.
         */
        fun setContentView(contentView: View): CustomViewBuilder {
            this.contentView = contentView
            return this
        }
    }

    class MessageBuilder(context: Context) : DialogBuilder<MessageBuilder>(context) {
        private var message: CharSequence? = null

        override fun buildContent(commonDialog: CommonDialog, context: Context): View {
            // Inflated without a parent; a message never set leaves the text view showing nothing.
            val v = LayoutInflater.from(context).inflate(R.layout.dialog_content_message, null, false)
            val textView = v.findViewById<TextView>(R.id.dlg_content_message)
            textView.text = message
            return v
        }

        fun setMessage(message: CharSequence): MessageBuilder {
            this.message = message
            return this
        }
    }

}
