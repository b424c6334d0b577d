/*
 * Extends UnityPlayer for the wallpaper: kill has an empty body, touch events are relabelled as
 * touchscreen input, and customPause and customResume add page-keyed pausing on top of the base
 * pause and resume. The stack never holds more than one PageStatus, the page that last resumed the
 * player through customResume. customPause acts only when that entry matches, so a page can pause
 * the player only if it was the last to resume it.
 */
package com.cf.unity3dwallpaper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedList;

public class UnityWallpaperPlayer extends UnityPlayer {
    private static final String TAG = "UnityWallpaperPlayer";

    /**
     * Application context of the most recently constructed player, shared by every instance
     * because the field is static.
     */
    public static Context curContext;
    private static final int STATUS_RESUMED = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_NONE = -1;

    private final LinkedList<PageStatus> stack = new LinkedList<>();
    /**
     * Stays STATUS_NONE until the first customResume; customPause skips the base pause when this
     * is already STATUS_PAUSED.
     */
    private int currentStatus = STATUS_NONE;

    public UnityWallpaperPlayer(Context context) {
        super(context);
        curContext = context.getApplicationContext();
    }

    public UnityWallpaperPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvent) {
        super(context, lifecycleEvent);
        curContext = context.getApplicationContext();
    }

    /**
     * Overridden with an empty body, so calling kill on this player does nothing.
     */
    @Override
    public void kill() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("" + this, "onTouchEvent");
        // Sets the source before delegating, so the base class handles every touch as touchscreen
        // input.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return super.onTouchEvent(event);
    }

    public static class PageStatus {
        public String pageName;
        public int status;

        public PageStatus(String pageName, int status) {
            this.pageName = pageName;
            this.status = status;
        }
    }

    /**
     * Every path returns true. After customResume("A", s), customPause("B", true) pops A, sees the
     * mismatch and pushes it back. customPause("A", true) then pauses, detaches display 0 and
     * leaves the stack empty, so a second customPause("A", true) does nothing.
     */
    public synchronized boolean customPause(String pageName, boolean clearSurface) {
        Log.e(TAG, "customPause begin->" + pageName);
        if (!stack.isEmpty()) {
            PageStatus pageStatus = stack.pop();
            if ((pageStatus != null) && TextUtils.equals(pageStatus.pageName, pageName) && pageStatus.status == STATUS_RESUMED) {
                // Skips a second base pause when the entry matched but currentStatus already
                // records a pause.
                if (currentStatus != STATUS_PAUSED) {
                    Log.e(TAG, "java BaseUnityView customPause real pause->" + pageName + ";" + clearSurface);
                    super.pause();
                    if (clearSurface) {
                        displayChanged(0, null);
                    }
                    currentStatus = STATUS_PAUSED;
                } else {
                    Log.e(TAG, "java BaseUnityView customPause do nothing | currentStatus = " + currentStatus + " | key = " + pageName + ";" + clearSurface);
                }
                return true;
            } else {
                Log.e(TAG, "java BaseUnityView customPause do nothing->" + pageName + ";" + clearSurface);
                if (pageStatus != null) {
                    stack.push(pageStatus);
                }
                return true;
            }
        } else {
            Log.e(TAG, "java BaseUnityView customPause do nothing->" + pageName + ";" + clearSurface);
            return true;
        }
    }

    public synchronized boolean customResume(String pageName, Surface surface) {
        if (!stack.isEmpty()) {
            PageStatus pageStatus = stack.pop();
            // Resuming the page that already sits resumed on top is a no-op that keeps its entry.
            if ((pageStatus != null) && TextUtils.equals(pageStatus.pageName, pageName) && pageStatus.status == STATUS_RESUMED) {
                stack.push(pageStatus);
                Log.e(TAG, "java BaseUnityView customResume do nothing..." + pageName);
                return true;
            }
        }


        // Any other page replaces whatever was on the stack, resumes the base player and, if a
        // surface is given, attaches it to display 0.
        stack.clear();
        stack.push(new PageStatus(pageName, STATUS_RESUMED));
        super.resume();
        if (surface != null) {
            displayChanged(0, surface);
        }
        Log.e(TAG, "java BaseUnityView customResume real resume->" + pageName);
        currentStatus = STATUS_RESUMED;
        return true;
    }

}
