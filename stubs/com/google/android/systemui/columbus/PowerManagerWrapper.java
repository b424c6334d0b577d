// Stand-in for Pixel "Columbus" Quick Tap (com.google.android.systemui.columbus.PowerManagerWrapper): the power
// manager as Columbus sees it.
package com.google.android.systemui.columbus;

import android.content.Context;
import android.os.PowerManager;

public class PowerManagerWrapper {
    private final PowerManager powerManager;

    public PowerManagerWrapper(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public boolean isInteractive() {
        return powerManager.isInteractive();
    }
}
