package com.cf.unity3dwallpaper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (its last started activity stops) and comes
 * back to the foreground (its first activity starts).
 */
public final class AndroidStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationStateListener {
        void onBackground(Activity activity);

        void onForeground(Activity activity);
    }

    private static AndroidStateMonitor instance;
    private static boolean registered;
    private final List<ApplicationStateListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;

    private AndroidStateMonitor() {}

    /** Registers once per process; later calls are ignored. */
    public static synchronized void init(Application application) {
        if (!registered) {
            if (instance == null) instance = new AndroidStateMonitor();
            application.registerActivityLifecycleCallbacks(instance);
            registered = true;
        }
    }

    public static synchronized AndroidStateMonitor get() {
        if (instance == null) {
            instance = new AndroidStateMonitor();
        }
        return instance;
    }

    public void addApplicationStateListener(ApplicationStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeApplicationStateListener(ApplicationStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (ApplicationStateListener l : listeners) l.onForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (ApplicationStateListener l : listeners) l.onBackground(activity);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
