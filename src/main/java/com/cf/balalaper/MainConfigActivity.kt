package com.cf.balalaper

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of MainActivity: its log tag, and how the latest intent reached it. An intent from a home-screen
 * widget counts as a start from outside the app and as already handled, so it opens no home dialog.
 */
open class MainConfigActivity : AppCompatActivity() {
    protected val tag: String = "MainActivity"
    private var intentHandled = false
    private var startFromExternal = false

    fun isIntentHandled() = intentHandled

    fun setIntentHandled(handled: Boolean) {
        intentHandled = handled
    }

    fun isStartFromExternal() = startFromExternal

    private fun readLaunchIntent(intent: Intent?) {
        startFromExternal = intent?.hasExtra("com.cf.paper.extra_pending_app_widget_id") == true
        if (startFromExternal) intentHandled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readLaunchIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        readLaunchIntent(intent)
    }
}
