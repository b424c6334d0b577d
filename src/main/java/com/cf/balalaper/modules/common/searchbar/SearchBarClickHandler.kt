/*
 * Wires three tapped areas of a SearchBarView to actions, and each tap also sends a report tagged
 * 13 with a value for that action. Listeners are bound once from init, so building the handler is
 * enough, and it keeps no state beyond its constructor arguments. The sign area opens daily
 * check-in, first going through login when the user is logged out. The search area opens search
 * with the bar's hint and the given type.
 */
package com.cf.balalaper.modules.common.searchbar

import android.view.View
import com.cf.balalaper.ActionListener
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.login.LoginListener
import com.cf.balalaper.modules.report.MainPageReport
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SearchBarClickHandler(
    private val listener: ActionListener?,
    private val searchBarView: SearchBarView,
    private val type: Int
) {
    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        searchBarView.viewBinding.signRoot.setOnClickListener { onLoginClick(it) }
        searchBarView.viewBinding.searchRoot.setOnClickListener { onHintClick(it) }
        searchBarView.viewBinding.homeAddButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onLoginClick(v: View) {
        // The login check suspends, so it runs in a launched coroutine. The lines after this block
        // run at once, before the check ends.
        MainScope().launch {
            if (!LoginHelper.isLoggedInSuspend() ) {
                LoginHelper.launchLogin(19, callback = object : LoginListener {
                    override fun onResult(success: Boolean) {
                        if(success){
                            listener?.getEngine()
                            FlutterPages.openDailyCheckIn()
                        }
                    }
                })
            }else{
                FlutterPages.openDailyCheckIn()
            }
        }
        // Runs on every tap whatever the login state; a successful login calls it again from the
        // callback.
        listener?.getEngine()

        reportEvent(25)
    }

    private fun onHintClick(v: View) {
        // The hint is read at tap time, so search opens with whatever the bar holds then.
        FlutterPages.openSearch(searchBarView.hint,type)
        reportEvent(11)
    }

    private fun onCloseClick(v: View) {
        listener?.getWidgetManager()
        reportEvent(12)
    }

    private fun reportEvent(value: Int) {
        //报告
        MainPageReport.report(13, value)
    }
}
