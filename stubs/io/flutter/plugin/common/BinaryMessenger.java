// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger): the byte-message channel between
// native code and Dart. The stand-in's implementation is io.flutter.embedding.engine.dart.DartExecutor.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
