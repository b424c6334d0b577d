package com.cf.balalaper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cf.balalaper.modules.tabwallpaper.WpCatTabName

/** State the main screen's tabs share: the wallpaper sub-tab now shown (live or static). */
class MainViewModel : ViewModel() {
    val selectedTab = MutableLiveData<WpCatTabName>()
}
