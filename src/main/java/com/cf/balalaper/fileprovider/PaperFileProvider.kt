/*
 * Gives the app its own FileProvider subclass and builds a content authority from the package
 * name.
 */
package com.cf.balalaper.fileprovider

import android.content.Context
import androidx.core.content.FileProvider

class PaperFileProvider : FileProvider() {

    companion object {

        fun getAuthority(context: Context) = "${context.packageName}.PaperFileProvider"
    }
}
