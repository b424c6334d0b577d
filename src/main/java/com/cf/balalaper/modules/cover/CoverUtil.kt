/*
 * Shows, hides and checks the visibility of a cover overlay made of a FrameLayout and its
 * coverContent child, and decides from two guide flags whether the cover should appear.
 */
package com.cf.balalaper.modules.cover

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cf.balalaper.AppResources
import com.cf.balalaper.boost.FlutterPages

class CoverUtil {
    companion object CoverHelper {
        private fun onCoverClick(view: View) {
            FlutterPages.pages.openPopularAuthor()
        }

        /**
         * Does nothing if the cover is already showing. Otherwise it makes both views visible and
         * binds the click listener on coverAction again.
         */
        fun show(lvCover: FrameLayout) {
            if (CoverUtil.isShowing(lvCover)) {
                return
            }
            lvCover.visibility = View.VISIBLE
            lvCover.findViewById<LinearLayout>(AppResources.Ids.coverContent).visibility = View.VISIBLE

            // Tapping coverAction is forwarded to FlutterPages.pages.openPopularAuthor().
            lvCover.findViewById<LinearLayout>(AppResources.Ids.coverAction)
                .setOnClickListener(CoverHelper::onCoverClick)
        }

        fun shouldShowCover(lockGuide: Boolean, dismissGuide: Boolean): Boolean {
            return lockGuide and !dismissGuide
        }

        /**
         * Acts only when both views are visible, so a frame that is shown while coverContent is
         * hidden is left as it is.
         */
        fun hide(lvCover: FrameLayout) {
            if (isShowing(lvCover)) {
                lvCover.visibility = View.GONE
                lvCover.findViewById<LinearLayout>(AppResources.Ids.coverContent).visibility =
                    View.GONE
            }
        }

        /**
         * Both the frame and its coverContent child must be VISIBLE; if either one is hidden, the
         * cover counts as not showing.
         */
        fun isShowing(lvCover: FrameLayout): Boolean {
            return if (lvCover.visibility == View.VISIBLE &&
                lvCover.findViewById<LinearLayout>(AppResources.Ids.coverContent).visibility ==
                View.VISIBLE
            ) true else false
        }

    }


}
