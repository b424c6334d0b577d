/*
 * Builds a Gson whose internal factory for plain Object values is swapped for
 * CustomTypeAdapter.FACTORY, and shares one such instance through get(). createGson reaches Gson's
 * private factories list by reflection and replaces the entry in place.
 */
package com.cf.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.internal.bind.ObjectTypeAdapter;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class GsonProvider {
    private static Gson gson;

    /**
     * Synchronized lazy init: the first caller builds the shared instance, while createGson itself
     * makes a new one on every call.
     */
    public static synchronized Gson get() {
        if (gson == null) gson = createGson();
        return gson;
    }

    // 通过反射把 Gson 内部的一个 factory 替换成自定义的 factory
    public static Gson createGson() {
        Gson gson = new GsonBuilder().create();
        try {
            Field factories = Gson.class.getDeclaredField("factories");
            factories.setAccessible(true);
            Object o = factories.get(gson);
            Class<?>[] declaredClasses = Collections.class.getDeclaredClasses();
            for (Class c : declaredClasses) {
                if ("java.util.Collections$UnmodifiableList".equals(c.getName())) {
                    Field listField = c.getDeclaredField("list");
                    listField.setAccessible(true);
                    List list = (List) listField.get(o);
                    // If the default factory is not found, indexOf gives -1, set throws, and the
                    // catch returns the Gson unchanged.
                    int i = list.indexOf(ObjectTypeAdapter.getFactory(ToNumberPolicy.DOUBLE));
                    list.set(i, CustomTypeAdapter.FACTORY);
                    break;
                }
            }
            return gson;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return gson;
    }
}
