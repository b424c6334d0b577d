// Stand-in for the wp3d parallax engine's scene cache (com.wp3d.parallaxwallpaper.SceneManager, not served):
// plain engine stand-in, nothing is rendered, so there is nothing to preload.
package com.wp3d.parallaxwallpaper;

import android.content.Context;
import com.wp3d.parallaxwallpaper.data.SceneMeta;

public final class SceneManager {
    private SceneManager() {}

    public static void preloadScene(Context context, SceneMeta meta, ParallaxWallpaperSceneProtocol callback) {
    }
}
