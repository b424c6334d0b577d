/*
 * Counts today's steps in a long-running service and stores them per date. onCreate reloads the
 * saved total for today, registers a broadcast receiver, sets up sensors on a GlobalScope
 * coroutine and starts a repeating timer. Sensor events go to a hardware step counter or step
 * detector, or to an accelerometer-based StepCounterHelper when neither exists, and each adds to
 * todayStepCount. The timer and several system broadcasts write that total through
 * StepRecordRepository.replace, and date or time changes reload it for the new day. When started
 * with a target class name, it runs in the foreground with a notification that shows the count,
 * updated at a throttled rate.
 */
package com.cf.stepcount

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.cmcm.cfwallpaper.R
import com.cf.stepcount.a.StepCounterHelper
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StepService : Service(), SensorEventListener {
    companion object {
        /**
         * Shared by all instances; onStartCommand sets it from the "debug" extra, and log prints
         * only while it is true.
         */
        private var debugEnabled = false

        fun log(msg: String) {
            if (!debugEnabled) {
                return
            }
            println("[StepService]: $msg")
            return
        }

        /**
         * Without claName the intent has no action, so onStartCommand shows no notification; with
         * it, the extras carry the activity class to open, the debug flag, and the minimum gap
         * between notification updates in ms (default 3_600_000, one hour).
         */
        fun startService(
            context: Context,
            claName: String? = null,
            notifyUpdateInterval: Long = 3600_000L,
            debug: Boolean = false
        ) {
            val intent = Intent(context, StepService::class.java)
            if (null != claName) {
                intent.action = "show_notify"
                intent.putExtra("debug", debug)
                intent.putExtra("claName", claName)
                intent.putExtra("update_notify_duration", notifyUpdateInterval)
            }

            context.startService(intent)

            return
        }
    }

    /**
     * Length in ms of one FinishTimer run, read when startTimer builds the timer; the screen-off
     * broadcast sets it to 60_000.
     */
    private var sampleInterval = 30_000L

    /**
     * 通过bind Service实现service跟activity通信。
     * 在需要通信的Service里面实例化这个Binder对象即可。
     */
    class LocalBinder(private val service: StepService) : Binder()

    /**
     * Handed out by onBind to any client that binds.
     */
    private val binder = LocalBinder(this) // 实例化Binder对象。

    //当前处理的日期
    private var currentDate = ""
    /**
     * Assigned by initSensorManager on the coroutine launched in onCreate.
     */
    private var sensorManager: SensorManager? = null

    private var stepTimer: FinishTimer? = null

    //总步数
    private var todayStepCount = 0L
    //上一次存储到数据库的值
    private var lastSavedStep = 0L
    //上一次显示到通知栏的值
    private var lastNotifiedStep = 0L
    //上一次显示通知的时间
    private var lastNotifyTime = 0L
    /**
     * Set by registerStepSensor to TYPE_STEP_COUNTER or TYPE_STEP_DETECTOR; stays -1 when the
     * accelerometer helper is used, whose own listener receives the events.
     */
    private var sensorType = -1 // 传感器类型
    private var sensorInitialized = false //是否记录了一开始的步数
    /**
     * Raw counter value of the first TYPE_STEP_COUNTER event; later raw values are measured from
     * it.
     */
    private var initialStep = 0
    /**
     * Steps since initialStep as of the previous counter event, so each event adds only the
     * difference.
     */
    private var lastSensorValue = 0

    private val database: StepRecordRepository by lazy(LazyThreadSafetyMode.NONE) {
        StepRecordRepository(
            this
        )
    }

    // 接收屏幕及时间变化的广播
    private var screenReceiver: BroadcastReceiver? = null

    private var stepCounterHelper: StepCounterHelper? = null

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * loadToday runs first so todayStepCount holds the saved total before sensor events add to it;
     * sensor registration runs asynchronously, so events may start after the timer is running.
     */
    override fun onCreate() {
        super.onCreate()
        loadToday()
        registerScreenReceiver()
        serviceJob = GlobalScope.launch {
            initSensorManager()
        }
        startTimer()
    }

    /**
     * The timer is built once; each finish cancels it, saves, and calls startTimer again, which
     * restarts the same instance, giving one save per run; onTick does nothing, so the 20_000 ms
     * tick interval has no effect.
     */
    private fun startTimer() {
        if (stepTimer == null) {
            stepTimer = FinishTimer(sampleInterval, 20_000) {
                stepTimer!!.cancel()
                saveStepCount("timeCount")
                startTimer()
            }
        }
        stepTimer?.start()
        return
    }

    /**
     * CountDownTimer whose only job is to call the supplied callback when the countdown ends.
     */
    class FinishTimer(millisInFuture: Long, countDownInterval: Long, private val onFinishCallback: () -> Unit) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            onFinishCallback()
        }
    }

    /**
     * Runs on the coroutine from onCreate; any earlier manager reference is dropped before a new
     * one is fetched.
     */
    private fun initSensorManager() {
        if (sensorManager != null) {
            sensorManager = null
        }

        // 从系统服务中获取传感器管理器

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        registerStepSensor()
        return
    }

    /**
     * Picks one source in order: step counter, then step detector, then the accelerometer helper;
     * the first two report to this service's onSensorChanged at SENSOR_DELAY_NORMAL.
     */
    private fun registerStepSensor() {
        val stepCounter = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val stepDetector = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        if (stepCounter != null) {
            sensorType = Sensor.TYPE_STEP_COUNTER
            log("Sensor.TYPE_STEP_COUNTER")
            sensorManager!!.registerListener(
                this,
                stepCounter,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } else if (stepDetector != null) {
            sensorType = Sensor.TYPE_STEP_DETECTOR
            log("Sensor.TYPE_STEP_DETECTOR")
            sensorManager!!.registerListener(
                this,
                stepDetector,
                SensorManager.SENSOR_DELAY_NORMAL
            ) // 当计步传感器被触发的时候，会回调onSensorChanged()方法

        } else {
            log("Count sensor not available!")
            registerFallbackSensor()
        }
    }

    /**
     * The helper is seeded with todayStepCount so its callback reports a day total, which then
     * overwrites todayStepCount; registerListener's boolean result only decides which message is
     * logged.
     */
    private fun registerFallbackSensor() {//注册加速度传感器
        stepCounterHelper = StepCounterHelper()
        stepCounterHelper?.setBaseStep(todayStepCount)
        val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val result = sensorManager!!.registerListener(
            stepCounterHelper?.getListener(),
            accelerometer,
            SensorManager.SENSOR_DELAY_UI
        )
        stepCounterHelper?.setOnStepChanged { step ->
            todayStepCount = step
            refreshNotification()
        }
        if (result == true) {
            Log.v("StepService", "加速度传感器可以使用")
        } else {
            Log.v("StepService", "加速度传感器无法使用")
        }
    }

    /**
     * The notification is refreshed on every call, but a database write happens only when the
     * count changed since the last write. Example: todayStepCount 1200 with lastSavedStep 1200
     * writes nothing; 1250 stores a record for currentDate with step 1250 and the current time,
     * then sets lastSavedStep to 1250.
     */
    private fun saveStepCount(action: String?) {
        log("from = ${action} trigger save step count =$todayStepCount last=$lastSavedStep")
        refreshNotification()
        val saveStep = todayStepCount
        if (saveStep == lastSavedStep) {
            return
        }
        val stepRecord = StepRecord()
        stepRecord.date = currentDate
        stepRecord.step = saveStep
        stepRecord.timeStamp = System.currentTimeMillis()
        //直接进行replace，而不进行比较
        database.replace(stepRecord)
        lastSavedStep = saveStep
    }

    /**
     * Screen off lengthens sampleInterval, closing system dialogs, shutdown, date change and time
     * change each force a save, and date, time and minute-tick broadcasts check whether the day
     * has rolled over.
     */
    private fun registerScreenReceiver() {
        //注册广播接受者
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SHUTDOWN)
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (Intent.ACTION_SCREEN_OFF == action) {
                    log("screen off")
                    sampleInterval = 60_000L
                } else if (Intent.ACTION_USER_PRESENT == action) {
                    log("screen unlock")
                    sampleInterval = 30_000L
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                    saveStepCount("close_dialog")
                } else if (Intent.ACTION_SHUTDOWN == intent.action) {
                    saveStepCount("shutDown")
                } else if (Intent.ACTION_DATE_CHANGED == action) {
                    saveStepCount("dateChanged")
                    checkDayRollover()
                } else if (Intent.ACTION_TIME_CHANGED == action) {
                    saveStepCount("timeChanged")
                    checkDayRollover()
                } else if (Intent.ACTION_TIME_TICK == action) {
                    // TIME_TICK arrives once a minute and only checks for a new day, without
                    // saving.
                    checkDayRollover()
                }
            }
        }
        // 注册广播
        registerReceiver(screenReceiver, intentFilter)
        return
    }

    /**
     * Called from onStartCommand after targetClassName is set; assigning notificationManager here
     * also lets notifyStepCount post updates and keeps onStartCommand from calling this again.
     */
    private fun initNotification() {
        //通知管理
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification: Notification? = buildNotification()
        // id可以随机写
        startForeground(100, notification)
        log("initNotification")
        return
    }

    /**
     * Returns null until targetClassName is set. Tapping the notification opens that class inside
     * this app's package. The builder is also kept in notificationBuilder. On Android O and later,
     * the low-importance channel is created on the first call with sound, vibration and lights
     * off, and the builder is tied to it.
     */
    private fun buildNotification(text: String? = null): Notification? {
        val claName = targetClassName ?: return null
        //点击后Intent
        val notificationIntent = Intent()
        notificationIntent.component = ComponentName(applicationContext.packageName, claName)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        //创建一个通知
        notificationBuilder =
                NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.step_notification_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(getString(R.string.step_notification_title))
                    .setContentText(if (text == null) getString(R.string.step_notification_desc) else text)
                    .setContentIntent(pendingIntent) // 设置PendingIntent
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(null)
                    .setVibrate(longArrayOf(0L))
                    .setPriority(Notification.PRIORITY_DEFAULT)  // 设置该通知优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    "StepServiceNotificationId",
                    "StepServiceNotificationName",
                    NotificationManager.IMPORTANCE_LOW
                )
            }
            notificationChannel!!.enableVibration(false)
            notificationChannel!!.vibrationPattern = longArrayOf(0)
            notificationChannel!!.enableLights(false)
            notificationChannel!!.setSound(null,null)
            notificationManager?.createNotificationChannel(notificationChannel!!)
            notificationBuilder!!.setChannelId("StepServiceNotificationId")
        }
        val notification = notificationBuilder?.build()
        return notification
    }

    private fun refreshNotification() {
        //通知采集到的步数
        notifyStepCount()
        return
    }

    /**
     * Posts an update only when a target class, manager and builder exist, at least notifyDuration
     * ms have passed since the last post, and the count differs from the last posted one. Example:
     * with the default 3_600_000 ms and a post at time T, step changes before T+3_600_000 are not
     * shown. lastNotifyTime starts at 0, so the first change is shown at once.
     */
    private fun notifyStepCount() {
        if (targetClassName == null) {
            return
        }
        if (notificationManager == null) {
            return
        }
        if (notificationBuilder == null) {
            return
        }
        val current = System.currentTimeMillis()
        if (current - lastNotifyTime < notifyDuration) {
            return
        }
        val stepCount = todayStepCount
        if (stepCount == lastNotifiedStep) {
            return
        }
        lastNotifiedStep = stepCount

        lastNotifyTime = current
        notificationManager!!.notify(100, buildNotification(getString(R.string.step_notification_count, todayStepCount)))
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (sensorType == Sensor.TYPE_STEP_COUNTER) {
            // Example: the first event reads 5000, giving initialStep 5000 and no steps added; the
            // next reads 5010, so calculateStepCount is 10 and 10 - 0 = 10 steps are added; a read
            // of 5013 then adds 13 - 10 = 3.
            val tempStep = sensorEvent.values[0].toInt()
            // 第一次回调只记录传感器的起始值
            if (!sensorInitialized) {
                sensorInitialized = true
                initialStep = tempStep
            } else { // tempStep是传感器累计的步数,所以要减去起始步数
                val calculateStepCount = tempStep - initialStep // 从起始值算起的步数
                val steps = calculateStepCount - lastSensorValue // 相对上一次回调的增量
                todayStepCount += steps

                lastSensorValue = calculateStepCount
            }
            log("tempStep=$tempStep todayStepCount=$todayStepCount")
        } else if (sensorType == Sensor.TYPE_STEP_DETECTOR) {
            // The step detector reports 1.0 for each detected step.
            if (sensorEvent.values[0] == 1.0f) {
                todayStepCount++
            }
        }
        refreshNotification()
        return
    }

    private fun loadToday() {
        // Resets the date key and reloads that date's saved total, so counting after a rollover
        // starts from what is stored for the new day.
        currentDate = DateUtils.formatDate()
        var historySteps = database.getToday()
        todayStepCount = historySteps.step
        // Keeps the accelerometer helper's base in line with the reloaded total; null when a
        // hardware step sensor is used.
        stepCounterHelper?.setBaseStep(todayStepCount)
        refreshNotification()
    }

    private fun checkDayRollover() {
        // 时间改变频繁，注意过滤
        if ("00:00" == SimpleDateFormat("HH:mm").format(Date()) || currentDate != DateUtils.formatDate()) {
            // 重新设置步数装载
            loadToday()
        }
        return
    }

    override fun onAccuracyChanged(sensor: Sensor?, i: Int) {}

    /**
     * Only a "show_notify" intent with a claName sets the debug flag, target class and update gap,
     * and it creates the foreground notification once. START_STICKY lets the system restart the
     * service after it is killed, possibly with a null intent, which is skipped here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (null != intent) {
            val action = intent.action
            if ("show_notify" == action) {
                debugEnabled = intent.getBooleanExtra(
                    "debug", false
                )
                val claName = intent.getStringExtra("claName")
                if (null != claName) {
                    targetClassName = claName
                    notifyDuration =
                        intent.getLongExtra("update_notify_duration", 3600_000L)
                    if (notificationManager == null) {
                        initNotification()
                    }
                }
            }
        }
        return START_STICKY
    }

    //通知管理
    private var notificationManager: NotificationManager? = null
    private var targetClassName: String? = null
    private var notifyDuration = 3600_000L
    private var notificationChannel: NotificationChannel? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var serviceJob: Job? = null


    /**
     * Stops the timer and the setup coroutine, then removes this service's sensor listener, the
     * accelerometer helper's listener if present, and the broadcast receiver.
     */
    override fun onDestroy() {
        log("onDestroy")
        super.onDestroy()
        stepTimer?.cancel()
        serviceJob?.cancel()
        sensorManager?.unregisterListener(this)
        stepCounterHelper?.getListener()?.let { sensorManager?.unregisterListener(it) }
        unregisterReceiver(screenReceiver)
        return
    }
}
