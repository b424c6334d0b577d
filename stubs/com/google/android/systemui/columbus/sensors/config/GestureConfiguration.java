// Stand-in for Pixel "Columbus" Quick Tap (com.google.android.systemui.columbus.sensors.config.
// GestureConfiguration): the gesture sensitivity, from Columbus's settings and adjustments. With no Columbus
// settings here it stays at the default.
package com.google.android.systemui.columbus.sensors.config;

import android.content.Context;
import com.google.android.systemui.columbus.ColumbusContentObserver;
import java.util.Set;

public class GestureConfiguration {
    public static final float DEFAULT_SENSITIVITY = 0.05f;

    public GestureConfiguration(Context context, Set<Object> adjustments, ColumbusContentObserver.Factory factory) {
    }

    public float getSensitivity() {
        return DEFAULT_SENSITIVITY;
    }
}
