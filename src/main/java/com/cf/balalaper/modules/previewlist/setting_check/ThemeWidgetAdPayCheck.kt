/*
 * Handles only items of price type 2 and asks the user to watch an ad through PayWithAdDialog, at
 * most once per item id. Ids that succeed are kept in a companion list shared by every instance,
 * so a later check of the same id skips the dialog. Like the other pay checks, it waits on a Job
 * that the dialog's listener completes.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.ui.dialog.PayWithAdDialog
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ThemeWidgetAdPayCheck :SettingCheck(){

    companion object {
        /**
         * Held only in memory, so it starts empty in each new process; an id is added only after
         * it fails containsItem.
         */
        private val lastItemCount = mutableListOf<Int>()
        private fun addItem(id:Int){
            lastItemCount.add(id)
        }

        private fun containsItem(id:Int):Boolean{
            return lastItemCount.contains(id)
        }

    }
    override suspend fun check(item: ListItem<*>, activity: Activity, source: PreviewSource?): SettingCheckStep {
        if (item.priceType() != 2){
            return SettingCheckStep.NEXT
        }

        if (containsItem(item.id())){
            return SettingCheckStep.NEXT
        }

        var result = false
        val temp = Job()

        // MainScope uses the main dispatcher, so the dialog is built on the UI thread.
        MainScope().launch {
            val fishDialog = PayWithAdDialog(activity,item,object : ToggleListener {
                override fun onResult(success: Boolean) {
                    result = success
                    temp.complete()
                }
            },source)
            fishDialog.show()
        }
        // Suspend until the dialog reports its result
        temp.join()

        // On success it returns NEXT, not PASSED, after recording the watch and storing the id.
        if (result){
            recordWatchedAd()
            if (isPassedSuspend()) AdPayCheck.reportSuccess(item)
            addItem(item.id())
        }else{
            return SettingCheckStep.FAILED
        }

        return SettingCheckStep.NEXT
    }


}
