/*
 * Does the same wiring as SearchBarClickHandler, but for a WpSearchBarView. Reports are tagged 14,
 * and the search type is mutable instead of fixed. Construction binds the sign, search and
 * add-button taps, and the type can be changed later through setType. The sign tap opens daily
 * check-in, going through login first when logged out. The search tap passes the view's current
 * keyword and the type to FlutterPages.openSearch.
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

class WpSearchBarClickHandler(
    private val listener: ActionListener?,
    private val searchBarView: WpSearchBarView
) {
    init {
        bindClickListeners()
    }

    /**
     * Its initializer runs after init has bound the listeners; only the click lambdas read it, so
     * the order does not matter. It defaults to 1 until setType is called.
     */
    private var type: Int = 1

    private fun bindClickListeners() {
        searchBarView.viewBinding.signRoot.setOnClickListener { onLoginClick(it) }
        searchBarView.viewBinding.searchRoot.setOnClickListener { onHintClick(it) }
        searchBarView.viewBinding.homeAddButton.setOnClickListener { onCloseClick(it) }
    }


    fun setType(type: Int) {
        this.type = type
    }

    private fun onLoginClick(v: View) {
        // The login check suspends, so it runs in a coroutine. The getEngine call and the report
        // below run before it finishes.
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
        listener?.getEngine()

        reportEvent(25)
    }

    private fun onHintClick(v: View) {
        // getHint returns the keyword the view's rotation last showed, or an empty string before
        // the first one appears.
        FlutterPages.openSearch(searchBarView.getHint(),type)
        reportEvent(11)
    }

    private fun onCloseClick(v: View) {
        listener?.getWidgetManager()
        reportEvent(12)
    }

    private fun reportEvent(value: Int) {
        //报告
        MainPageReport.report(14, value)
    }
}
