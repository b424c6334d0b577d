package com.cf.balalaper.common

import androidx.appcompat.app.AppCompatActivity

/** The app's base activity. */
open class BaseActivity : AppCompatActivity()
