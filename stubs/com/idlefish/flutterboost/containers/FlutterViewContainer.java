// Stand-in for FlutterBoost (com.idlefish.flutterboost.containers.FlutterViewContainer): a native container of one
// Flutter page.
package com.idlefish.flutterboost.containers;

import java.util.Map;

public interface FlutterViewContainer {
    String getUrl();

    Map<String, Object> getUrlParams();

    String getUniqueId();

    void finishContainer(Map<String, Object> result);
}
