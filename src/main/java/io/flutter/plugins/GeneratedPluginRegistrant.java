package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The app's Flutter plugins, added to each FlutterEngine that registers plugins automatically (the engine calls
 * registerWith by reflection). A plugin that fails to attach is logged and skipped, so the others still register.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        add(flutterEngine, new com.idlefish.flutterboost.FlutterBoostPlugin());
        add(flutterEngine, new com.cf.cfflutterplugin.cf_flutter_plugin.WallpaperPlugin());
        add(flutterEngine, new com.cf.ks_ad_plugin.KsAdPlugin());
        add(flutterEngine, new com.cf.kscube.ks_cube_plugin.CubePlugin());
        add(flutterEngine, new com.cf.plugin.ks_getui_push_plugin.KsPushPlugin());
        add(flutterEngine, new com.cf.ksinfoc.ks_infoc_plugin.KsInfocPlugin());
        add(flutterEngine, new com.cf.netlib.NetlibPlugin());
        add(flutterEngine, new com.cf.ks_ocpa_plugin.OcpaPlugin());
        add(flutterEngine, new com.cf.share.SharePlugin());
        add(flutterEngine, new com.cmcm.shortcut.KsShortcutPlugin());
        add(flutterEngine, new com.cf.f.syslog.SyslogPlugin());
        add(flutterEngine, new com.cf.taptap.ks_taptap_plugin.TapTapPlugin());
        // v1 plugin: it gets a Registrar of this engine and answers the "flutter_cached_video_player" channel
        try {
            PluginRegistry.Registrar registrar = new ShimPluginRegistry(flutterEngine).registrarFor("com.zenlavex.plugin.VideoPlayerPlugin");
            new MethodChannel(registrar.messenger(), "flutter_cached_video_player")
                    .setMethodCallHandler(new com.zenlavex.plugin.VideoPlayerPlugin(registrar, false));
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin com.zenlavex.plugin.VideoPlayerPlugin", e);
        }
    }

    private static void add(FlutterEngine flutterEngine, FlutterPlugin plugin) {
        try {
            flutterEngine.getPlugins().add(plugin);
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin " + plugin.getClass().getName(), e);
        }
    }
}
