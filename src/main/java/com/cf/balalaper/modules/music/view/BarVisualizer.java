/*
 * Draws an audio visualizer of vertical round-capped bars in three colored layers, one per audio
 * band. onAudioData maps the band in AudioData.count (3, 2 or 1) to a layer and a color. It
 * averages the log magnitudes of FFT sample pairs into one height per bar and stores a
 * KeyframeAnimator per bar slot that rises from the previous height to the new one and falls back
 * to 1. draw paints the high, mid and low layers in that order with SCREEN blending, and LineLayer
 * draws each bar at the bottom edge, mirrored at the top, or both. updateLayout turns the
 * DataConfig props into spacing, amplitude scale, stroke width, timing and edge flags.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cf.balalaper.modules.music.MusicRenderer;
import com.cf.balalaper.modules.music.data.AudioData;
import com.cf.balalaper.modules.music.data.DataConfig;
import com.cf.balalaper.modules.music.data.DataG;
import com.cf.balalaper.modules.music.data.KeyframeAnimator;
import com.cf.balalaper.modules.music.data.ShapeRenderer;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

public final class BarVisualizer extends MusicRenderer {
    public boolean bottomEnabled;
    public int amplitudeScale;
    public int barScale;
    public int colorHigh;
    public int colorLow;
    public int colorMid;
    public int mode;
    public Paint paint = new Paint();
    public int spacing;
    public boolean topEnabled;
    public LineLayer layerHigh;
    public LineLayer layerMid;
    public LineLayer layerLow;
    public VisualizerParams layout = new VisualizerParams();

    public BarVisualizer(VisualizerColor data, VisualizerParams mapper, int w, int h) {
        super(data, mapper, w, h);
        this.offsetX = 7;
        this.offsetY = 1;
        this.appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // The layers are created only after the paint is set up, because each LineLayer copies it;
        // built earlier, the copies would lack the stroke style, round cap, antialiasing and
        // SCREEN mode.
        this.layerHigh = new LineLayer();
        this.layerMid = new LineLayer();
        this.layerLow = new LineLayer();
        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        if (this.config == null) {
            this.config = new DataConfig();
            this.config.putProp(6, -5);
            this.config.putProp(7, 108);
            this.config.putProp(3, 15);
            this.config.putProp(1, 5);
            this.config.putProp(2, 30);
            this.config.putProp(4, 10);
        }
        return this.config;
    }

    @Override
    public final void setSize(int w, int h) {
        // Width sets the bar count and positions in onAudioData, and drawItem reads both
        // dimensions for the edges, so the layout values are recomputed after storing them.
        this.width = w;
        this.height = h;
        updateLayout();
    }

    @Override
    public final void draw(Canvas canvas) {
        // The order decides stacking: high first, low last, each blended with SCREEN.
        this.layerHigh.drawAll(canvas, this.paint);
        this.layerMid.drawAll(canvas, this.paint);
        this.layerLow.drawAll(canvas, this.paint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        // Counts other than 1 to 3 leave layer null, and the frame is ignored.
        LineLayer layer = null;
        int color = -1;
        if (data.count == 3) {
            color = this.colorHigh;
            layer = this.layerHigh;
        } else if (data.count == 2) {
            color = this.colorMid;
            layer = this.layerMid;
        } else if (data.count == 1) {
            color = this.colorLow;
            layer = this.layerLow;
        }
        if (layer != null) {
            // duration = barScale / log10|scale|, so louder frames animate faster: barScale 1000
            // and |scale| 100 give v = 2 and a duration of 500.
            double v = Math.log10(Math.abs(data.scale));
            long duration = (long) (((double) this.barScale) / v);
            byte[] fft = data.samples;
            // One bar per spacing across the width, plus one. For example, width 1080 and spacing
            // 36 give 31 bars, and 1024 samples then give 33 samples per bar section.
            int count = (this.width / this.spacing) + 1;
            int numPadsPerBar = fft.length / count;
            float halfSpacing = ((float) this.spacing) / 2.0f;
            // current starts at the middle column and is used only in mode -5.
            int current = count / 2;
            int i = 0;
            int position = 0;
            double accumulator = 0.0d;
            float sectionIndex = 0.0f;
            int direction = 1;
            // Each bar averages the log magnitude of the sample pairs in its section
            for (int j = 0; j < fft.length - 1; j++) {
                byte re = fft[j];
                byte im = fft[j + 1];
                accumulator += Math.log((double) ((im * im) + (re * re)));
                sectionIndex += 1.0f;
                // A bar is closed at j = 0 and at every multiple of numPadsPerBar, so the first
                // bar covers only the first pair.
                if (j % numPadsPerBar == 0) {
                    KeyframeAnimator effect = KeyframeAnimator.obtain();
                    effect.reset();
                    effect.duration = duration;
                    // The section's average log power is multiplied by amplitudeScale. A silent
                    // pair gives log(0) = -infinity, and any result at or below zero is clamped to
                    // 1 so the bar keeps a minimal height.
                    float scaleY = (float) ((((double) this.amplitudeScale) * accumulator) / ((double) sectionIndex));
                    if (scaleY <= 0.0f) {
                        scaleY = 1.0f;
                    }
                    // Starting from the height slot i currently has keeps the new rise continuous
                    // with the previous frame.
                    float lastAmplitude = (float) layer.getItem(i).getValue(2);
                    if (lastAmplitude <= 0.0f) {
                        lastAmplitude = 1.0f;
                    }
                    effect.addConstant(color, 3);
                    if (this.mode == -5) {
                        position = this.spacing * current;
                    } else if (this.mode == -4) {
                        // Mirrored mode places bars right to left.
                        position = this.width - (this.spacing * (i + 1));
                    } else {
                        position = this.spacing * i;
                    }
                    effect.addConstant(((float) position) + halfSpacing, 1);
                    // The bar rises to the new height in the first 30% of the duration, then
                    // decays back to 1 over the remaining 70%.
                    effect.addValue(2, (double) lastAmplitude, (double) scaleY, (long) (((double) duration) * 0.3d));
                    effect.addValue(2, (double) scaleY, 1.0d, (long) (((double) duration) * 0.7d));
                    // The old animator at slot i is removed and the new one is inserted there,
                    // keeping one bar per slot in order.
                    layer.removeAt(i);
                    layer.insert(i, effect);
                    // For mode -5, direction flips on each bar and current moves by i, so later
                    // bars alternate around the middle column c: slot 2 at c + 1, slot 3 at c - 1,
                    // slot 4 at c + 2.
                    direction *= -1;
                    current += i * direction;
                    accumulator = 0.0d;
                    sectionIndex = 0.0f;
                    i++;
                }
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        // Built once. It lists the choices for the mode prop (-3, -5, -4) and for the edge mask
        // (100, 104), and registers ranges for keys 3, 1, 2 and 4 through MusicUtils.putDimension.
        if (this.data == null) {
            this.data = new DataG();
            this.data.put(6, new DataG.Placement(new int[]{-3, -5, -4}, 2));
            this.data.put(7, new DataG.Placement(new int[]{100, 104}, 3));
            MusicUtils.putDimension(11, 25, this.data, 3);
            MusicUtils.putDimension(2, 12, this.data, 1);
            MusicUtils.putDimension(25, 40, this.data, 2);
            MusicUtils.putDimension(5, 15, this.data, 4);
        }
        return this.data;
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final void onPause() {
        updateLayout();
    }

    public final void loadColors() {
        // After sortPalette, index 2 is taken as the high color, 1 as the mid and 0 as the low.
        ColorUtils.sortPalette(this.visualizerColor);
        this.colorHigh = this.visualizerColor.getColor(2);
        this.colorMid = this.visualizerColor.getColor(1);
        this.colorLow = this.visualizerColor.getColor(0);
        float v = (float) ColorUtils.luminance(this.colorHigh);
        // A high color darker than 0.25 is blended toward white by the shortfall, and one brighter
        // than 0.5 toward black by the excess. For example, luminance 0.7 blends 0.2 toward black.
        if (((double) v) < 0.25d) {
            this.colorHigh = ColorUtils.blendColors(0.25f - v, this.colorHigh, Color.WHITE);
        } else {
            if (((double) v) > 0.5d) {
                this.colorHigh = ColorUtils.blendColors(v - 0.5f, this.colorHigh, Color.BLACK);
            }
            v = (float) ColorUtils.luminance(this.colorMid);
            // Mid and low colors below 0.05 luminance are lifted toward white by 0.1 - v, since
            // black adds nothing under SCREEN blending.
            if (((double) v) < 0.05d) {
                this.colorMid = ColorUtils.blendColors(0.1f - v, this.colorMid, Color.WHITE);
            }
            v = (float) ColorUtils.luminance(this.colorLow);
            if (((double) v) < 0.05d) {
                this.colorLow = ColorUtils.blendColors(0.1f - v, this.colorLow, Color.WHITE);
            }
        }
    }

    public final void updateLayout() {
        DataConfig config = getConfig();
        this.mode = config.getProp(6, 0);
        // Bit masks in prop 7 choose whether the top and the bottom bars are drawn
        this.topEnabled = (config.getProp(7, 0) & 0x64) == 100;
        this.bottomEnabled = (config.getProp(7, 0) & 0x68) == 104;
        // Reverses prop 4 within the range of data entry 4, so a larger prop gives shorter
        // animations. For example, x + y = 20 and prop 10 give 1000.
        this.barScale = (this.data.getEntry(4).y - config.getProp(4, 0) + this.data.getEntry(4).x) * 100;
        // Props are offset before dp conversion: the default amplitude 15 gives 6 dp, and the
        // default spacing 30 gives 12 dp. Spacing feeds a division in onAudioData.
        this.amplitudeScale = (int) MusicUtils.dpToPx((float) (config.getProp(3, 0) - 9));
        this.spacing = (int) MusicUtils.dpToPx((float) (config.getProp(2, 0) - 18));
        float bStroke = MusicUtils.dpToPx(((float) config.getProp(1, 0)) / 2.0f);
        // The stroke goes on each layer's own paint copy, which drawItem uses, not on the shared
        // paint.
        this.layerHigh.paint.setStrokeWidth(bStroke);
        this.layerMid.paint.setStrokeWidth(bStroke);
        this.layerLow.paint.setStrokeWidth(bStroke);
        // Inset rectangle: getScale gives the bottom-bar base offset and getSpeed the top-bar base
        // in drawItem.
        this.layout = WavePathFactory.offsetRect(this.colorConfig, 0.0f);
    }
    public class LineLayer extends ShapeRenderer {
        public Paint paint;

        public LineLayer() {
            this.paint = new Paint(BarVisualizer.this.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator effect) {
            this.paint.setColor((int) effect.getConstant(3));
            float startX = (float) effect.getConstant(1);
            float scaleY = (float) effect.getValue(2);
            if (BarVisualizer.this.bottomEnabled) {
                canvas.drawLine(startX, ((float) BarVisualizer.this.height) - BarVisualizer.this.layout.getScale(), startX, (((float) BarVisualizer.this.height) - scaleY) - BarVisualizer.this.layout.getScale(), this.paint);
            }
            if (BarVisualizer.this.topEnabled) {
                canvas.drawLine(((float) BarVisualizer.this.width) - startX, BarVisualizer.this.layout.getSpeed(), ((float) BarVisualizer.this.width) - startX, scaleY + BarVisualizer.this.layout.getSpeed(), this.paint);
            }
        }
    }
}
