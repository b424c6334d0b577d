// Stand-in for the wp3d parallax engine's scene description (com.wp3d.parallaxwallpaper.data.SceneMeta, not served):
// plain engine stand-in, called members only; it keeps what it is given.
package com.wp3d.parallaxwallpaper.data;

import java.util.List;

public class SceneMeta {
    public enum ImageQuality {
        MEDIUM(1), HD(2);
        public final int rawValue;
        ImageQuality(int rawValue) { this.rawValue = rawValue; }
        public int getRawValue() { return rawValue; }
    }

    public final boolean fm;
    public final boolean mb;
    public final List<LayerMeta> layers;
    public final int layerMask;
    public final int imageQuality;

    public SceneMeta(boolean fm, boolean mb, List<LayerMeta> layers, int layerMask, int imageQuality) {
        this.fm = fm;
        this.mb = mb;
        this.layers = layers;
        this.layerMask = layerMask;
        this.imageQuality = imageQuality;
    }
}
