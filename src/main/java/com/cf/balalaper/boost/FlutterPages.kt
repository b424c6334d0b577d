/*
 * Gives fixed entry points for opening screens. Each one builds an argument map with the key names
 * its page reads and forwards it to FlutterPageRouter. Every Flutter page here opens as a
 * transparent container and passes through the router's repeat guard. openWebView instead goes to
 * the native web activity.
 */
package com.cf.balalaper.boost

import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs

class FlutterPages {

    companion object {
        /**
         * Returns the companion itself, so FlutterPages.pages exposes the same functions.
         */
        val pages get() = this

        // Dialog actions
        fun openDialog(dialog: FlutterDialogs, map: Map<String, Any?>? = null) {
            FlutterPageRouter.openFlutterDialog(dialog, map)
        }

        // WebView actions
        fun openWebView(url: String, title: String) {
            // Only url and title are sent, so the web page starts at scroll 0 with the default
            // white status bar color.
            FlutterPageRouter.openActivity(
                "native_web_view_activity",
                mutableMapOf("url" to url, "title" to title)
            )
        }

        // Browse pages
        fun openSubject() {
            FlutterPageRouter.openFlutterPage("flutter_subject")
        }
        fun openContest() {
            FlutterPageRouter.openFlutterPage("flutter_contest")
        }
        fun openPopularAuthor() {
            FlutterPageRouter.openFlutterPage("flutter_popular_author")
        }
        
        // User-related pages
        fun openAuthorPage(uid: String, nickname: String?, avatar: String?) {
            // A null nickname or avatar is sent as an empty string, so the page always receives
            // String values.
            FlutterPageRouter.openFlutterPage(
                "flutter_author_page",
                mutableMapOf(
                    "uid" to uid,
                    "nick" to (nickname ?: ""),
                    "avatar" to (avatar ?: "")
                )
            )
        }
        
        // Tag and category pages
        fun openTagCategory(
            cname: String,
            tName: String,
            cid: Int,
            tid: Int,
            isLive: Boolean,
            wpType: Int? = null
        ) {
            // A null wpType is sent as 0. cname and tName travel under "categoryName" and
            // "tagName".
            FlutterPageRouter.openFlutterPage(
                "flutter_tag_category_page",
                mutableMapOf(
                    "categoryName" to cname,
                    "tagName" to tName,
                    "cid" to cid,
                    "tid" to tid,
                    "isLive" to isLive,
                    "isLive" to isLive,
                    "wpType" to (wpType ?: 0)
                )
            )
        }
        
        // Search
        fun openSearch(hint: String, from: Int) {
            // The hint travels under the key "hitText", and from travels under "from".
            FlutterPageRouter.openFlutterPage(
                "flutter_search",
                mutableMapOf("from" to from,"hitText" to hint)
            )
        }
        
        // Report and copyright
        fun openCopyrightReport(wid: Int, imgUrl: String, wtype: Int) {
            FlutterPageRouter.openFlutterPage(
                "flutter_copyright_report_page",
                mutableMapOf(
                    "wid" to wid,
                    "url" to imgUrl,
                    "wtype" to wtype
                )
            )
        }
        
        // Daily check-in
        fun openDailyCheckIn() {
            // Sends the fixed values 1 for "check_in_source" and 19 for "login_source", with no
            // caller input.
            FlutterPageRouter.openFlutterPage(
                "flutter_daily_check_in",
                mutableMapOf(
                    "check_in_source" to 1,
                    "login_source" to 19
                )
            )
        }
    }
}
