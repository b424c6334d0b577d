// Stand-in for the wp3d parallax engine's JSON helper (com.wp3d.parallaxwallpaper.helper.JsonHelper, not served):
// serialises with Gson.
package com.wp3d.parallaxwallpaper.helper;

import com.google.gson.Gson;

public final class JsonHelper {
    private JsonHelper() {}

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
