// Stand-in for the Flutter embedding (io.flutter.plugin.common.JSONMessageCodec): messages as UTF-8 JSON text,
// decoded to org.json values.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JSONMessageCodec implements MessageCodec<Object> {
    public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        Object wrapped = JSONObject.wrap(message);
        String text = wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
        return StringCodec.INSTANCE.encodeMessage(text);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        try {
            JSONTokener tokener = new JSONTokener(StringCodec.INSTANCE.decodeMessage(message));
            Object value = tokener.nextValue();
            if (tokener.more()) throw new IllegalArgumentException("Invalid JSON");
            return value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
