package com.cf.balalaper.widget.clickhandle

import android.app.Activity
import android.os.Bundle

/**
 * Target of the click intents built by buildClickIntent: hands the intent to the handler it names
 * and closes.
 */
class WidgetHandleClickProxyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WidgetClickHandleFacade.handle(this, intent)
        finish()
    }
}
