package com.cf.testutil

import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cf.stepcount.StepRepositoryImpl
import org.robolectric.RuntimeEnvironment

/** StepCountManager (a process singleton) keeps the step store of the first test's app: point it at this test's app. */
fun resetStepCountManager() {
    StepCountManager::class.java.getDeclaredField("database\$delegate").apply { isAccessible = true }
        .set(StepCountManager.instance, lazyOf(StepRepositoryImpl(RuntimeEnvironment.getApplication())))
}
