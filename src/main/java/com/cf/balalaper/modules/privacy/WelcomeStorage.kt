/*
 * Tracks through a stored boolean whether the privacy dialog still has to be shown; agreeing sets
 * it and reports the agreement in a background coroutine.
 */
package com.cf.balalaper.modules.privacy

import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.common.rpc.proxies.PrivacyRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WelcomeStorage {
    companion object {
        fun needShowPrivacy() = !FlutterPrefs.getBoolean("isShowedPrivacyDlg", false)
        fun agreePrivacyAgreement() {
            FlutterPrefs.setBoolean("isShowedPrivacyDlg", true)
            GlobalScope.launch { PrivacyRepository.agree() }
        }
    }
}
