// Stand-in for the wp3d parallax engine's scene view (com.wp3d.parallaxwallpaper.core.scene.ParallaxWallpaperScene,
// not served): plain engine stand-in. It renders no layers; it shows a grey placeholder with the word "3D" and
// tells its callback that playback started when start() is called after init().
package com.wp3d.parallaxwallpaper.core.scene;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import com.wp3d.parallaxwallpaper.ParallaxWallpaperSceneProtocol;
import com.wp3d.parallaxwallpaper.data.SceneMeta;

public class ParallaxWallpaperScene extends TextView {
    private SceneMeta meta;
    private ParallaxWallpaperSceneProtocol callback;
    private boolean playing;

    public ParallaxWallpaperScene(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("3D");
    }

    public void init(SceneMeta meta, ParallaxWallpaperSceneProtocol callback) {
        this.meta = meta;
        this.callback = callback;
    }

    public void start() {
        if (meta == null || playing) return;
        playing = true;
        if (callback != null) callback.onSceneStart();
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
