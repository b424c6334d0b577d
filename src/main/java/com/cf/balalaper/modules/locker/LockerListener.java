package com.cf.balalaper.modules.locker;

import java.util.List;

import com.cmcm.shortcut.AppInfo2;

public interface LockerListener {
    /**
     * Receives the loaded favorites as AppInfo2 entries.
     */
    void onLoaded(List<AppInfo2> favorites);
}
