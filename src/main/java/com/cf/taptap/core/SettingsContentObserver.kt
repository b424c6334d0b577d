/*
 * Passes content change notifications to a callback, always with the Uri given at construction
 * rather than the one that changed.
 */
package com.cf.taptap.core

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

class SettingsContentObserver(
    handler: Handler,
    private val uri: Uri,
    private val listener: (selfChange: Boolean,uri: Uri?) -> Unit,

) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        listener.invoke(selfChange, uri)
    }

}
