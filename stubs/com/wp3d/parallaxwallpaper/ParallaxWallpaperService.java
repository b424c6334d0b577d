// Stand-in for the wp3d parallax wallpaper engine library (com.wp3d.parallaxwallpaper, not served): plain engine
// stand-in. The live-wallpaper service the app points the system picker at; its engine draws nothing.
package com.wp3d.parallaxwallpaper;

import android.service.wallpaper.WallpaperService;

public class ParallaxWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
