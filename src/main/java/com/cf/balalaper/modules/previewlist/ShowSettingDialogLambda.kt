/*
 * Preloads downloadChecker with the activity from activityRef, which may be null.
 */
package com.cf.balalaper.modules.previewlist

class ShowSettingDialogLambda(private val viewModel: PreviewViewModel){
    suspend operator fun invoke() {

        viewModel.downloadChecker.preloadIfNeed(viewModel.activityRef?.get())

    }
}
