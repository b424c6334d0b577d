package com.cf.taptap.ks_taptap_plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Pigeon messages of the tap-tap plugin. Dart calls TapTapApi on "dev.flutter.pigeon.TapTapApi.&lt;method&gt;"; a
 * message is the list of the method's arguments, the answer [result] or, when the method throws,
 * [error, class name, stack trace].
 */
public class TapTapPigeon {
    public interface TapTapApi {
        void startTapTap();

        void stopTapTap();

        void addAction(String cfg);

        void deleteAction(String cfg);

        static void setUp(BinaryMessenger binaryMessenger, TapTapApi api) {
            setUpMethod(binaryMessenger, "startTapTap", api == null ? null : args -> api.startTapTap());
            setUpMethod(binaryMessenger, "stopTapTap", api == null ? null : args -> api.stopTapTap());
            setUpMethod(binaryMessenger, "addAction", api == null ? null : args -> api.addAction((String) args.get(0)));
            setUpMethod(binaryMessenger, "deleteAction", api == null ? null : args -> api.deleteAction((String) args.get(0)));
        }
    }

    /** The Dart side of the plugin, which native code can call. */
    public static class TapTapApiFlutter {
        private final BinaryMessenger binaryMessenger;

        public TapTapApiFlutter(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }
    }

    private interface Method {
        void run(List<Object> args);
    }

    @SuppressWarnings("unchecked")
    private static void setUpMethod(BinaryMessenger binaryMessenger, String name, Method method) {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger,
                "dev.flutter.pigeon.TapTapApi." + name, StandardMessageCodec.INSTANCE);
        if (method == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            try {
                method.run((List<Object>) message);
                wrapped.add(null);
            } catch (Throwable exception) {
                wrapped.add(exception.toString());
                wrapped.add(exception.getClass().getSimpleName());
                wrapped.add(Log.getStackTraceString(exception));
            }
            reply.reply(wrapped);
        });
    }
}
