/*
 * Opens the protocol URL dialog and the subscription dialog, and reports the user's answer through
 * a single callback. A null argument skips its dialog and reports false at once. The combined flow
 * shows the URL dialog first and, only after agreement with popInfo present, hands the same
 * callback to SubscriptionDialog.
 */
package com.cf.balalaper.modules.popup.dialog

import android.content.Context

object PopDialogLauncher {
    fun showUrlDialog(
        context: Context,
        url: String?,
        source: Int,
        callback: (Boolean) -> Unit,
    ) {
        if (url == null) {
            callback(false)
            return
        }
        UrlPopDialog(context, url, source, callback).show()
    }

    fun showPopInfoDialog(
        context: Context,
        popInfo: PopInfo?,
        source: Int,
        callback: (Boolean) -> Unit,
    ) {
        if (popInfo == null) {
            callback(false)
            return
        }
        SubscriptionDialog(context, popInfo, source, callback).show()
    }

    fun showUrlOrPopInfoDialog(
        context: Context,
        url: String?,
        popInfo: PopInfo?,
        source: Int,
        callback: (Boolean) -> Unit,
    ) {
        // An empty url is treated like null and goes straight to popInfo.
        if (url != null && url.isNotEmpty()) {
            // Declining, or agreeing with popInfo null, ends with the URL answer: agreeing with
            // null popInfo reports true.
            showUrlDialog(context, url, source) { agree ->
                if (popInfo == null || !agree) {
                    callback(agree)
                    return@showUrlDialog
                }
                if (agree) {
                    showPopInfoDialog(context, popInfo, source, callback)
                }
            }
        } else {
            showPopInfoDialog(context, popInfo, source, callback)
        }
    }
}
