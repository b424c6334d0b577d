package com.cf.balalaper.modules.locker;

import java.util.List;

import com.cmcm.shortcut.AppInfo;

public interface LockerListener {
    /**
     * Receives the loaded favorites as AppInfo entries.
     */
    void onLoaded(List<AppInfo> favorites);
}
