package com.cf.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson's adapter for values of type Object, except that a whole JSON number reads as an Integer (a Long when it
 * does not fit) instead of a Double.
 */
public class CustomTypeAdapter extends TypeAdapter<Object> {
    @SuppressWarnings("unchecked")
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return type.getRawType() == Object.class ? (TypeAdapter<T>) new CustomTypeAdapter(gson) : null;
        }
    };

    private final Gson gson;

    private CustomTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) list.add(read(in));
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) map.put(in.nextName(), read(in));
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                String text = in.nextString();
                double number = Double.parseDouble(text);
                long whole = (long) number;
                if (whole != number) return number;
                try {
                    whole = Long.parseLong(text);
                } catch (NumberFormatException e) {
                    // not written as plain digits; keep the value read as a double
                }
                return whole == (int) whole ? (Object) (int) whole : (Object) whole;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
        if (adapter instanceof CustomTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }
        adapter.write(out, value);
    }
}
