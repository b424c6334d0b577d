/*
 * Answers a page's file input by opening AlbumDelegateActivity. It passes the accepted MIME types
 * as "EXT_TYPES" and hands over the WebView's callback through a static setter before the start.
 * Returning true tells the WebView that the app now owns the callback, which must later receive
 * the chosen Uris or null.
 */
package com.cf.balalaper.modules.web.fragment

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.cf.balalaper.modules.web.AlbumDelegateActivity

class FileChooserClient : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val context = webView.context
        val intent = Intent(context, AlbumDelegateActivity::class.java)
        intent.putExtra("EXT_TYPES", fileChooserParams.acceptTypes)
        AlbumDelegateActivity.setFilePathCallback(filePathCallback)
        // The WebView's context need not be an Activity, so the new-task flag is always added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
