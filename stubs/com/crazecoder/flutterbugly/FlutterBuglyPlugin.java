// Stand-in for flutter_bugly (com.crazecoder.flutterbugly): Bugly crash reporting, which can't run here. The app
// hands it its context at start; nothing is set up and nothing is reported.
package com.crazecoder.flutterbugly;

import android.content.Context;

public class FlutterBuglyPlugin {
    public static void init(Context context) {
    }
}
