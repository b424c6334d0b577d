package com.cf.balalaper.modules.previewlist.setting_check.factory

import com.cf.balalaper.modules.previewlist.setting_check.AdPayCheck
import com.cf.balalaper.modules.previewlist.setting_check.LoginStateCheck
import com.cf.balalaper.modules.previewlist.setting_check.NormalPayCheck
import com.cf.balalaper.modules.previewlist.setting_check.SettingCheck2
import com.cf.balalaper.modules.previewlist.setting_check.ThemeWidgetAdPayCheck
import com.cf.balalaper.modules.previewlist.setting_check.UserVipStateCheck
import com.cf.balalaper.modules.previewlist.setting_check.Wp3DPayCheck
import com.cf.balalaper.modules.previewlist.setting_check.WpAuthorIsSelfCheck
import com.cf.balalaper.modules.previewlist.setting_check.WpHadPayWithAdCheck
import com.cf.balalaper.modules.previewlist.setting_check.WpStateCheck

// The unlock chains, run in order until a check passes or fails: own wallpaper, login, VIP,
// already bought, then payment (fish for wallpapers, VIP for 3D); ad items: own, VIP, ad already
// paid, then the reward ad (the theme-widget ad for the extended list).

class StandardCheckList {
    fun createChecks(): List<SettingCheck2> =
        listOf(WpAuthorIsSelfCheck(), LoginStateCheck(), UserVipStateCheck(), WpStateCheck(), NormalPayCheck())
}

class ExtendedCheckList {
    fun createChecks(): List<SettingCheck2> =
        listOf(WpAuthorIsSelfCheck(), LoginStateCheck(), UserVipStateCheck(), WpStateCheck(), Wp3DPayCheck())
}

class StandardAdCheckList {
    fun createChecks(): List<SettingCheck2> =
        listOf(WpAuthorIsSelfCheck(), UserVipStateCheck(), WpHadPayWithAdCheck(), AdPayCheck())
}

class ExtendedAdCheckList {
    fun createChecks(): List<SettingCheck2> =
        listOf(WpAuthorIsSelfCheck(), UserVipStateCheck(), WpHadPayWithAdCheck(), ThemeWidgetAdPayCheck())
}
