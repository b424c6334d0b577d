// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor + DartMessenger): the engine's
// BinaryMessenger. A message from Dart (handleMessageFromDart) goes to the native handler registered for its
// channel; with none it is answered null ("not implemented"). The Dart app is not here, so a message from native
// code to Dart is answered null too, unless a Dart-side handler was set (setDartMessageHandler, used where a run
// plays the Dart side).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> nativeHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = dartHandlers.get(channel);
        }
        deliver(handler, message, callback);
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) nativeHandlers.remove(channel);
        else nativeHandlers.put(channel, handler);
    }

    /** The Dart side sends a message on a channel, as the engine does for a message from Dart code. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = nativeHandlers.get(channel);
        }
        deliver(handler, message, callback);
    }

    /** The Dart side listens on a channel (messages that native code sends to Dart). */
    public synchronized void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        if (handler == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        handler.onMessage(readable(message), reply -> {
            if (done.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            if (callback != null) callback.reply(readable(reply));
        });
    }

    /** A sent buffer holds its bytes between 0 and its position; the receiver reads them from 0. */
    private static ByteBuffer readable(ByteBuffer buffer) {
        if (buffer != null && buffer.position() != 0) buffer.flip();
        return buffer;
    }
}
