package com.cf.balalaper.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The launcher's answer to PinWidgetHelper.requestPin ("action_create_widget"): the pinned widget's
 * new id takes over the temporary widget's config and snapshot.
 */
class WidgetPinReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val tempWidgetId = intent.getStringExtra("temp_widget_id") ?: return
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        PaperAppWidgetEventHandler.instance.finishAddingWidget(
            tempWidgetId, appWidgetId.toString(), intent.getBooleanExtra("is_delete_temp_widget", true)
        )
    }
}
