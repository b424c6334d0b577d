// Stand-in for Pixel "Columbus" Quick Tap (com.google.android.systemui.columbus.ColumbusContentObserver): watches
// Columbus's settings. Only its Factory is used: TapTapService builds it by reflection and hands it to
// GestureConfiguration; no settings change arrives here.
package com.google.android.systemui.columbus;

public class ColumbusContentObserver {
    public static class Factory {
        private final ContentResolverWrapper contentResolverWrapper;
        private final Object activityManager;

        public Factory(ContentResolverWrapper contentResolverWrapper, Object activityManager) {
            this.contentResolverWrapper = contentResolverWrapper;
            this.activityManager = activityManager;
        }
    }
}
