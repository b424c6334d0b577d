package com.cf.testutil

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Lays out the windows on the main looper, then checks that [view] shows inside its window at a size a finger can
 * hit (at least 40 dp each way); returns the part of its window it shows in.
 */
fun onScreen(view: View): Rect {
    view.rootView.requestLayout() // a test may have laid a view out by hand at another size
    shadowOf(Looper.getMainLooper()).idle()
    val shown = Rect()
    val min = 40 * view.resources.displayMetrics.density
    val name = if (view.id == View.NO_ID) view.toString() else view.resources.getResourceEntryName(view.id)
    assertTrue("$name is not on screen", view.isShown && view.getGlobalVisibleRect(shown))
    assertTrue("$name shows ${shown.width()}x${shown.height()} px", shown.width() >= min && shown.height() >= min)
    return shown
}

/** A finger's touch [action] at the middle of [view] on screen, given to its window as the system does. */
fun touchOnScreen(view: View, action: Int) {
    val shown = onScreen(view)
    val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
        shown.exactCenterX(), shown.exactCenterY(), 0)
    view.rootView.dispatchTouchEvent(event)
    event.recycle()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps [view] where it shows: a view drawn over it takes the tap instead. */
fun tapOnScreen(view: View) {
    touchOnScreen(view, MotionEvent.ACTION_DOWN)
    touchOnScreen(view, MotionEvent.ACTION_UP)
}
