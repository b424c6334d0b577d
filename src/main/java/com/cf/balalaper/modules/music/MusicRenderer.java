/*
 * Abstract base for spectrum renderers: the constructor builds default render data and fills in
 * missing colour objects, subclasses supply drawing, audio handling and config, and onColor and
 * onData route to the onResume and onPause hooks.
 */
package com.cf.balalaper.modules.music;

import android.graphics.Canvas;

import com.cf.balalaper.modules.music.data.AudioData;
import com.cf.balalaper.modules.music.data.DataConfig;
import com.cf.balalaper.modules.music.data.DataG;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cmcm.cfwallpaper.R;

/**
 * 音乐频谱渲染控制器
 */
public abstract class MusicRenderer {

    public int width;// 宽度
    public int height;// 高度
    public DataG data;// 渲染参数
    public VisualizerParams colorConfig;
    public VisualizerColor visualizerColor;
    public DataConfig config;
    public int appNameRes = R.string.app_name;
    public int iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

    /**
     * Called from the base constructor before width, height and colours are assigned and before
     * subclass field initialisers run, so an override must not rely on any of them.
     */
    public abstract DataG createDefaultData();


    public abstract void draw(Canvas canvas);

    public abstract void onAudioData(AudioData data);

    public abstract DataConfig getConfig();

    public int offsetX;
    public int offsetY;

    /**
     * Null colour arguments are replaced with new default instances, so colorConfig and
     * visualizerColor are non-null when the constructor returns.
     */
    public MusicRenderer(VisualizerColor visualizerColor, VisualizerParams colorConfig, int width, int height) {
        this.data = createDefaultData();
        this.width = width;
        this.height = height;
        this.colorConfig = colorConfig;
        if (colorConfig == null) {
            this.colorConfig = new VisualizerParams();
        }
        this.visualizerColor = visualizerColor;
        if (visualizerColor == null) {
            this.visualizerColor = new VisualizerColor();
        }
    }

    /**
     * Only stores the new size; no hook is invoked.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Called after the colours changed (VisualizerView.setColor); most renderers reload them in onResume. */
    public void onColor() {
        onResume();
    }

    /** Called after config was replaced (VisualizerView.setRendererData); most renderers relayout in onPause. */
    public void onData() {
        onPause();
    }

    public void onResume() {
    }

    public void onPause() {
    }

}
