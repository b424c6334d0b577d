/*
 * Reports whether a call comes within 500 ms of the last accepted call, using one static timestamp
 * shared by every caller.
 */
package com.cf.balalaper.utils;

public class ClickUtils {
    private static long lastClickTime = 0;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Rejected calls leave the timestamp unchanged, so calls at t, t+300 and t+600 return
        // false, true and false.
        if (currentTime - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
