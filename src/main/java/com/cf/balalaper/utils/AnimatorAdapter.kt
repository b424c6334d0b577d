package com.cf.balalaper.utils

typealias AnimatorAdapter = android.animation.AnimatorListenerAdapter
