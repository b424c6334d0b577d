/*
 * Covers everything outside a zigzag frame with black, then strokes the frame path with gradient
 * paints that reach inward from the edges in response to audio. Frames with count 3 drive a layer
 * whose gradients run in from the left and right edges. Counts 2 and 1 drive two mirrored layers
 * whose gradients run from the top and bottom centre, slanted sideways in opposite directions.
 * onAudioData builds an animator for each strong beat that differs enough from the running one and
 * swaps it into index 0 of the chosen layer, where drawItem turns the animated values into
 * shaders. rebuildPath sets the path, cover shape and timing and has to run after the layers
 * exist.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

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

public final class GradientPathVisualizer extends MusicRenderer {
    /**
     * ADD-mode stroke template; each layer copies it when built, so it is set up before the
     * layers.
     */
    public final Paint strokePaint;

    /**
     * Opaque black fill for the area outside the frame.
     */
    public final Paint fillPaint;

    public final GradientLayer centerLayer;

    public final MirroredGradientLayer positiveLayer;

    public final MirroredGradientLayer negativeLayer;

    /**
     * View rectangle minus the frame, rebuilt with the path.
     */
    public Path outline;

    /**
     * Twice the frame's inset; also scales each beat's peak stroke width.
     */
    public float baseRadius;

    /**
     * One tenth of the view width; a level of 2 reaches 2 × stepWidth.
     */
    public int   stepWidth;

    public int   primaryColor;

    public int   secondaryColor;

    public int   tertiaryColor;

    /**
     * Animation time numerator, divided by the frame's band count on each beat.
     */
    public float lengthScale;

    /**
     * Skew target of the last animation, used as the start when the current item's skew reads
     * exactly 0.
     */
    public float lastOffset;

    /**
     * Toggled per new animation so successive skews alternate sign.
     */
    public boolean flipped;

    public GradientPathVisualizer(final VisualizerColor colorConfig,
            final VisualizerParams data, final int width, final int height) {
        super(colorConfig, data, width, height);
        offsetX = 16;
        offsetY = 3;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint
                .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.BLACK);

        centerLayer = new GradientLayer();
        positiveLayer = new MirroredGradientLayer(1);
        negativeLayer = new MirroredGradientLayer(-1);

        // rebuildPath hands framePath to the layers created above, so it comes after them.
        loadColors();
        rebuildPath();
    }



    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            // Cached defaults: prop 1 sizes strokes and inset, prop 4 shortens animations.
            config.putProp(1, 12);
            config.putProp(4, 30);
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
        // Cover first, then the three layers add their strokes on top in a fixed order.
        canvas.drawPath(outline, fillPaint);

        centerLayer.drawAll(canvas, strokePaint);
        positiveLayer.drawAll(canvas, strokePaint);
        negativeLayer.drawAll(canvas, strokePaint);
    }

    @Override
    public final void onAudioData(final AudioData data) {
        final double factor = Math.log10(Math.abs(data.scale));
        final GradientLayer layer;
        int color = Color.WHITE;

        // Any other count goes to a fresh layer that is never drawn.
        if (data.count == 3) {
            layer = centerLayer;
            color = primaryColor;
        }
        else if (data.count == 2) {
            layer = positiveLayer;
            color = secondaryColor;
        }
        else if (data.count == 1) {
            layer = negativeLayer;
            color = tertiaryColor;
        }
        else {
            layer = new GradientLayer();
        }

        // factor of 1.5 or more means |scale| of about 31.6 or more.
        if (factor >= 1.5) {
            // Example: factor 2 and width 1080 give stepWidth 108, a distance of 216 and a weight
            // of baseRadius / 3.
            final float weight = (float) (baseRadius * factor / 6);
            final double distance = factor * stepWidth;
            // With lastDistance 100, a new 216 differs by 116 > 50 and restarts; 200 then 216
            // differs by 16 < 100 and keeps the running item. A lastDistance of 0 lets any
            // positive distance through.
            final double lastDistance = (float) layer.getItem(0).getValue(3);

            // Restart the animation only when the level differs clearly from the running one
            if (Math.abs(lastDistance - distance) > lastDistance * 0.5) {
                // Current skew and width of the running item, so the new animation starts from
                // them.
                final float lastStartPos = (float) layer.getItem(0).getValue(
                        4);
                final float lastWidth = (float) layer.getItem(0).getValue(
                        2);
                final long duration = (long) (lengthScale / data.bands);

                final KeyframeAnimator animator = KeyframeAnimator
                        .obtain();
                animator.reset();
                animator.duration = duration;

                // A skew of exactly 0 falls back to lastOffset.
                final float startPos = lastStartPos == 0 ? lastOffset
                        : lastStartPos;

                // Alternate the skew direction on each new animation
                if (flipped) {
                    // Slot 4 moves the skew over the whole duration; only the mirrored layers read
                    // it.
                    animator.addValue(4, startPos, -distance,
                            duration);
                    lastOffset = (float) -distance;
                }
                else {
                    animator.addValue(4, startPos, distance, duration);
                    lastOffset = (float) distance;
                }
                flipped = !flipped;

                // Width and reach, slots 2 and 3, rise over the first 30% and fall to 0 over the
                // last 70%, so the glow fades unless another beat restarts it.
                animator.addValue(2, lastWidth, weight,
                        (long) (duration * 0.3));
                animator.addValue(2, weight, 0,
                        (long) (duration * 0.7));

                animator.addValue(3, lastDistance, distance,
                        (long) (duration * 0.3));
                animator.addValue(3, distance, 0,
                        (long) (duration * 0.7));

                // Constant 1 is the colour drawItem reads; constant 2 keeps the peak weight.
                animator.addConstant(color, 1);
                animator.addConstant(weight, 2);

                // Each layer keeps one animation at index 0, replaced here.
                layer.removeAt(0);
                layer.insert(0, animator);
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        // Cached; bounds for keys 1 and 4, the keys rebuildPath reads.
        if (data == null) {
            data = new DataG();
            MusicUtils.putDimension(6, 18, data, 1);
            MusicUtils.putDimension(25, 35, data, 4);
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
        // Sort so indices 2, 1 and 0 map the same palette positions to the centre, positive and
        // negative layers.
        ColorUtils.sortPalette(visualizerColor);

        primaryColor = this.visualizerColor.getColor(2);
        secondaryColor = this.visualizerColor.getColor(1);
        tertiaryColor = this.visualizerColor.getColor(0);

        final float primaryLuma = (float) ColorUtils.luminance(primaryColor);

        // A luma of 0.1 blends by 0.15 toward white.
        if (primaryLuma < 0.25) {
            primaryColor = ColorUtils.blendColors(0.25f - primaryLuma, primaryColor, Color.WHITE);
        }

        final float secondaryLuma = (float) ColorUtils.luminance(secondaryColor);

        // Only colours with luma below 0.05 are lifted, by 0.1 − luma, e.g. 0.08 for a luma of
        // 0.02.
        if (secondaryLuma < 0.05) {
            secondaryColor = ColorUtils.blendColors(0.1f - secondaryLuma, secondaryColor, Color.WHITE);
        }

        final float tertiaryLuma = (float) ColorUtils.luminance(tertiaryColor);

        if (tertiaryLuma < 0.05) {
            tertiaryColor = ColorUtils.blendColors(0.1f - tertiaryLuma, tertiaryColor, Color.WHITE);
        }
    }

    public final void rebuildPath() {
        final DataConfig config = getConfig();

        // The default prop 1 of 12 gives dpToPx(7).
        baseRadius = MusicUtils.dpToPx((config.getProp(1, 0) + 2) / 2.f);

        final Path framePath = WavePathFactory.createZigzagFrame(width, height,
                baseRadius / 2, colorConfig);

        // Everything outside the frame gets covered by the fill paint
        outline = new Path();
        // Reaches 10 px past every edge so the cover extends beyond the view bounds.
        outline.addRect(-10, -10, width + 10, height + 10, Path.Direction.CW);
        outline.op(framePath, Path.Op.DIFFERENCE);

        // Each unit of prop 4 removes 100 from lengthScale.
        lengthScale = (data.getEntry(4).x - config.getProp(4, 0)
                + data.getEntry(4).y) * 100;
        stepWidth = (int) (width * 0.1f);

        // All three layers stroke the same Path object.
        centerLayer.path = framePath;
        positiveLayer.path = framePath;
        negativeLayer.path = framePath;
    }

    /**
     * Strokes the frame twice per item, each time with a horizontal gradient from one side edge
     * fading to transparent distance pixels inward; CLAMP keeps everything beyond that
     * transparent.
     */
    public class GradientLayer extends ShapeRenderer {
        public Path path;

        public Paint paint;

        public GradientLayer() {
            path = new Path();
            // Own copy of strokePaint, so width and shader changes stay per layer.
            paint = new Paint(strokePaint);
        }

        @Override
        public void drawItem(Canvas canvas, KeyframeAnimator item) {
            final float distance = (float) item.getValue(3);
            final int color = (int) item.getConstant(1);
            final float halfHeight = height / 2.f;
            // Slot 2 is the animated stroke width, slot 3 the gradient reach.
            paint.setStrokeWidth((float) item.getValue(2));
            paint.setShader(new LinearGradient(0.f, halfHeight,
                    distance, halfHeight, color, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);

            paint.setShader(new LinearGradient(width, halfHeight,
                    width - distance, halfHeight, color, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Vertical variant: gradients start at the top and bottom centre and slant sideways by the
     * animated skew, with factor 1 or -1 mirroring the slant.
     */
    public class MirroredGradientLayer extends GradientLayer {
        public final int factor;

        public MirroredGradientLayer(final int factor) {
            super();
            this.factor = factor;
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {
            final float distance = (float) item.getValue(3);
            final int color = (int) item.getConstant(1);
            // Half the skew, then clamped: with width 1080 the limit is 270, so a skew of 700
            // halves to 350 and is cut to 270.
            final float offset = (float) item.getValue(4) / 2.f;
            final float halfWidth = width / 2.f;
            final float quarterWidth = width / 4.f;

            paint.setStrokeWidth((float) item.getValue(2));
            // Limit the horizontal skew to a quarter of the width either way
            float offsetConstrained = offset > quarterWidth ?
                quarterWidth : (offset < -quarterWidth ? -quarterWidth : offset);

            paint.setShader(new LinearGradient(halfWidth, 0,
                    halfWidth + factor * offsetConstrained, distance, color,
                    Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);

            // The bottom gradient slants opposite to the top one, so the pair mirror each other.
            paint.setShader(new LinearGradient(halfWidth, height,
                    halfWidth - factor * offsetConstrained, height - distance, color,
                    Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
        }
    }
}
