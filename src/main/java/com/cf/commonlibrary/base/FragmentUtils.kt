package com.cf.commonlibrary.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    fun addFragment(manager: FragmentManager, fragment: Fragment, containerId: Int, tag: String) {
        manager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss()
    }
}
