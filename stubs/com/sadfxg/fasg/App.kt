// Stand-in for the packer's base application class com.sadfxg.fasg.App (not served): a plain Application.
package com.sadfxg.fasg

import android.app.Application

open class App(@Suppress("UNUSED_PARAMETER") flag: Int) : Application()
