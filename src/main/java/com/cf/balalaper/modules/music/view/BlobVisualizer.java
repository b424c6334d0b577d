/*
 * Turns three audio bands into pulsing filled bulges along the left and right edges of the canvas.
 * onAudioData maps each band's level to a target width. When that width differs enough from the
 * current one, it swaps a fresh rise-then-fall KeyframeAnimator into that band's renderer. draw
 * then lets the three inner renderers trace cubic outlines from the animated width. refreshConfig
 * derives size, spacing, shape mode and edge positions from the height and config, so it runs
 * after construction and on every resize. updateColors derives the three band colors from the
 * sorted palette.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

public final class BlobVisualizer extends MusicRenderer {
    public  int           primaryColor;
    public  int           secondaryColor;
    public  int           tertiaryColor;
    /**
     * Pixel scale applied to log levels in onAudioData.
     */
    public  int           spacing;
    /**
     * Time budget for one peak animation, divided among the bands of each event.
     */
    public  float         size;
    public final SplitRenderer splitRenderer;
    public final WaveRenderer  waveRenderer;
    public final ShiftRenderer shiftRenderer;
    public final Paint         basePaint;
    public VisualizerParams    positions;
    public int shapeMode;

    /**
     * updateColors and refreshConfig run only after all three renderers exist, because
     * refreshConfig assigns each renderer its own copy of basePaint.
     */
    public BlobVisualizer(VisualizerColor c, VisualizerParams o, int w, int h) {
        super(c, o, w, h);
        offsetX = 11;
        offsetY = 2;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        basePaint = new Paint();
        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);
        // SCREEN blending makes overlapping bulges from the three renderers lighten one another
        // rather than cover each other.
        basePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        splitRenderer = new SplitRenderer();
        waveRenderer  = new WaveRenderer();
        shiftRenderer = new ShiftRenderer();
        updateColors();
        refreshConfig();
    }

    @Override
    public final DataConfig getConfig() {
        // Built once on first use with shape mode -3 under key 6, 7 under key 1 and 10 under key
        // 4, the values refreshConfig reads.
        if (config == null) {
            config = new DataConfig();
            config.putProp(6, -3);
            config.putProp(1, 7);
            config.putProp(4, 10);
        }
        return config;
    }

    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        // Recomputing here keeps size and spacing, both proportional to height, in step with the
        // new surface.
        refreshConfig();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Each drawItem fills with the renderer's own paint field, recolored per animator.
        splitRenderer.drawAll(canvas, basePaint);
        waveRenderer.drawAll(canvas, basePaint);
        shiftRenderer.drawAll(canvas, basePaint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        // A scale of 1000 gives level 3. Magnitudes under 10, including 0 with its negative
        // infinity, give levels below 1 and are dropped by the check further down.
        double level = Math.log10(Math.abs(data.scale));
        int type = data.count;

        // Pick color and renderer by band
        int colorIndex = -1;
        // Any count other than 3, 2 or 1 leaves renderer null, so that event changes nothing.
        BaseRenderer renderer = null;
        if (type == 3) {
            colorIndex = primaryColor;
            renderer = splitRenderer;
        } else if (type == 2) {
            colorIndex = secondaryColor;
            renderer = waveRenderer;
        } else if (type == 1) {
            colorIndex = tertiaryColor;
            renderer = shiftRenderer;
        }
        if (level >= 1.0) {
            // Converts the log level to pixels: level 3 with spacing 70 becomes 3 * 70 / 15 = 14.
            level = (level * spacing) / 15f;
            if (renderer != null) {
                KeyframeAnimator previousValue = renderer.getItem(0);
                // The current width of the head animator under value key 3. A new peak starts only
                // when the target moves by more than 30% of it: from 10 to 14, the difference 4
                // exceeds 3.
                float amount = (float)previousValue.getValue(3);
                double difference = Math.abs(amount - level);
                if (difference > amount * 0.3) {
                    // Peak animation
                    long duration = (long)(size / data.bands);
                    KeyframeAnimator anim = KeyframeAnimator.obtain();
                    anim.reset();
                    anim.duration = duration;
                    anim.addValue(3, amount, level, (long)(0.3 * duration)); // Size
                    anim.addValue(3, level, 0, (long)(0.7 * duration)); // Size
                    // The band color is stored under constant key 1, which drawItem reads back as
                    // the fill color.
                    anim.addConstant(colorIndex, 1); // Fill color
                    // Replacing index 0 keeps the new animator at the head, where the next event
                    // compares against it.
                    renderer.removeAt(0);
                    renderer.insert(0, anim);
                    return;
                }
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            data.put(6, new DataG.Placement(new int[]{-3, -4}, 2));
            MusicUtils.putDimension(6, 12, data, 1);
            MusicUtils.putDimension(5, 15, data, 4);
        }
        return data;
    }

    @Override
    public final void onResume() {
        updateColors();
    }

    @Override
    public final void onPause() {
        refreshConfig();
    }

    public final void updateColors() {
        // After sorting, index 2 goes to band 3, index 1 to band 2 and index 0 to band 1.
        ColorUtils.sortPalette(visualizerColor);
        primaryColor   = visualizerColor.getColor(2);
        secondaryColor = visualizerColor.getColor(1);
        tertiaryColor  = visualizerColor.getColor(0);

        float luminance = (float) ColorUtils.luminance(primaryColor);
        // A primary at luminance 0.1 is blended with white at weight 0.15. One at 0.7 is blended
        // with black at weight 0.2.
        if (luminance < 0.25) {
            primaryColor = ColorUtils.blendColors(0.25f - luminance, primaryColor, Color.WHITE);
        } else {
            if (luminance > 0.5) {
                primaryColor = ColorUtils.blendColors(luminance - 0.5f, primaryColor, Color.BLACK);
            }
            // The secondary and tertiary lifts run only in this branch, so they are skipped when
            // the primary was dark. A color at luminance 0.02 gets weight 0.08 toward white.
            float secondaryLuminance = (float) ColorUtils.luminance(secondaryColor);
            if (secondaryLuminance < 0.05) {
                secondaryColor = ColorUtils.blendColors(0.1f - secondaryLuminance, secondaryColor, Color.WHITE);
            }
            float tertiaryLuminance = (float) ColorUtils.luminance(tertiaryColor);
            if (tertiaryLuminance < 0.05) {
                tertiaryColor = ColorUtils.blendColors(0.1f - tertiaryLuminance, tertiaryColor, Color.WHITE);
            }
        }
    }

    public final void refreshConfig() {
        DataConfig config     = getConfig();
        // shapeMode picks the right-side variant in WaveRenderer and ShiftRenderer; -3 keeps that
        // side level with the left.
        shapeMode = config.getProp(6, 0);
        // data must already be set, as createDefaultData does. Example: height 1000 with the entry
        // sum minus key 4 equal to 5 gives 1000 * 1.7 * 5 / 10 = 850.
        size = height * 1.7f * (float)(data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) / 10f;
        // Key 1 is a percentage of height: the default 7 on a 2000-pixel height gives 140.
        spacing = (int)(config.getProp(1, 0) / 100f * height);
        // positions supplies the left x (getAlpha) and the inset from the right edge (getOffset)
        // that every renderer uses.
        positions = WavePathFactory.offsetRect(colorConfig, 0f);

        // Fresh copies reset each renderer's paint to basePaint's style and SCREEN blending.
        splitRenderer.paint = new Paint(basePaint);
        waveRenderer.paint  = new Paint(basePaint);
        shiftRenderer.paint = new Paint(basePaint);
    }

    // ---- Renderer ----
    public abstract class BaseRenderer extends ShapeRenderer {
        public Path  path;
        public Paint paint;

        public BaseRenderer(BlobVisualizer blob) {
            path = new Path();
            paint = new Paint(blob.basePaint);
        }
    }

    public class SplitRenderer extends BaseRenderer {
        public SplitRenderer() {
            super(BlobVisualizer.this);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator perFrame) {
            // px is the animated bulge width, pushing the left shape right and the right shape
            // left. With height 600, edge1 and h are both 100, so each bulge peaks at y 300.
            float px = (float) perFrame.getValue(3);
            paint.setColor((int) perFrame.getConstant(1));
            float h = (height - height / 6f - height / 6f) / 4f;
            float edge1 = height / 6f;

            float start = positions.getAlpha();
            path.reset();
            path.moveTo(start, 0);
            path.cubicTo(start, edge1 + h, start + px, edge1 + h, start + px, edge1 + h * 2);
            // The left outline ends at height + 100 and the right at height. close() joins each
            // end back to its top corner, so each fill lies between a straight edge line and the
            // curve.
            path.cubicTo(start + px, edge1 + h * 3, start, edge1 + h * 3, start, height + 100);
            path.close();
            canvas.drawPath(path, paint);

            start = width - positions.getOffset();
            path.reset();
            path.moveTo(start, 0);
            path.cubicTo(start, edge1 + h, start - px, edge1 + h, start - px, edge1 + h * 2);
            path.cubicTo(start - px, edge1 + h * 3, start, edge1 + h * 3, start, height);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public class WaveRenderer extends BaseRenderer {
        public WaveRenderer() {
            super(BlobVisualizer.this);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator an) {
            // Here edge is height / 3 and h is height / 6, so with height 600 the left bulge peaks
            // at y 400.
            float px = (float) an.getValue(3);
            paint.setColor((int) an.getConstant(1));
            float h = (height - height / 3f) / 4f;
            float edge = height / 3f;

            float start = positions.getAlpha();
            path.reset();
            path.moveTo(start, 0);
            path.cubicTo(start, edge + h, start + px, edge + h, start + px, edge + h * 2);
            path.cubicTo(start + px, edge + h * 3, start, edge + h * 3, start, height + 100);
            path.close();
            canvas.drawPath(path, paint);

            start = width - positions.getOffset();
            path.reset();
            // With shapeMode -3 the right side matches the left. Otherwise it drops the edge
            // offset and peaks at 2h, which is y 200 for height 600.
            if (shapeMode == -3) {
                path.moveTo(start, 0);
                path.cubicTo(start, edge + h, start - px, edge + h, start - px, edge + h * 2);
                path.cubicTo(start - px, edge + h * 3, start, edge + h * 3, start, height);
            } else {
                path.moveTo(start, 0);
                path.cubicTo(start, h, start - px, h, start - px, h * 2);
                path.cubicTo(start - px, h * 3, start, h * 3, start, height);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public class ShiftRenderer extends BaseRenderer {
        public ShiftRenderer() {
            super(BlobVisualizer.this);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator an) {
            // Without an edge offset the left bulge peaks at 2h, one third of the way down.
            float px = (float) an.getValue(3);
            paint.setColor((int) an.getConstant(1));
            float h = (height - height / 3f) / 4f;

            float start = positions.getAlpha();
            path.reset();
            path.moveTo(start, 0);
            path.cubicTo(start, h, start + px, h, start + px, h * 2);
            path.cubicTo(start + px, h * 3, start, h * 3, start, height + 100);
            path.close();
            canvas.drawPath(path, paint);

            start = width - positions.getOffset();
            path.reset();
            // This is the reverse of WaveRenderer: -3 keeps the right peak high, and other modes
            // move it two thirds down.
            if (shapeMode == -3) {
                path.moveTo(start, 0);
                path.cubicTo(start, h, start - px, h, start - px, h * 2);
                path.cubicTo(start - px, h * 3, start, h * 3, start, height);
            } else {
                float fs = height / 3f;
                h = (height - fs) / 4f;
                path.moveTo(start, 0);
                path.cubicTo(start, fs + h, start - px, fs + h, start - px, fs + h * 2);
                path.cubicTo(start - px, fs + h * 3, start, fs + h * 3, start, height);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
