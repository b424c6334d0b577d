// Stand-in for the wp3d parallax engine's layer description (com.wp3d.parallaxwallpaper.data.LayerMeta, not served):
// plain engine stand-in; it keeps what it is given.
package com.wp3d.parallaxwallpaper.data;

public class LayerMeta {
    public final int index;
    public final String img;
    public final String mask;
    public final float x;
    public final float y;
    public final float xRatio;
    public final float yRatio;

    public LayerMeta(int index, String img, String mask, float x, float y, float xRatio, float yRatio) {
        this.index = index;
        this.img = img;
        this.mask = mask;
        this.x = x;
        this.y = y;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
    }
}
