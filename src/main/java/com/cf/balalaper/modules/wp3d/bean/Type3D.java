/*
 * Four 3D wallpaper kinds, each with a numeric code from 1 to 4 returned by getType3d.
 */
package com.cf.balalaper.modules.wp3d.bean;

public enum Type3D {
    PARALLAX(1),
    UNITY3D_WAVE(2),
    UNITY3D_SCENE(3),
    CLICKABLE(4);

    private final int type3d;

    Type3D(int i) {
        this.type3d = i;
    }

    public final int getType3d() {
        return this.type3d;
    }
}
