// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoostPlugin): the boost plugin of the shared engine.
// Dart's router asks native code through the NativeRouterApi channels ("dev.flutter.pigeon.NativeRouterApi.
// pushNativeRoute" / "pushFlutterRoute" / "popRoute", one argument: a map with pageName, uniqueId, arguments,
// opaque); the requests go to the app's FlutterBoostDelegate or, for popRoute, to the open container's
// finishContainer. Native containers are kept by unique id and reported to Dart's FlutterRouterApi.
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.containers.FlutterViewContainer;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBoostPlugin implements FlutterPlugin {
    private static final String NATIVE_ROUTER = "dev.flutter.pigeon.NativeRouterApi.";
    private static final String FLUTTER_ROUTER = "dev.flutter.pigeon.FlutterRouterApi.";
    private final Map<String, FlutterViewContainer> containers = new HashMap<>();
    private FlutterBoostDelegate delegate;
    private BinaryMessenger messenger;
    private int requestCode = 1000;

    public void setDelegate(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
        handle("pushNativeRoute", params -> delegate.pushNativeRoute(options(params).requestCode(requestCode++).build()));
        handle("pushFlutterRoute", params -> delegate.pushFlutterRoute(options(params).build()));
        handle("popRoute", params -> {
            FlutterViewContainer container = containers.get((String) params.get("uniqueId"));
            if (container != null) container.finishContainer(arguments(params));
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (String method : new String[] {"pushNativeRoute", "pushFlutterRoute", "popRoute"}) {
            new BasicMessageChannel<>(messenger, NATIVE_ROUTER + method, StandardMessageCodec.INSTANCE).setMessageHandler(null);
        }
    }

    public void onContainerCreated(FlutterViewContainer container) {
        containers.put(container.getUniqueId(), container);
        toDart("pushRoute", container);
    }

    public void onContainerDestroyed(FlutterViewContainer container) {
        containers.remove(container.getUniqueId());
        toDart("removeRoute", container);
    }

    private void toDart(String method, FlutterViewContainer container) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageName", container.getUrl());
        params.put("uniqueId", container.getUniqueId());
        params.put("arguments", container.getUrlParams());
        new BasicMessageChannel<>(messenger, FLUTTER_ROUTER + method, StandardMessageCodec.INSTANCE)
                .send(Collections.singletonList(params));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> arguments(Map<String, Object> params) {
        return (Map<String, Object>) params.get("arguments");
    }

    private static FlutterBoostRouteOptions.Builder options(Map<String, Object> params) {
        Object opaque = params.get("opaque");
        return new FlutterBoostRouteOptions.Builder().pageName((String) params.get("pageName"))
                .uniqueId((String) params.get("uniqueId")).arguments(arguments(params))
                .opaque(opaque == null || (Boolean) opaque);
    }

    @SuppressWarnings("unchecked")
    private void handle(String method, Request request) {
        new BasicMessageChannel<>(messenger, NATIVE_ROUTER + method, StandardMessageCodec.INSTANCE).setMessageHandler((message, reply) -> {
            request.run((Map<String, Object>) ((List<Object>) message).get(0));
            reply.reply(Collections.singletonList(null));
        });
    }

    private interface Request {
        void run(Map<String, Object> params);
    }
}
