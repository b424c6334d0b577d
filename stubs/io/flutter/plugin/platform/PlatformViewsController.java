// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformViewsController): the registered view
// factories; while an activity is attached (private field "context", as in the real class) Dart creates and
// disposes platform views through the "flutter/platform_views" channel ("create" {id, viewType, params},
// "dispose" {id}).
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private Context context;
    private MethodChannel channel;

    public PlatformViewRegistry getRegistry() {
        return (viewTypeId, factory) -> {
            if (factories.containsKey(viewTypeId)) return false;
            factories.put(viewTypeId, factory);
            return true;
        };
    }

    public void attach(Context context, TextureRegistry textureRegistry, DartExecutor dartExecutor) {
        this.context = context;
        channel = new MethodChannel(dartExecutor, "flutter/platform_views");
        channel.setMethodCallHandler((call, result) -> {
            Integer id = call.argument("id");
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + call.argument("viewType"), null);
                    return;
                }
                byte[] params = call.argument("params");
                Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                platformViews.put(id, factory.create(this.context, id, args));
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = platformViews.remove(id);
                if (view != null) view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public void detach() {
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }
}
