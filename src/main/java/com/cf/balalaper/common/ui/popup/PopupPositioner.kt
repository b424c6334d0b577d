/*
 * Computes where a popup goes relative to an anchor view. The popup is always flush with the
 * screen's right edge and sits either above or below the anchor. The result holds x, y and a third
 * slot set to 1 for above or 2 for below.
 */
package com.cf.balalaper.common.ui.popup

import android.view.View
import com.cf.balalaper.utils.DisplayUtils

object PopupPositioner {
    fun calculatePosition(anchorView: View, contentView: View, adjustDirection: Int): IntArray {
        val bottomRequired = 1

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        val anchorHeight = anchorView.height
        val screenHeight: Int = DisplayUtils.getScreenHeight(anchorView.context)
        val screenWidth: Int = DisplayUtils.getScreenWidth(anchorView.context)

        // measure(0, 0) passes unspecified specs, so the content reports its natural size even
        // before it has been shown.
        contentView.measure(0, 0)

        val contentHeight = contentView.measuredHeight
        val contentWidth = contentView.measuredWidth

        // This is the space from the anchor's bottom to the screen bottom. With a screen of 2000,
        // an anchor top of 1800 and a height of 100, it leaves 100, so content 300 tall goes above
        // at y 1500.
        val yOffsetTop = screenHeight - location[1] - anchorHeight

        val relation: Int
        val result: IntArray

        // A direction of 1 forces above and 2 forces below; any other value places the popup above
        // only when the space below is too small.
        if (adjustDirection == bottomRequired || (adjustDirection != 2 && yOffsetTop < contentHeight)) {
            result = IntArray(3) { -1 }
            result[0] = screenWidth - contentWidth
            result[1] = location[1] - contentHeight
            relation = 1
        } else {
            result = IntArray(3) { -1 }
            result[0] = screenWidth - contentWidth
            result[1] = location[1] + anchorHeight
            relation = 2
        }

        result[2] = relation
        return result
    }
}
