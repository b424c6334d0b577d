// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoost): sets up the one shared FlutterEngine (cached
// as ENGINE_ID, with automatic plugin registration) and routes page requests through the app's FlutterBoostDelegate.
// No Dart code runs in it.
package com.idlefish.flutterboost;

import android.app.Application;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final FlutterBoost instance = new FlutterBoost();

    public static FlutterBoost instance() {
        return instance;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        setup(application, delegate, callback, FlutterBoostSetupOptions.createDefault());
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        FlutterEngine engine = getEngine();
        if (engine == null) {
            engine = new FlutterEngine(application, options.shellArgs(), true);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        if (callback != null) callback.onStart(engine);
        getPlugin().setDelegate(delegate);
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    /** The FlutterBoostPlugin that io.flutter.plugins.GeneratedPluginRegistrant added to the engine. */
    public FlutterBoostPlugin getPlugin() {
        FlutterBoostPlugin plugin = (FlutterBoostPlugin) getEngine().getPlugins().get(FlutterBoostPlugin.class);
        if (plugin == null) throw new IllegalStateException("FlutterBoostPlugin is not registered with the engine");
        return plugin;
    }

    public void open(FlutterBoostRouteOptions options) {
        getPlugin().getDelegate().pushFlutterRoute(options);
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }
}
