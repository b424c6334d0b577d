// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngineConnectionRegistry): an engine's
// plugins and the activity they are attached to (private field "activity", as in the real class).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterEngine flutterEngine;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Activity activity;
    private ActivityPluginBinding activityPluginBinding;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, flutterEngine, flutterEngine.getDartExecutor(),
                flutterEngine.getRenderer(), flutterEngine.getPlatformViewsController().getRegistry());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w("FlutterEngineCxnRegstry", "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine (" + flutterEngine + ").");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activity != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) return;
        if (plugin instanceof ActivityAware && activity != null) ((ActivityAware) plugin).onDetachedFromActivity();
        plugin.onDetachedFromEngine(pluginBinding);
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) remove(pluginClass);
    }

    /** Attaching the activity that is already attached changes nothing. */
    @Override
    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        if (this.activity == activity) return;
        detachFromActivity();
        this.activity = activity;
        activityPluginBinding = () -> activity;
        flutterEngine.getPlatformViewsController().attach(activity, flutterEngine.getRenderer(), flutterEngine.getDartExecutor());
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    @Override
    public void detachFromActivity() {
        if (activity == null) return;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        flutterEngine.getPlatformViewsController().detach();
        activity = null;
        activityPluginBinding = null;
    }

    public boolean isAttachedTo(Activity activity) {
        return this.activity == activity;
    }

    void destroy() {
        detachFromActivity();
        removeAll();
    }
}
