/*
 * Initializes MMKV key-value storage for the application, then sets up the paper widget render
 * manager.
 */
package com.cf.balalaper.application.startup

import android.app.Application
import com.cf.balalaper.widget.PaperWidgetRenderManager
import com.tencent.mmkv.MMKV

class MmkvStartupTask : StartupTask {
    override fun init(application: Application) {
        MMKV.initialize(application)
        PaperWidgetRenderManager.init(application)
    }
}
