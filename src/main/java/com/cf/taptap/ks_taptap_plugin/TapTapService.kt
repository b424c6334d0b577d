/*
 * Runs as a foreground service that listens for double and triple back taps and, on each tap,
 * opens a proxy activity carrying the first stored applet config. onCreate assembles the gesture
 * pipeline (a reflectively built content-observer factory, a TapGestureSensorImpl and a
 * PowerManagerWrapper) into a TapColumbusService. onStartCommand routes start and stop actions,
 * and the tapping flag keeps repeated start requests from launching another collector. Tap events
 * come from ChannelActions, are merged into one flow, collected in a background coroutine and
 * handled on the main thread.
 */
package com.cf.taptap.ks_taptap_plugin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.cf.taptap.core.TapColumbusService
import com.cf.taptap.core.TapGestureSensorImpl
import com.cf.taptap.core.actions.ChannelAction
import com.cf.taptap.core.actions.getRippleCount
import com.cf.taptap.core.getActivityManagerNative
import com.cf.taptap.ks_taptap_plugin.util.TapTapState
import com.cmcm.cfwallpaper.R
import com.google.android.systemui.columbus.ColumbusContentObserver
import com.google.android.systemui.columbus.ContentResolverWrapper
import com.google.android.systemui.columbus.PowerManagerWrapper
import com.google.android.systemui.columbus.sensors.GestureSensor
import com.google.android.systemui.columbus.sensors.config.GestureConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.merge

class TapTapService : Service() {

	/**
	 * Set only by startTapTap and cleared by stopTapTap and onDestroy.
	 */
	private var tapping = false

	private lateinit var tapColumbusService: TapColumbusService

	override fun onBind(intent: Intent): IBinder? {
		return null
	}

	private var notificationManager: NotificationManager? = null

	/**
	 * The arguments are passed by position, so their order must match the factory's first
	 * constructor, or newInstance throws.
	 */
	private fun createGestureConfiguration(context: Context, activityManager: Any): GestureConfiguration {
		val contentResolverWrapper = ContentResolverWrapper(context)
		// The factory is built through reflection from its first public constructor
		val factory = ColumbusContentObserver.Factory::class.java.constructors.first()
			.newInstance(contentResolverWrapper, activityManager) as ColumbusContentObserver.Factory
		return GestureConfiguration(context, emptySet(), factory)
	}

	/**
	 * Double taps are registered through actions and updateSensorListener, and triple taps through
	 * tripleTapActions and updateActiveActionTriple. Each action's runFlow is consumed as a flow,
	 * which can be collected only once, and both are merged so that a single collector sees both
	 * event types.
	 */
	private fun createTapFlow(context: Context): Flow<ChannelAction.TapEvent> {
		// This is paired with setDemoMode(false) in stopTapTap.
		tapColumbusService.setDemoMode(true)
		val doubleTapAction = ChannelAction(context, ChannelAction.TapEvent.DOUBLE)
		Log.d(TAG, "setting action to channelaction")
		tapColumbusService.actions = listOf(doubleTapAction)
		tapColumbusService.updateSensorListener()
		val doubleTapFlow = doubleTapAction.runFlow.consumeAsFlow()
		val tripleTapAction = ChannelAction(context, ChannelAction.TapEvent.TRIPLE)
		Log.d(TAG, "setting triple action to channelaction")
		tapColumbusService.tripleTapActions = listOf(tripleTapAction).toMutableList()
		tapColumbusService.updateActiveActionTriple()
		return merge(doubleTapFlow, tripleTapAction.runFlow.consumeAsFlow())
	}

	private fun startForegroundNotification() {
		notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
				NotificationManager.IMPORTANCE_HIGH)
			notificationManager?.createNotificationChannel(channel)
		}
		// On API 26 and later the channel must exist before this call, which is why it is created
		// just above.
		startForeground(100, buildNotification())
	}

	private lateinit var context: Context

	private fun buildNotification(): Notification {
		// The target activity is named by a class-name string rather than by a class reference.
		val notificationIntent = Intent()
		notificationIntent.component = ComponentName(applicationContext.packageName,
			"com.cf.balalaper.MainActivity")
		val pendingIntent = PendingIntent.getActivity(applicationContext,
			0,
			notificationIntent,
			PendingIntent.FLAG_UPDATE_CURRENT)
		val builder = Notification.Builder(this)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentTitle(getString(R.string.widget_notification_title))
			.setContentText(getString(R.string.widget_notification_desc))
			.setContentIntent(pendingIntent)
			.setOngoing(true)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notification channels only exist on API 26+
			builder.setChannelId(NOTIFICATION_CHANNEL_ID)
		}

		val notification = builder.build()

		return notification
	}

	private fun startTapTap() {
		// When the feature is disabled, a start request stops the service instead.
		if (TapTapState.isDisabled()) {
			stopSelf()
			return
		}
		if (tapping) {
			return
		}
		// The service enters the foreground before it starts listening.
		startForegroundNotification()
		tapping = true
		Log.i(TAG, "start tap tap")
		// launch without a dispatcher runs on Dispatchers.Default. Each event switches to Main
		// only to log and start the activity.
		GlobalScope.launch {
			val tapFlow = createTapFlow(context)
			tapFlow.collect {
				withContext(Dispatchers.Main) {
					Log.i(TAG, "tap tap callback count=${it.getRippleCount()}")
					openAppletProxy()
				}
			}
		}
	}

	private fun openAppletProxy() {
		// Only the first applet config is used. When there is none, the tap is ignored.
		val config = TapTapState.actionConfig?.appletConfigs?.firstOrNull() ?: return
		val intent = Intent()
		intent.setComponent(ComponentName(context.packageName,
			"com.cf.balalaper.widget.widgets.shortcut.applet.AppletProxyActivity"))
		intent.putExtra("applet_item_data", config.toString())
		// Required because the activity is started from a Service context, not from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		context.startActivity(intent)
	}

	private fun stopTapTap() {
		if (TapTapState.isDisabled()) {
			stopSelf()
			return
		}
		if (!tapping) {
			return
		}
		tapping = false
		Log.i(TAG, "stop tap tap")
		// Clearing tapping above lets a later start request run startTapTap again.
		tapColumbusService.setDemoMode(false)
	}

	override fun onCreate() {
		super.onCreate()
		// This must be set before createGestureConfiguration below and before any start command
		// reads it.
		this.context = this
		val gestureConfiguration = createGestureConfiguration(context, getActivityManagerNative())
		val gestureSensor: GestureSensor = TapGestureSensorImpl(context, gestureConfiguration)
		val powerManagerWrapper: PowerManagerWrapper = PowerManagerWrapper(context)
		this.tapColumbusService =
			TapColumbusService(context, gestureSensor, powerManagerWrapper)
		Log.i(TAG, "onCreate")
	}

	override fun onDestroy() {
		super.onDestroy()
		tapping = false
		Log.i(TAG, "onDestroy")
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		// A null intent, as on a START_STICKY restart, falls into the else branch and starts
		// listening again.
		when (intent?.action) {
			START_TAP_TAP -> {
				startTapTap()
			}
			STOP_TAP_TAP -> {
				stopTapTap()
			}
			else -> {
				startTapTap()
			}
		}
		return START_STICKY
	}

	companion object {
		const val TAG = "TapTapService"
		const val START_TAP_TAP = "start_tap_tap"
		const val STOP_TAP_TAP = "stop_tap_tap"
		const val NOTIFICATION_CHANNEL_ID = "PaperWidgetNotificationID"
		const val NOTIFICATION_CHANNEL_NAME = "PaperWidgetNotification"
	}
}
