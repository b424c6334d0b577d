/*
 * Supplies the melody configuration, which holds the color sets and the list of visual effects,
 * from a remote config endpoint. getMelodyInfo suspends on the HTTP GET. When the call fails or
 * returns no body, it falls back to a built-in JSON copy. Callers therefore get a MelodyInfo or an
 * exception, never null.
 */
package com.cf.balalaper.modules.melody

import android.graphics.Bitmap
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.commonlib.image.JsonUtils

object MelodyProxy {
    /**
     * The request asks for one fixed config key, and the wrapper deserializes the body straight
     * into MelodyInfo. The server payload therefore has to fit the same class as the fallback JSON
     * below.
     */
    suspend fun getMelodyInfo(): MelodyInfo {
        val result = WpHttpUtilWrapper.create(MelodyInfo::class.java)
            .path("/config/get/by/ckey?ckey=android_melody_info1")
            .build()
            .get()
        val info = result.response
        // Both checks are needed. A successful call with a null response still falls back. So does
        // any failed call, for example isSuccess false even when a body is present.
        if (result.isSuccess && info != null) {
            return info
        } else {
            // The fallback holds two color sets and six effects with ids 2, 3, 7, 11, 1000 and
            // 1001, vip_type 0 or 1 and scene_type 0 or 2. Callers cannot tell it apart from a
            // server result. If JsonUtils returns null, the !! throws a NullPointerException out
            // of this suspend function.
            return JsonUtils.fromJson("\n{\n" +
                "    \"color_list\": [\n" +
                "        {\n" +
                "            \"color1\": 0xffff00,\n" +
                "            \"color2\": 0xff00ff,\n" +
                "            \"color3\": 0x00ffff\n" +
                "        },\n" +
                "        {\n" +
                "            \"color1\": 0x0000ff,\n" +
                "            \"color2\": 0x00ff00,\n" +
                "            \"color3\": 0xff0000\n" +
                "        }\n" +
                "    ],\n" +
                "    \"effect_list\": [{\n" +
                "        \"name\": \"MIRROR_LINES \",\n" +
                "        \"id\": 2,\n" +
                "        \"vip_type\": 0,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/4.png\",\n" +
                "        \"scene_type\": 0\n" +
                "      },\n" +
                "      {\n" +
                "        \"name\": \"CORNER_OUT\",\n" +
                "        \"id\": 3,\n" +
                "        \"vip_type\": 1,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/3.png\",\n" +
                "        \"scene_type\": 0\n" +
                "      },\n" +
                "      {\n" +
                "        \"name\": \"FLAT_BARS\",\n" +
                "        \"id\": 7,\n" +
                "        \"vip_type\": 1,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/2.png\",\n" +
                "        \"scene_type\": 0\n" +
                "      },\n" +
                "      {\n" +
                "        \"name\": \"SIDE_FLUTTER\",\n" +
                "        \"id\": 11,\n" +
                "        \"vip_type\": 1,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/1.png\",\n" +
                "        \"scene_type\": 0\n" +
                "      },\n" +
                "      {\n" +
                "        \"name\": \"light1000\",\n" +
                "        \"id\": 1000,\n" +
                "        \"vip_type\": 1,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/7.png\",\n" +
                "        \"scene_type\": 2\n" +
                "      },\n" +
                "      {\n" +
                "        \"name\": \"light1001\",\n" +
                "        \"id\": 1001,\n" +
                "        \"vip_type\": 0,\n" +
                "        \"color_list\": [34992,91024,10093370],\n" +
                "        \"thumbnail_url\": \"https://assets.example/mobile/mlight/5.png\",\n" +
                "        \"scene_type\": 2\n" +
                "      }\n" +
                "    ]\n" +
                "}\n" +
                "    ", MelodyInfo::class.java)!!
        }
    }

    private var bitmapCache = HashMap<String, Bitmap>()
}
