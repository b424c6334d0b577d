// Stand-in for Kwai's channel reader (com.kwai.monitor.payload.TurboHelper, not served). Plain channel-reader
// stand-in: this build's APK carries no Kwai channel payload, so no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {
    private TurboHelper() {}

    public static String getChannel(Context context) {
        return "";
    }
}
