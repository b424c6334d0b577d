/*
 * Draws arrow-shaped spikes that point inward from the left and right edges, mirrored about the
 * vertical center, and each is painted twice: a blurred halo in a whitened color, then a sharp
 * fill. onAudioData routes samples by data.count to three layers. When the new volume differs from
 * the head animator's height by more than 30%, it replaces the head with a linear animator. That
 * animator moves the vertical offset to alternating sides and swells, then shrinks, the width,
 * blur and height. updateLayout derives the corner radius, timing, amplitude, halo blend and edge
 * insets from the config and data, and gives each layer a fresh paint copy.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.animation.LinearInterpolator;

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

public final class SpikeVisualizer extends MusicRenderer {

    /**
     * Each layer holds the animators for band count 3, 2 or 1.
     */
    public SpikeLayer layerHigh, layerMid, layerLow;

    public Paint paint;
    public int colorTop, colorMiddle, colorBottom;
    /**
     * cornerRadius is half of prop 1 in dp. colorBlend is prop 8 divided by 10, the amount the
     * halo color is blended toward white.
     */
    public float cornerRadius, colorBlend;
    /**
     * Edge insets: getAlpha gives the left spike's x, and getOffset gives the right spike's inset
     * from the width.
     */
    public VisualizerParams shape;
    /**
     * The last target offset. It is used as the start when the head's offset reads 0.
     */
    public float lastOffset;
    public float durationBase;
    public int amplitudeScale;
    /**
     * Toggled on every accepted peak, so successive spikes move to opposite sides of the center.
     */
    public boolean flip;

    public SpikeVisualizer(VisualizerColor color, VisualizerParams params, int width, int height) {
        super(color, params, width, height);
        offsetX = 10;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        layerHigh = new SpikeLayer();
        layerMid = new SpikeLayer();
        layerLow = new SpikeLayer();
        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            // Built lazily. With these defaults, colorBlend is 0.3 and amplitudeScale is 6% of the
            // height.
            config.putProp(1, 5);
            config.putProp(3, 6);
            config.putProp(4, 10);
            config.putProp(8, 3);
        }
        return config;
    }


    public final void updateLayout() {
        DataConfig config = getConfig();
        cornerRadius = MusicUtils.dpToPx(config.getProp(1, 0) / 2F);

        // The speed setting is mirrored within data entry 4's span, so a larger setting gives a
        // shorter duration.
        int duration = data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x;
        // For example, height 2000 and duration 10 give 2000 × 1.7 × 10 / 10 = 3400, which
        // onAudioData divides by data.bands.
        durationBase = (height * 1.7F) * duration / 10;
        // For example, 6 / 100 × 2000 = 120 px per unit of level.
        amplitudeScale = (int) ((config.getProp(3, 0) / 100F) * height);
        colorBlend = config.getProp(8, 0) / 10F;

        shape = WavePathFactory.offsetRect(colorConfig, 0);

        // The path effect goes on the outer paint first. The layers then receive new copies,
        // because the copies they made at construction lack it.
        paint.setPathEffect(new CornerPathEffect(cornerRadius));

        layerHigh.paint = new Paint(paint);
        layerMid.paint = new Paint(paint);
        layerLow.paint = new Paint(paint);
    }


    public class SpikeLayer extends ShapeRenderer {

        /**
         * Reused for every outline and reset before each one.
         */
        public Path path = new Path();
        public Paint paint = new Paint(SpikeVisualizer.this.paint);

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {
            // Value key 2 is the spike length toward the center, edge is a third of it, and value
            // key 3 is the half-height.
            float width = (float) item.getValue(2);
            float edge = width / 3;
            float height = (float) item.getValue(3);
            int color = (int) item.getConstant(1);
            int colorBlend = ColorUtils.blendColors(SpikeVisualizer.this.colorBlend, color, 0xFFFFFFFF);
            // The halo blur radius is value key 5 times the width. A value of zero or less uses no
            // filter.
            float alpha = (float) item.getValue(5) * width;
            BlurMaskFilter filter = alpha > 0 ? new BlurMaskFilter(alpha, BlurMaskFilter.Blur.OUTER) : null;
            paint.setStrokeWidth(width);

            // The left spike sits below the center by value key 4, and the right spike is shifted
            // by the opposite amount.
            float y = SpikeVisualizer.this.height / 2f + (float) item.getValue(4);
            float x = SpikeVisualizer.this.shape.getAlpha();
            paint.setColor(colorBlend);
            paint.setMaskFilter(filter);
            // The outline runs from the edge point down, over to the shoulder at edge, to the tip
            // at the full width on y, then back up, so CornerPathEffect rounds an arrowhead.
            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x + edge, y + height);
            path.lineTo(x + width, y);
            path.lineTo(x + edge, y - height);
            path.lineTo(x, y - height);
            path.close();
            canvas.drawPath(path, paint);

            // The same outline is filled again in the raw color with no mask, on top of the OUTER
            // blur, which paints only outside the shape.
            paint.setColor(color);
            paint.setMaskFilter(null);
            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x + edge, y + height);
            path.lineTo(x + width, y);
            path.lineTo(x + edge, y - height);
            path.lineTo(x, y - height);
            path.close();
            canvas.drawPath(path, paint);

            // The right spike is mirrored: it starts at width minus the inset and points left.
            y = SpikeVisualizer.this.height / 2f - (float) item.getValue(4);
            x = SpikeVisualizer.this.width - SpikeVisualizer.this.shape.getOffset();
            paint.setColor(colorBlend);
            paint.setMaskFilter(filter);
            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x - edge, y + height);
            path.lineTo(x - width, y);
            path.lineTo(x - edge, y - height);
            path.lineTo(x, y - height);
            path.close();
            canvas.drawPath(path, paint);

            paint.setColor(color);
            paint.setMaskFilter(null);
            path.reset();
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x - edge, y + height);
            path.lineTo(x - width, y);
            path.lineTo(x - edge, y - height);
            path.lineTo(x, y - height);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateLayout();
    }


    @Override
    public final void draw(Canvas canvas) {
        layerHigh.drawAll(canvas, paint);
        layerMid.drawAll(canvas, paint);
        layerLow.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        double level = Math.log10(Math.abs(data.scale));
        int color = 0xFFFFFFFF;
        SpikeLayer layer = null;
        if (data.count == 3) {
            layer = layerHigh;
            color = colorTop;
        } else if (data.count == 2) {
            layer = layerMid;
            color = colorMiddle;
        } else if (data.count == 1) {
            layer = layerLow;
            color = colorBottom;
        }

        // A count other than 1, 2 or 3 is ignored.
        if (layer == null) {
            return;
        }

        // A level of 1 means |scale| of 10 or more.
        if (level >= 1) {
            float lastVolume = (float) layer.getItem(0).getValue(3);
            // For example, amplitudeScale 120 at level 2 gives a volume of 240.
            float width = (float) (cornerRadius * level / 4);
            float blur = (colorBlend + 1.7F) * (float) level;
            double volume = amplitudeScale * level;

            // With a lastVolume of 100, only volumes outside 70 to 130 pass. A lastVolume of 0
            // lets any different volume through.
            if (Math.abs(lastVolume - volume) > lastVolume * 0.3) {
                float height = (float) layer.getItem(0).getValue(4);
                float width0 = (float) layer.getItem(0).getValue(2);
                float blur0 = (float) layer.getItem(0).getValue(5);
                long duration = (long) (durationBase / data.bands);
                // A zero offset is replaced by lastOffset, so the new spike starts from the
                // previous target.
                if (height == 0) {
                    height = lastOffset;
                }

                // The offset moves over the whole duration; the width, blur and height rise over
                // 30% of it and fall over 70%.
                KeyframeAnimator anim = new KeyframeAnimator(duration, new LinearInterpolator());

                // alternate the spike offset above and below the center line
                if (flip) {
                    // lastOffset records the signed target for the next peak.
                    anim.addValue(4, height, -volume, duration);
                    lastOffset = (float) -volume;
                } else {
                    anim.addValue(4, height, volume, duration);
                    lastOffset = (float) volume;
                }
                flip = !flip;


                anim.addValue(2, width0, width, (long) (duration * 0.3));
                anim.addValue(2, width, 0, (long) (duration * 0.7));
                anim.addValue(5, blur0, blur, (long) (duration * 0.3));
                anim.addValue(5, blur, 0, (long) (duration * 0.7));

                anim.addValue(3, lastVolume, volume, (long) (duration * 0.3));
                anim.addValue(3, volume, 0, (long) (duration * 0.7));

                anim.addConstant(color, 1);
                anim.addConstant(width, 2);

                // Replaces the layer's head animator rather than adding one.
                layer.removeAt(0);
                layer.insert(0, anim);
            }
        }
    }


    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            // Dimension keys 1, 3, 4 and 8 match the prop keys in getConfig.
            MusicUtils.putDimension(2, 12, data, 1); // width
            MusicUtils.putDimension(4, 8, data, 3);
            MusicUtils.putDimension(5, 15, data, 4); // speed
            MusicUtils.putDimension(0, 6, data, 8); // blur
        }
        return data;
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
        ColorUtils.sortPalette(visualizerColor);
        colorTop = visualizerColor.getColor(2);
        colorMiddle = visualizerColor.getColor(1);
        colorBottom = visualizerColor.getColor(0);

        // keep the top color's luminance in range; middle and bottom are only adjusted when the top color is not too dark
        float scale;
        // For example, a top luminance of 0.7 is blended 0.2 toward black. A middle luminance of
        // 0.02 is lifted by 0.08, which is more than its shortfall from 0.05.
        scale = (float) ColorUtils.luminance(colorTop);
        if (scale < 0.25) {
            colorTop = ColorUtils.blendColors(0.25F - scale, colorTop, 0xFFFFFFFF);
        } else {
            if (scale > 0.5) { // too light, darken
                colorTop = ColorUtils.blendColors(scale - 0.5F, colorTop, 0xFF000000);
            }

            scale = (float) ColorUtils.luminance(colorMiddle);
            if (scale < 0.05) {
                colorMiddle = ColorUtils.blendColors(0.10F - scale, colorMiddle, 0xFFFFFFFF);
            }

            scale = (float) ColorUtils.luminance(colorBottom);
            if (scale < 0.05) {
                colorBottom = ColorUtils.blendColors(0.10F - scale, colorBottom, 0xFFFFFFFF);
            }
        }
    }

}
