/*
 * Eight scene kinds, each carrying an integer code from 1 to 8, equal to its ordinal plus one,
 * returned by getType.
 */
package com.cf.balalaper.modules.wp3d.bean;

public enum SceneType {
    SimpleWater(1),
    Wave(2),
    IconFall(3),
    Album3D(4),
    SlidingDressup(5),
    DragModel(6),
    TrailEffect2D(7),
    UnlockHidden(8);

    private final int type;

    SceneType(int i) {
        this.type = i;
    }

    public final int getType() {
        return this.type;
    }
}
