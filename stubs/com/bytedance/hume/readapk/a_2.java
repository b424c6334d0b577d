// Stand-in for ByteDance Hume's APK channel reader (com.bytedance.hume.readapk, not served; the name is the one the
// code calls). Plain channel-reader stand-in: this build's APK carries no Hume channel block, so no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public final class a_2 {
    private a_2() {}

    public static String a(Context context) {
        return "";
    }
}
