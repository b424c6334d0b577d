/*
 * Maps interaction type strings to TabsEvents subclasses, registered once in a static block, and
 * builds a fresh instance through the class's no-argument constructor.
 */
package com.huawei.page.tabs.events;

import com.huawei.flexiblelayout.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Create an event factory
 */
public class TabsEventsFactory {
    public static final Map<String, Class<? extends TabsEvents>> EVENTS_BY_TYPE = new HashMap<>();
    public static final String TAG = "TabsEventsFactory";

    static {
        EVENTS_BY_TYPE.put(TabsEvents.InteractionType.MESSAGE_CHANNEL, TabsMCEvents.class);
    }

    /**
     * static method on createEvents
     *
     * @param type interaction type of proxy
     * @return proxy instance
     */
    public static TabsEvents createEvents(String type) {
        TabsEvents handler = null;
        // Example: "messagechannel" yields a new TabsMCEvents, while any unregistered type (null
        // included) or an instantiation failure, which is logged, yields null.
        if (EVENTS_BY_TYPE.containsKey(type)) {
            try {
                handler = EVENTS_BY_TYPE.get(type).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "createEvent failed, Exception: " + e.getMessage());
            }
        }
        return handler;
    }
}
