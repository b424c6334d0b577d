/*
 * Mutable holder for audio visualizer settings: scale, maximum level, offset, bar count, alpha and
 * speed, read and written only through plain getters and setters that store values without any
 * checks.
 */
package com.cf.balalaper.modules.music.data;

public final class VisualizerParams {

    private float scale;
    /**
     * Starts at 5 while every other field starts at zero.
     */
    private int maxLevel = 5;
    private float offset;
    private int barCount;
    private float alpha;
    private float speed;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final int getMaxLevel() {
        return this.maxLevel;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final void setBarCount(int barCount) {
        this.barCount = barCount;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final int getBarCount() {
        return this.barCount;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float getSpeed() {
        return this.speed;
    }

}
