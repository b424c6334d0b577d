package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The app's Flutter plugins, added to each FlutterEngine that registers plugins automatically (the engine calls
 * registerWith by reflection). A plugin that fails to attach is logged and skipped, so the others still register.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        add(flutterEngine, new com.idlefish.flutterboost.FlutterBoostPlugin());
        add(flutterEngine, new com.cf.share.SharePlugin());
        add(flutterEngine, new com.cf.netlib.NetlibPlugin());
    }

    private static void add(FlutterEngine flutterEngine, FlutterPlugin plugin) {
        try {
            flutterEngine.getPlugins().add(plugin);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin " + plugin.getClass().getName(), e);
        }
    }
}
