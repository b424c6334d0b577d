/*
 * Tracks activities through Application lifecycle callbacks to drive three pieces of state. A
 * count of started activities starts and stops the visualizer service. A set of visible activities
 * has its transitions between empty and non-empty dispatched to registered listeners. A
 * weak-reference stack is used to pick a current context or fragment activity and to finish
 * everything. The stack is appended on create and pruned on pause, so finished entries can stay
 * until the next pause.
 */
package com.cf.balalaper.application.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cf.balalaper.SplashActivity
import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.boost.TransparentFlutterBoostActivity
import com.cf.balalaper.boost.TransparentFlutterBoostActivity1
import com.cf.balalaper.modules.music.VisualizerService
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import java.lang.ref.WeakReference

/**
 * Activity生命周期管理者
 */
class LifeCycleHelper private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Lazily created singleton; the constructor is private, so this is the only instance.
         */
        val instance: LifeCycleHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LifeCycleHelper()
        }

        fun log(text: () -> String) {
        }
    }

    /**
     * Visualizer counting ignores these activities, matched by fully qualified class name.
     */
    private val excludedActivities =
        listOf(TransparentFlutterBoostActivity::class.qualifiedName, TransparentFlutterBoostActivity1::class.qualifiedName, SplashActivity::class.qualifiedName)
    /**
     * Hashes of started, non-excluded activities; the service runs while this set is non-empty.
     */
    private val startedVisualizerHashes: MutableSet<Int> = HashSet()
    /**
     * Hashes of activities treated as visible; the app counts as visible while this set is
     * non-empty.
     */
    private val visibleActivityHashes: MutableSet<Int> = HashSet()
    /**
     * Keys of resumed activities; this same live set is handed to listeners, so they see later
     * changes unless they copy it.
     */
    private val visibleActivityKeys: MutableSet<String> = HashSet()
    private val listeners = mutableListOf<ActivityListener>()
    /**
     * Creation-ordered weak references with the newest last, so the helper never keeps a destroyed
     * activity alive.
     */
    private val activityStack = mutableListOf<WeakReference<Activity>>()

    @Synchronized
    fun addListener(listener: ActivityListener) {
        // A listener already present by equals is ignored, so it is never notified twice per
        // event.
        if (listeners.contains(listener)) {
            return
        }
        this.listeners.add(listener)
    }

    /**
     * Starts the service only when nothing is tracked. For example, A starts, then B starts: both
     * are tracked. A stops: B is still started, so the service keeps running. B stops: no started
     * activity remains, so the service stops.
     */
    private fun startVisualizer(activity: Activity) {
        if (excludedActivities.contains(activity::class.qualifiedName)) return
        if (startedVisualizerHashes.isEmpty()) {
            VisualizerService.startService(activity)
        }
        startedVisualizerHashes.add(activity.hashCode())
    }

    /**
     * Removing a hash that was never added still stops the service if the set is then empty.
     */
    private fun stopVisualizer(activity: Activity) {
        if (excludedActivities.contains(activity::class.qualifiedName)) return
        startedVisualizerHashes.remove(activity.hashCode())
        if (startedVisualizerHashes.isEmpty()) {
            VisualizerService.stopService(activity)
        }
    }

    private fun notifyForeground(activity: Activity) {
        // add returns false for an already-visible activity, and only the change from zero to one
        // visible activity notifies listeners; resuming B while A is visible dispatches nothing.
        if (visibleActivityHashes.add(activity.hashCode())) {
            if (visibleActivityHashes.size == 1) {
                log { "可见" }
                dispatchActivityVisible(activity)
            }
        }
    }

    /**
     * Returns the most recently created activity still in the stack, or null if that reference was
     * collected.
     */
    val firstActivity: Activity?
        get() {
            return activityStack.lastOrNull()?.get()
        }

    val context: Context
        get() {
            var top = activityStack.lastOrNull()?.get()
            // Fall back to the activity below the top one when the top is gone or closing
            if ((top == null || top.isFinishing || top.isDestroyed) && activityStack.size >= 2) {
                top = activityStack[activityStack.size - 2].get()
            }
            // Example: with stack [A, B] and B finishing, this returns A; with one entry, a
            // finishing top is still returned; if nothing is live, the application context is
            // used.
            return top ?: MainApplication.getContext()
        }
    val lastFragmentActivity: Activity?
        get() {
            // Walks from newest to oldest and returns the first live FragmentActivity.
            for (activityRef in activityStack.withIndex().reversed()) {
                val item = activityRef.value.get()
                if (item != null && item is FragmentActivity) {
                    return item
                }
            }
            return null
        }

    private fun dispatchActivityVisible(activity: Activity) {
        for (listener in this.listeners) {
            listener.onVisible(activity, visibleActivityKeys)
        }
    }

    private fun dispatchActivityHidden(activity: Activity) {
        for (listener in this.listeners) {
            listener.onHidden(activity, visibleActivityKeys)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities implementing IWXAPIEventHandler count as visible from creation and leave the
        // visible set on destroy, not only through resume and stop.
        if (activity is IWXAPIEventHandler) {
            notifyForeground(activity)
        }
        activityStack.add(WeakReference(activity))
    }

    override fun onActivityStarted(activity: Activity) {
        log { "onActivityStarted - , $activity" }
        startVisualizer(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        log { "onActivityStopped ---- , $activity" }
        stopVisualizer(activity)
        // Keys are dropped on stop only when the activity is finishing; a backgrounded activity
        // keeps its key until it is destroyed.
        if (activity.isFinishing) {
            visibleActivityKeys.remove(ActivityKeyGenerator.activityKey(activity))
        }
        visibleActivityHashes.remove(activity.hashCode())
        // Hidden is dispatched whenever the set is empty after this stop, with the stopping
        // activity as the argument.
        if (visibleActivityHashes.size == 0) {
            log { "不可见" }
            dispatchActivityHidden(activity)
        }
    }

    private fun pruneFinishedActivities() {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val activity = item.get()
            // Removes entries whose activity was collected or is finishing; this runs on every
            // pause.
            if (activity == null || activity.isFinishing) {
                iterator.remove()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        log { "onActivityPaused --- , $activity" }
        pruneFinishedActivities()
    }

    override fun onActivityResumed(activity: Activity) {
        log { "onActivityResumed -- , $activity" }
        visibleActivityKeys.add(ActivityKeyGenerator.activityKey(activity))
        notifyForeground(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        visibleActivityKeys.remove(ActivityKeyGenerator.activityKey(activity))
        if (activity is IWXAPIEventHandler) {
            visibleActivityHashes.remove(activity.hashCode())
        }
    }

    fun finishAll() {
        // Iterates a reversed snapshot, newest first, so stack changes made by callbacks during
        // finishing cannot disturb the loop; activities already finishing are skipped.
        val copy = activityStack.toList().reversed()
        copy.forEach {
            val activity: Activity? = it.get()
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
