/*
 * Single callback receiving the requested lock state as a boolean.
 */
package com.cf.balalaper.modules.locker;

public interface LockerToggleListener {
    void onToggle(boolean lock);
}
