// Stand-in for the wp3d parallax engine's playback callback (com.wp3d.parallaxwallpaper.ParallaxWallpaperSceneProtocol,
// not served): called when a scene starts playing.
package com.wp3d.parallaxwallpaper;

public interface ParallaxWallpaperSceneProtocol {
    void onSceneStart();
}
