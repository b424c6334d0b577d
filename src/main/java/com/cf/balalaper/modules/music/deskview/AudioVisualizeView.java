package com.cf.balalaper.modules.music.deskview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cf.balalaper.modules.music.MusicVisualizer;
import com.cf.balalaper.modules.music.data.AudioData;

import java.util.HashMap;

/**
 * Base of the desktop bar visualizers: each FFT capture of MusicVisualizer becomes barCount levels
 * (0..1, the magnitude of one frequency bin each) and the subclass draws them.
 */
public abstract class AudioVisualizeView extends View implements MusicVisualizer.Listener {
    protected String startColor = "#ffffffff";
    protected String endColor = "#ffffffff";
    protected HashMap<Integer, int[]> gradientColors;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    protected final Rect bounds = new Rect();
    protected int barCount = 24;
    protected float barSpacing = 4f;
    protected float strokeWidth;
    protected float levelScale = 1f;
    protected float centerX;
    protected float centerY;
    protected float[] levels = new float[barCount];

    public AudioVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        applyStyle(a);
        a.recycle();
    }

    protected abstract void applyStyle(TypedArray a);

    protected abstract void drawVisualizer(Canvas canvas);

    public abstract void updateColors();

    public int getMaxNum() {
        return 10;
    }

    public void startVisualize() {
        MusicVisualizer.getInstance(getContext()).addListener(this, true);
    }

    public void stopVisualize() {
        MusicVisualizer.getInstance(getContext()).removeListener(this);
    }

    public void setColors(int start, int end) {
        startColor = String.format("#%08x", start);
        endColor = String.format("#%08x", end);
        updateColors();
        invalidate();
    }

    @Override
    public void onUpdate(AudioData audioData) {
        byte[] fft = audioData.samples;
        // bin k of the capture is (re, im) at 2k, 2k+1; bar i shows bin i + 1 (the lowest bands)
        for (int i = 0; i < barCount; i++) {
            int k = 2 * (i + 1);
            float level = k + 1 < fft.length ? (float) Math.hypot(fft[k], fft[k + 1]) / 128f : 0f;
            levels[i] = Math.min(1f, level);
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        centerX = w / 2f;
        centerY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVisualizer(canvas);
    }
}
