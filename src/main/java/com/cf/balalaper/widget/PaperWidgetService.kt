/*
 * Runs as a foreground service that keeps an ongoing notification and routes widget intents to
 * their handlers. onCreate creates the notification channel on Android 8+ and calls
 * startForeground right away. This is required because start launches the service with
 * startForegroundService on those versions. onStartCommand dispatches on the intent's action:
 * skin-change actions go to EventBus, and the others start rendering, handle clicks, save and
 * refresh a bound widget, or drop an unbound one. START_STICKY and the start call in onDestroy
 * both work to bring the service back after it stops.
 */
package com.cf.balalaper.widget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.cf.balalaper.MainActivity
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.clickhandle.WidgetClickHandleFacade
import com.cf.balalaper.widget.presister.WidgetConfig
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cmcm.cfwallpaper.R

class PaperWidgetService : Service() {

    /**
     * Set in onCreate and null before it.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * The same id is used when creating the channel and when tagging the notification, so the two
     * must stay equal.
     */
    private val CHANNEL_ID = "PaperWidgetNotificationID"
    private val CHANNEL_NAME = "PaperWidgetNotification"
    /**
     * The service is only ever started and cannot be bound.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //8.0以上需要通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_NONE
            // Calling this on every onCreate with the same id does not create a second channel.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            notificationManager?.createNotificationChannel(channel)
        }
        // Id 100 must match the cancel(100) in onDestroy.
        startForeground(100, buildNotification())
    }

    companion object {
        /**
         * With a null action, the intent carries none, and onStartCommand then matches no branch
         * and only keeps the service running.
         */
        fun start(context: Context, action: String? = null) {
            val intent = Intent(context, PaperWidgetService::class.java)
            action?.let {
                intent.action = action
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(100)
        Logger.logDebug("KeepAliveService", "KeepAliveService"  + "---->onDestroy，前台service被杀死")
        // Starts the service again after it is destroyed, through start's foreground start from O
        // on. A start the system refuses (the app in the background) is printed, and the service
        // stays stopped.
        try {
            start(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun buildNotification(): Notification {
        // Tapping the notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent each time the notification is built.
        val intent = Intent(applicationContext, MainActivity::class.java)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
                applicationContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.widget_notification_title))
            .setContentText(getString(R.string.widget_notification_desc))
            .setContentIntent(pendingIntent).apply {
                // Ongoing, so the user cannot swipe the notification away.
                setOngoing(true)
                // setChannelId exists only from Android 8, which is why it is guarded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.setChannelId(CHANNEL_ID)
                }

            }.build()

        return builder
    }

    /**
     * Refreshes only ids that PaperWidgetRenderManager reports as active. The id must be a numeric
     * string, since toInt throws otherwise.
     */
    private fun refreshWidget(widgetId: String, widgetConfig: WidgetConfig? = null, sizeType: WidgetType? = null) {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        if (PaperWidgetRenderManager.getActiveWidgetIds(this).contains(widgetId)) {
            WidgetProvider.refreshWidget(context = this, appWidgetManager, widgetId.toInt(), widgetConfig,sizeType)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // Checked before the null check. Any action with this prefix goes to EventBus with the
        // tapped widget's id as payload and ends handling.
        if(action?.startsWith("action_change_skin") == true){
            // A missing widget id arrives as 0.
            EventBus.post(action, intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            return START_STICKY
        }
        // Android can deliver a null intent when it restarts a sticky service, and in that case
        // nothing is dispatched.
        if (intent != null) {
            when(action){
                "action_start_widget_render" -> PaperWidgetRenderManager.startRendering()
                "action_handle_click" -> WidgetClickHandleFacade.handle(context = this, intent = intent)
                "com.cf.balalaper.widget.render.ACTION_BIND_UPDATE_WIDGET" -> {
                    val widgetId = intent.getStringExtra("widgetId")
                    val dataPayload = intent.getStringExtra("data")
                    if (widgetId != null && dataPayload != null) {
                        // The raw JSON is stored first, then parsed into a WidgetConfig and passed
                        // along, so the refresh does not read it back from the repository.
                        WidgetRepository.saveWidgetData(widgetId, dataPayload)
                        val widgetConfig = JsonUtils.parseClass(dataPayload, WidgetConfig::class.java)
                        refreshWidget(widgetId, widgetConfig)
                    }
                    // Runs even when an extra is missing. It sends an intent with no action, which
                    // onStartCommand ignores, so its only effect is to keep the service started.
                    start(this)
                }
                "com.cf.balalaper.widget.render.ACTION_UNBIND_UPDATE_UPTIME" -> {
                    val wid = intent.getStringExtra("widgetId")
                    // A missing size_type falls back to WidgetType.LITTE.
                    val st = (intent.getSerializableExtra("size_type") as WidgetType?) ?: WidgetType.LITTE
                    if (wid != null) {
                        // Clears the rendered cache and the render manager's entry before the
                        // refresh, which passes only the size type and no config.
                        RenderedWidgetCache.remove(wid)
                        PaperWidgetRenderManager.removeWidget(wid)
                        refreshWidget(wid, sizeType = st)
                    }
                }
            }
        }
        // Asks the system to recreate the service after it is killed, with a null intent.
        return START_STICKY
    }

}
