/*
 * Shows short toasts from a string resource id or literal text, using the MainApplication context
 * so callers pass none.
 */
package com.cf.balalaper.utils

import android.widget.Toast
import com.cf.balalaper.application.MainApplication

class ToastUtils {
    companion object Toaster {
        fun show(msgId: Int) {
            Toast.makeText(MainApplication.getContext(), msgId, Toast.LENGTH_SHORT).show()
        }

        fun show(text: String) {
            Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show()
        }
    }
}
