/*
 * Maps interaction type strings to TabContentEvents subclasses and creates a new instance by
 * reflection on each call. The registry holds a single entry, the message channel type. An unknown
 * type returns null, and so does a reflection failure, which is logged.
 */
package com.huawei.page.tabcontent.events;

import com.huawei.flexiblelayout.log.Log;

import java.util.HashMap;
import java.util.Map;

public class TabContentEventsFactory {
    public static final String TAG = "TabContentEventsFactory";
    public static final Map<String, Class<? extends TabContentEvents>> registry;

    static {
        registry = new HashMap<>();
        registry.put(TabContentEvents.InteractionType.MESSAGE_CHANNEL, TabContentMCEvents.class);
    }

    public static TabContentEvents createEvents(String type) {
        if (registry.containsKey(type)) {
            try {
                Class<? extends TabContentEvents> clazz = registry.get(type);
                return clazz.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "createEvent failed, Exception: " + e.getMessage());
            }
        }
        return null;
    }
}
