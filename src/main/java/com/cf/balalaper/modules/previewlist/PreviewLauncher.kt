/*
 * Starts the preview screen without putting PreviewParams in the Intent: launch keeps them in an
 * in-memory map under a random UUID and sends only that key, and the screen reads them back once
 * through consumeParams. launchFromFlutter converts a Flutter map and either hands it to
 * DetailListLauncher or parses it into params and calls launch.
 */
package com.cf.balalaper.modules.previewlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cf.balalaper.modules.previewlist.data.Flutter2NativeData
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.balalaper.modules.wp3d.detaillist.DetailListLauncher
import java.util.HashMap
import java.util.UUID

object PreviewLauncher {

    private const val EXTRA_PARAM_KEY = "param"
    /**
     * Source value that sends a Flutter request to DetailListLauncher instead of this preview
     * screen.
     */
    private const val WP3D_SOURCE_FROM = 9

    // Params are kept here under a random key; only the key travels in the Intent
    private val pendingParams = HashMap<String, PreviewParams>()

    @JvmStatic
    fun consumeParams(intent: Intent?): PreviewParams? {
        // remove means each launch's params can be read only once, so a second call with the same
        // Intent returns null, as does a null Intent.
        return if (intent == null) null else pendingParams.remove(intent.getStringExtra(EXTRA_PARAM_KEY))
    }

    @JvmStatic
    fun launch(context: Context, params: PreviewParams) {
        val index = UUID.randomUUID().toString()
        pendingParams[index] = params
        val intent = Intent(context, PreviewActivity::class.java)
        intent.putExtra(EXTRA_PARAM_KEY, index)
        if (context !is Activity) {
            // A non-Activity context, such as the application, needs NEW_TASK to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun launchFromFlutter(context: Context, map: Map<String, Any>?) {
        val data = Flutter2NativeData.fromMap(map)
        // A null conversion result or a missing source compares unequal to 9 and takes the else
        // branch.
        if (data?.source?.from == WP3D_SOURCE_FROM) {
            DetailListLauncher.launchFromFlutter(context, data)
        } else {
            // If the map could not be converted or parsed, nothing is launched.
            val params = data?.parse2PreviewData() ?: return
            launch(context, params)
        }
    }

    @JvmStatic
    fun logDebug(logMsg: String) = PreviewLogger.logDebug(logMsg)
}
