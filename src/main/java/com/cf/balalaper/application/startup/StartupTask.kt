package com.cf.balalaper.application.startup

import android.app.Application

/** One process's start-up work, run by MainApplication.initProcess. */
interface StartupTask {
    fun init(application: Application)
}
