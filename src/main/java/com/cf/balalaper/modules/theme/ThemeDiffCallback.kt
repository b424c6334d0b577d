/*
 * Gives the base paper diff callback its content check for theme items: two entries count as the
 * same when both cast to Detail and their id values are equal.
 */
package com.cf.balalaper.modules.theme

import com.cf.balalaper.modules.common.adapter.PaperDiffCallback
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.theme.data.Detail

class ThemeDiffCallback(oldList: List<CommonPaperData>, newList: List<CommonPaperData>) : PaperDiffCallback(oldList, newList) {

    override fun areDefaultContentsTheSame(oldItem: CommonPaperData, newItem: CommonPaperData): Boolean {
        oldItem as Detail
        newItem as Detail
        return oldItem.id == newItem.id
    }
}
