/*
 * Draws three layers of blurred dots spaced along a zigzag frame path. Audio frames with count 3,
 * 2 or 1 feed the high, mid or low layer, each tinted with one of three palette colours.
 * onAudioData turns a frame's byte samples into per-bar magnitudes and animates them from the
 * layer's current values up to the new bars and back down to baseData. That animator is swapped
 * into index 0 of the layer, and draw renders the high, mid and low layers in that order.
 * rebuildPath derives dot size, bar count, timing and the path from the config, and configures the
 * layers, so it can only run once they exist.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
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

import java.util.Arrays;

public final class BlurDotVisualizer extends MusicRenderer {
    /**
     * Shared SCREEN-mode fill; each DotLayer copies it in its constructor, so it is set up before
     * the layers are created.
     */
    public final Paint fillPaint;

    public final DotLayer highLayer;

    public final DotLayer midLayer;

    public final DotLayer lowLayer;

    public int   primaryColor;

    public int   secondaryColor;

    public int   tertiaryColor;

    public int   timeScale;

    /**
     * Half the length of the closed frame path; every layer spreads its dots over this span.
     */
    public float pathLength;

    /**
     * Pixel size from config prop 8; scales sample magnitudes and feeds both bar spacing and the
     * path inset.
     */
    public int   barRadius;

    /**
     * Resting level of a bar, added to every computed average; prop 8 / 1.2, so 10 with the
     * default 12.
     */
    public float barOffset;
    /**
     * barCount * 4 values, all equal to barOffset; every animation falls back to it and starts
     * from it when the layer's item holds no array.
     */
    public double[] baseData;

    /**
     * At least 1 because of the +1 in rebuildPath, which keeps barCount / 2 a valid index.
     */
    public int barCount;

    public BlurDotVisualizer(final VisualizerColor colorConfig,
            final VisualizerParams data, final int width, final int height) {
        super(colorConfig, data, width, height);
        barOffset = 5f;
        offsetX = 20;
        offsetY = 3;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;


        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        highLayer = new DotLayer();
        midLayer = new DotLayer();
        lowLayer = new DotLayer();

        // These run last because rebuildPath configures the three layers created just above.
        loadColors();
        rebuildPath();
    }

    @Override
    public final DataConfig getConfig() {
        // Cached once; prop 8 sets dot size and resting level, 7 widens the inset, 2 adds spacing
        // and 4 shortens animations, as rebuildPath reads them.
        if (config == null) {
            config = new DataConfig();
            config.putProp(7, 0);
            config.putProp(8, 12);
            config.putProp(2, 12);
            config.putProp(4, 25);
        }
        return config;
    }

    @Override
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
        rebuildPath();
    }

    @Override
    public final void draw(final Canvas canvas) {
        // Fixed order; with SCREEN on each dot's paint, overlapping dots brighten each other
        // rather than cover.
        highLayer.drawAll(canvas, fillPaint);
        midLayer.drawAll(canvas, fillPaint);
        lowLayer.drawAll(canvas, fillPaint);
    }

    @Override
    public final void onAudioData(final AudioData data) {
        final DotLayer layer;
        int color = Color.WHITE;

        // Any other count goes to a fresh layer that is never drawn, so it changes nothing on
        // screen.
        if (data.count == 3) {
            layer = highLayer;
            color = primaryColor;
        }
        else if (data.count == 2) {
            layer = midLayer;
            color = secondaryColor;
        }
        else if (data.count == 1) {
            layer = lowLayer;
            color = tertiaryColor;
        }
        else {
            layer = new DotLayer();
        }

        // The 0.5 threshold below lets through only |scale| of about 3.16 or more; a zero scale
        // gives negative infinity and is ignored.
        final double dbLevel = Math.log10(Math.abs(data.scale));

        if (dbLevel >= 0.5) {
            // Continue from the array the layer's current item holds, the slot drawItem reads, so
            // a new beat starts from what is on screen.
            final double[] last = layer.getItem(0).getArrayValue(2);
            final double[] dbs = last == null ? baseData : last;

            // More bands give shorter animations; timeScale comes from config prop 4.
            final long duration = (long) (timeScale / data.bands);

            final KeyframeAnimator animator = KeyframeAnimator.obtain();
            animator.reset();
            animator.duration = duration;

            // Average the magnitude of neighbouring samples into bars, filling outward from the middle bar
            int center = barCount / 2;
            int sign = 1;
            int skip = 0;
            int samples = 0;
            final double[] temp = new double[barCount];
            // A bar the samples do not reach (many bars, few samples) rests at barOffset, not 0.
            Arrays.fill(temp, barOffset);
            double last2 = 0;
            // For example, 1024 samples and 20 bars give a period of 52. The loop stops one sample
            // before the end.
            int period = data.samples.length / barCount + 1;

            for (int i = 0; i < data.samples.length - 1; i++) {
                final byte a = data.samples[i];
                final byte b = data.samples[i + 1];
                // Log of the summed squares of two bytes, times barRadius: a = 3, b = 4 gives
                // log(25) ≈ 3.22. A pair of zeros gives log(0), negative infinity, which the check
                // below turns into 0.
                double next = Math.log((a * a + b * b)) * barRadius;

                if (Double.isNaN(next) || Double.isInfinite(next)) {
                    next = 0;
                }

                last2 += next;
                samples++;

                // i = 0 also triggers a write, so the middle bar averages only the first pair;
                // writes land at 0, period, 2 × period and so on, at most barCount of them, e.g.
                // 20 for 1024 samples and 20 bars with the last at 988.
                if (i % period == 0) {
                    temp[center] = last2 / samples + barOffset;
                    // center walks middle, left, right, further left and so on: with 5 bars it
                    // visits 2, 1, 3, 0, 4.
                    sign *= -1;
                    skip++;
                    center += sign * skip;
                    last2 = samples = 0;
                }
            }

            // Repeated 4 times, the same factor baseData is sized with.
            final double[] bars = MusicUtils.repeat(4, temp);
            // Rise from the previous values to the new bars in the first 30% of the duration, then
            // settle back to baseData over the other 70%.
            animator.addArray(dbs, bars,
                    (long) (duration * 0.3));
            animator.addArray(bars,
                    baseData, (long) (duration * 0.7));

            animator.addConstant(color, 1);

            // Swap out the item at index 0 so each layer runs one beat's animation at a time.
            layer.removeAt(0);
            layer.insert(0, animator);
        }
    }

    @Override
    public final DataG createDefaultData() {
        // Cached once; sets bounds for keys 7, 8, 2 and 4, the keys getConfig fills and
        // rebuildPath reads.
        if (data == null) {
            data = new DataG();
            MusicUtils.putDimension(-10, 15, data, 7);
            MusicUtils.putDimension(5, 25, data, 8);
            MusicUtils.putDimension(5, 20, data, 2);
            MusicUtils.putDimension(20, 30, data, 4);
        }
        return data;
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final void onPause() {
        rebuildPath();
    }

    public final void loadColors() {
        // Sort first so indices 2, 1 and 0 pick the same palette positions each time; 2 feeds the
        // high layer, 0 the low one.
        ColorUtils.sortPalette(visualizerColor);

        primaryColor = this.visualizerColor.getColor(2);
        secondaryColor = this.visualizerColor.getColor(1);
        tertiaryColor = this.visualizerColor.getColor(0);

        final float primaryLuma = (float) ColorUtils.luminance(primaryColor);

        // A dark primary is blended toward white by 0.25 − luma, e.g. 0.15 for a luma of 0.1; the
        // other two colours use a 0.1 floor.
        if (primaryLuma < 0.25) {
            primaryColor = ColorUtils.blendColors(0.25f - primaryLuma, primaryColor, Color.WHITE);
        }

        final float secondaryLuma = (float) ColorUtils.luminance(secondaryColor);

        if (secondaryLuma < 0.1) {
            secondaryColor = ColorUtils.blendColors(0.1f - secondaryLuma, secondaryColor, Color.WHITE);
        }

        final float tertiaryLuma = (float) ColorUtils.luminance(tertiaryColor);

        if (tertiaryLuma < 0.1) {
            tertiaryColor = ColorUtils.blendColors(0.1f - tertiaryLuma, tertiaryColor, Color.WHITE);
        }
    }

    public final void rebuildPath() {
        final DataConfig config = getConfig();

        // The default prop 8 of 12 gives barOffset 10 and barRadius dpToPx(6).
        barOffset = config.getProp(8, 0) / 1.2f;
        barRadius = (int) MusicUtils.dpToPx(config.getProp(8, 0) / 2.f );
        // prop 7 adds tenths of barRadius: 0 leaves radius equal to barRadius, 5 makes it 1.5 ×
        // barRadius.
        final float radius = barRadius + barRadius * config.getProp(7, 0) / 10f;

        final Path path = WavePathFactory.createZigzagFrame(width, height, radius, colorConfig);

        final PathMeasure measure = new PathMeasure();
        measure.setPath(path, true);
        // Measured closed here; the layers measure the same path open.
        pathLength = measure.getLength() / 2;

        // Each unit prop 4 rises removes 100 from timeScale, shortening every animation.
        timeScale = (data.getEntry(4).y
                + (data.getEntry(4).x - config.getProp(4, 0))) * 100;
        final int spaceUsing = (int) (MusicUtils.dpToPx(config.getProp(2, 0)) + barRadius);
        // One bar per four spacing steps, plus one so at least one bar exists: pathLength 2000 and
        // spaceUsing 50 give 2000 / 200 + 1 = 11 bars.
        barCount = (int) (pathLength / (spaceUsing * 4)) + 1;
        baseData = new double[barCount * 4];
        Arrays.fill(baseData, barOffset);

        // All three layers share the same path and the same start offset.
        highLayer.configure(radius, path);
        midLayer.configure(radius, path);
        lowLayer.configure(radius, path);
    }

    /**
     * Draws each item as a row of blurred circles along the shared path, one per array value,
     * coloured from constant slot 1.
     */
    public class DotLayer extends ShapeRenderer {
        public PathMeasure measure;

        public float offset;

        public final Paint dotPaint;

        public DotLayer() {
            measure = new PathMeasure();
            // Copy of fillPaint, so per-dot colour and blur changes leave the shared paint alone.
            dotPaint = new Paint(fillPaint);
        }

        public final void configure(final float radius, final Path path) {
            measure.setPath(path, false);
            final float width2 = width - radius * 2;
            final float height2 = height - radius * 2;
            // Start distance along the path: a 1080 × 1920 view with radius 0 gives (1920 − 1080)
            // / 4 = 210, then with maxLevel 0, 1920 + 1080 + 210 = 3210.
            offset = (height2 - width2) / 4;
            offset = (float) (height2 + width2 - colorConfig.getMaxLevel() * 1.5 + offset);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {
            dotPaint.setColor((int) item.getConstant(1));
            final double[] data = item.getArrayValue(2);

            final float start = offset;
            final float end = pathLength + start;
            // Values are spread evenly over pathLength from offset; distances past the path's end
            // are pinned to its end by PathMeasure.
            final float step = (end - start) / data.length;

            final float[] pos = new float[2];
            final float[] tan = new float[2];

            // Each dot sits one unit off the path along its normal
            for (int i = 0; i < data.length; i++) {
                measure.getPosTan(start + step * i, pos, tan);
                final float x1 = pos[0] + tan[1];
                final float y1 = pos[1] - tan[0];
                // Blur and size grow with the value: the resting level 10 gives a blur of about
                // 1.67 and a circle of radius 1.
                dotPaint.setMaskFilter(new BlurMaskFilter((float) data[i] / 6,
                        BlurMaskFilter.Blur.SOLID));
                canvas.drawCircle(x1, y1, (float) data[i] / 10, dotPaint);
            }
        }
    }
}
