package com.cf.balalaper.modules.previewlist

import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem

/**
 * Sets the call show ringtone when the option is checked and the item allows it, then runs [onDone].
 */
internal class CheckAndRunAction(
    private val vm: PreviewViewModel,
    private val item: ListItem<*>,
    private val activity: AppCompatActivity,
    private val path: String,
    private val onDone: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Compared with true, so a null LiveData value counts as unchecked.
        if (vm.getCheckedLiveData().getValue() == true) {
            if (item.isLive()) {
                vm.setCallShowRingtone(activity, path, item.name())
            }
        }
        // Runs whether or not the ringtone was set.
        onDone.invoke()
    }
}
