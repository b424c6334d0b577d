/*
 * Asks the user to pay for a preview item through a dialog, for every price type except 2, which
 * passes straight to NEXT. The check suspends on a Job while a dialog runs on the main thread. The
 * dialog's listener stores its outcome in a local flag and completes the job, and that flag then
 * picks PASSED or FAILED. With promotion on and no fish, a VIP dialog appears only when PopRouter
 * allows it; otherwise the pop type is reported and the check fails.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.ui.dialog.PayWithFishDialog
import com.cf.balalaper.common.ui.dialog.PayWithVipDialog
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.PopRouter
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NormalPayCheck : SettingCheck() {
    override suspend fun check(item: ListItem<*>, activity: Activity,source: PreviewSource?): SettingCheckStep {

        // Set by the listener on the main thread and read only after join returns.
        var result = false
        if (item.priceType() == 2){
            return SettingCheckStep.NEXT
        }
        // A one-shot signal: if no path completes it, join never returns and the check stays
        // suspended.
        val temp = Job()

        MainScope().launch(Dispatchers.Main){
            if (AccountManagerProxy.isPromotion() && !AccountManagerProxy.isHaveFish()){
                if (PopRouter.shouldShowVipDialog()) {
                    // Precondition: the activity must be an AppCompatActivity, or this cast throws
                    // inside the launched coroutine.
                    val vipDialog = PayWithVipDialog(activity as AppCompatActivity,item,object :
                        ToggleListener{
                        override fun onResult(success: Boolean) {
                            result = success
                            temp.complete()
                        }
                    },source)
                    vipDialog.show()
                }else{
                    // No dialog is shown here, so result stays false and the step becomes FAILED.
                    PopRouter.reportPopType(item.id(),source)
                    temp.complete()
                }
            }else{
                val fishDialog = PayWithFishDialog(activity as AppCompatActivity,item,object :
                    ToggleListener {
                    override fun onResult(success: Boolean) {
                        result = success
                        temp.complete()
                    }
                },source)

                fishDialog.show()
            }
        }
        // Suspend until the dialog (or the report) completes the job
        temp.join()
        // Example: the fish dialog reports success=true, so result is true and the step is PASSED.
        return if (result){
            SettingCheckStep.PASSED
        }else {
            SettingCheckStep.FAILED
        }
    }
}
