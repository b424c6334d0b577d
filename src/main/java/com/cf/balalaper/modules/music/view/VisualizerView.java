/*
 * Hosts one MusicRenderer in a transparent, software-rendered view and keeps it fed with audio and
 * redrawn. show registers the listener with the shared MusicVisualizer and starts FrameLoop, which
 * invalidates at the display refresh rate so that onDraw hands the canvas to the renderer; hide
 * undoes both. registered and animating stop the listener from being added twice and the loop from
 * being posted twice. Detaching removes the listener, and the next attach restores it only if it
 * was registered before.
 */
package com.cf.balalaper.modules.music.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cf.balalaper.modules.music.MusicRenderer;
import com.cf.balalaper.modules.music.MusicVisualizer;
import com.cf.balalaper.modules.music.data.DataConfig;
import com.cf.balalaper.modules.music.data.RendererData;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cf.balalaper.modules.music.util.RendererFactory;

public final class VisualizerView extends View {

    public final HideRunnable hideTask = new HideRunnable();
    public final UiVisibilityListener uiListener = new UiVisibilityListener();  // 系统UI可见性监听
    public final FrameLoop frameLoop = new FrameLoop();

    public float fps;
    public MusicRenderer renderer;
    public ViewUpdateListener callback; // 音频数据监听器
    public MusicVisualizer audioEngine;
    public boolean registered;
    public boolean animating;  // 是否正在刷新
    /**
     * Set on detach to whether the listener was registered, and cleared on the next attach.
     */
    private boolean reRegisterOnAttach;

    // 构造函数, 加载音频引擎与波形渲染器, rendererMode 为渲染器类型
    public VisualizerView(Context context, int rendererMode) {
        super(context, null, 0);
        // 软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        audioEngine = MusicVisualizer.getInstance(getContext());
        // getWidth() and getHeight() are 0 before layout, so onSizeChanged later passes the real
        // size to the renderer.
        renderer = RendererFactory.create(rendererMode, MusicUtils.defaultColor(),
                MusicUtils.loadOutlineData(getContext()), getWidth(), getHeight());
        callback = new ViewUpdateListener(this);
            // Frames per second used by FrameLoop to space out redraws.
            fps = MusicUtils.getRefreshRate(getContext());

    }

    // 将强制随机标志交给音频引擎
    public void setForceRandom(boolean forceRandom) {
        audioEngine.updatePauseListener(forceRandom, callback);
    }

    public void setRendererData(RendererData data) {
        // offsetX carries the renderer id (15 for FillWaveRenderer, 17 for LineWaveRenderer in
        // their constructors). A matching id keeps the instance and only swaps the config and
        // params. A different id builds a new renderer at the current view size.
        if (renderer.offsetX == data.id) {
            // 同一渲染器, 只更新配置
            DataConfig dataConfig = data.dataConfig;
            VisualizerParams params = MusicUtils.loadOutlineData(getContext());
            renderer.config = dataConfig;
            // config is already null at this point, so getConfig builds and returns fresh
            // defaults.
            if (dataConfig == null)
                renderer.config = renderer.getConfig();
            renderer.colorConfig = params;
            renderer.onData();
        } else
            renderer = RendererFactory.createFromData(data, MusicUtils.defaultColor(), MusicUtils.loadOutlineData(getContext()),
                    getWidth(), getHeight());
    }

    public final void setColor(VisualizerColor visualizerColor) {
        MusicRenderer current = renderer;
        // onColor runs only when the palette actually differs, which avoids re-sorting and
        // re-blending for an equal colour.
        if (!visualizerColor.equals(current.visualizerColor)) {
            current.visualizerColor = visualizerColor;
            current.onColor();
        }
    }

    // 显示并开始刷新
    public final void show() {
        // Cancels a pending hideTask so it cannot hide the view right after it is shown.
        removeCallbacks(hideTask);
        if (!registered) {
            audioEngine.addListener(callback);
            registered = true;
        }
        if (!animating) {
            animating = true;
            post(frameLoop);
        }
        setVisibility(View.VISIBLE);
    }

    // 隐藏并停止刷新
    public final void hide() {
        // Clears the force-random flag, removes the listener and stops the loop. A later show
        // restores the listener and the loop.
        setForceRandom(false);
        audioEngine.removeListener(callback);
        registered = false;
        animating = false;
        removeCallbacks(frameLoop);
        setVisibility(View.GONE);
    }

    @Override
    public final void onAttachedToWindow() {
        try {
            // With no parent, the method returns before super and before re-registering. Any
            // Throwable from super is ignored, so re-registration still runs.
            if (getParent() == null)
                return;
            super.onAttachedToWindow();
        } catch (Throwable e) {
        }
        // Re-registers only if the listener was registered at the last detach and has not been
        // registered since.
        if (reRegisterOnAttach && !registered) {
            audioEngine.addListener(callback);
            registered = true;
        }
        reRegisterOnAttach = false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The force-random flag is reset and the listener is removed until the view is attached
        // again. The frame loop is left as it is.
        setForceRandom(false);
        reRegisterOnAttach = registered;
        audioEngine.removeListener(callback);
        registered = false;
    }


    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
            renderer.draw(canvas);
    }

    @Override
    public final void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the new size to the renderer, which rebuilds its path from it.
        renderer.setSize(getWidth(), getHeight());
    }

    /**
     * Stops the frame loop and hides the view, but leaves the audio listener registered, which
     * hide does not.
     */
    public class HideRunnable implements Runnable {

        @Override
        public final void run() {
            animating = false;
            removeCallbacks(frameLoop);
            VisualizerView.this.setVisibility(View.GONE);
        }
    }

    public class UiVisibilityListener implements OnSystemUiVisibilityChangeListener {

        @Override
        public final void onSystemUiVisibilityChange(final int visibility) {
        }
    }

    public class FrameLoop implements Runnable {

        public long lastTime;

        @Override
        public final void run() {
            if (animating) {
                long deltaTime = System.currentTimeMillis() - lastTime;
                // lastTime marks when the previous run posted the next one. The delay is the frame
                // period minus the time elapsed since then. Example: fps 60 with 5 ms elapsed
                // gives 16.67 - 5, truncated to 11 ms. Nothing is reposted once animating is
                // false.
                long delay = (long) (1000 / fps - deltaTime);
                invalidate();
                lastTime = System.currentTimeMillis();
                postDelayed(FrameLoop.this, delay);
            }
        }

    }

}
