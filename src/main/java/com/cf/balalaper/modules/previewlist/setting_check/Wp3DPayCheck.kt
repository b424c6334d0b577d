/*
 * Gates a paid item behind a payment step: items with priceType 0 pass at once, and otherwise a
 * dialog or a report runs on the main thread while the suspended check waits on a shared Job. The
 * dialog listener writes result before it completes the job, so result is read only after join
 * returns.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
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

class Wp3DPayCheck : SettingCheck() {
    override suspend fun check(
        item: ListItem<*>,
        activity: Activity,
        source: PreviewSource?
    ): SettingCheckStep {
        if (item.priceType() == 0) return SettingCheckStep.PASSED
        // Stays false unless the dialog listener reports true, so the report branch always ends in
        // FAILED.
        var result = false
        val completableJob = Job()
        MainScope().launch(Dispatchers.Main) {
            if (PopRouter.shouldShowVipDialog()) PayWithVipDialog(
                activity as AppCompatActivity,
                item,
                object : ToggleListener {
                    override fun onResult(isCanGoNext: Boolean) {
                        result = isCanGoNext
                        // The job is completed after the assignment so the value is set before
                        // join resumes the check.
                        completableJob.complete()
                    }
                },
                source
            ).show()
            else {
                PopRouter.reportPopType(item.id(), source =source)
                completableJob.complete()
            }
        }
        // Suspends until the dialog listener (or, with no dialog, the report) completes the job.
        completableJob.join()
        if (result) {
            return SettingCheckStep.PASSED
        }
        return SettingCheckStep.FAILED
    }
}
