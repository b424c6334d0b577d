/*
 * Base class for 3D wallpaper data that hands its type value on to CommonPaperData.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.cf.balalaper.modules.common.beans.CommonPaperData

open class Base3DData(var type: Int): CommonPaperData(type) {

    companion object {
        const val CLICKABLE_WP_ITEM_TYPE = 5
    }
}
