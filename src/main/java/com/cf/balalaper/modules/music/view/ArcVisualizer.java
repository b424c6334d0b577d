/*
 * Draws audio-driven glowing half-ellipses that bulge inward from the left and right screen edges,
 * with one layer for each band count. onAudioData turns a loud enough sample into a
 * KeyframeAnimator that swells a size value and then decays it, and puts it at the head of the
 * layer chosen by data.count. draw paints the three layers, and ArcLayer.drawItem turns each
 * animator's size into a mirrored pair of filled arcs. updateLayout derives the width, blur,
 * spread and timing factors from the config and from data entry 4, so `data` must be set before it
 * runs; setSize and onPause rerun it, and onResume reruns loadColors.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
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

public final class ArcVisualizer extends MusicRenderer {

    /**
     * Each layer holds the animators for one band count, 3, 2 or 1, as routed by onAudioData.
     */
    public final ArcLayer layerHigh, layerMid, layerLow;

    /**
     * Template paint whose ADD transfer mode makes overlapping arcs brighten. Each ArcLayer takes
     * its own copy when it is built.
     */
    public final Paint paint;
    public int colorTop, colorMiddle, colorBottom;
    /**
     * Set in updateLayout: widthScale is prop 1 divided by 100, blurRadius is prop 8 divided by
     * 10, and spreadRatio is prop 2 divided by 100.
     */
    public float widthScale, blurRadius, spreadRatio;
    public float durationBase;
    /**
     * Ten percent of the width, in pixels; it is multiplied by the log level to give the peak
     * size.
     */
    public int amplitudeScale;

    public ArcVisualizer(VisualizerColor color, VisualizerParams params, int width, int height) {
        super(color, params, width, height);
        offsetX = 19;
        offsetY = 3;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        // The paint must exist before the layers are created, because ArcLayer's field initializer
        // copies it.
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        layerHigh = new ArcLayer();
        layerMid = new ArcLayer();
        layerLow = new ArcLayer();
        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        // Built lazily. The keys match the dimension ids in createDefaultData, so the defaults
        // give widthScale 0.04, blurRadius 2.5 and spreadRatio 0.3.
        if (config == null) {
            config = new DataConfig();
            config.putProp(1, 4);
            config.putProp(8, 25);
            config.putProp(2, 30);
            config.putProp(4, 30);
        }
        return config;
    }

    public class ArcLayer extends ShapeRenderer {

        /**
         * Per-layer copy, so setting the style, mask and color in drawItem leaves the outer paint
         * unchanged.
         */
        public Paint paint = new Paint(ArcVisualizer.this.paint);

        public ArcLayer() {
            new Path();
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {
            // Value key 2 is the animated size written by onAudioData.
            float size = (float) item.getValue(2) / 1.8F;
            int color = (int) item.getConstant(1);
            paint.setStyle(Paint.Style.FILL);

            float centerY = ArcVisualizer.this.height / 2.0F;
            // Half-height of the arc's oval. For example, size 100, height 1000 and spreadRatio
            // 0.3 give 150 + 300 = 450, so the oval spans y 50 to 950.
            float extent = 1.5F * size + ArcVisualizer.this.height * spreadRatio;
            // The blur grows with size; for example 0.04 × 100 × 2.5 = 10. A blur of zero or less
            // clears the mask filter instead of building one.
            float blur = widthScale * size * blurRadius;
            paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID) : null);
            paint.setColor(color);
            // The left oval runs from x = -size/4 to size·widthScale. A 180° sweep starting at
            // 270° covers the oval's right half, and useCenter fills it as a wedge that bulges
            // inward.
            canvas.drawArc(-size / 4.0F, centerY - extent, size * widthScale, centerY + extent, 270.0F, 180.0F, true, paint);
            float right = ArcVisualizer.this.width;
            // The right arc starts at -270° (the bottom), so the sweep covers the oval's left
            // half. Its oval reaches size/4 past the right edge.
            canvas.drawArc(right - widthScale * size, centerY - extent, size / 4.0F + right, centerY + extent, -270.0F, 180.0F, true, paint);
        }
    }


    public final void updateLayout() {
        DataConfig config = getConfig();
        widthScale = config.getProp(1, 0) / 100.0F;
        blurRadius = config.getProp(8, 0) / 10.0F;
        spreadRatio = config.getProp(2, 0) / 100.0F;

        WavePathFactory.createZigzagFrame(width, height, widthScale / 2, colorConfig);

        // The setting is mirrored within data entry 4's x..y span, so a larger setting gives a
        // shorter duration. With x 25 and y 35, prop 30 gives 30 and prop 34 gives 26.
        int duration = data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x;
        durationBase = duration * 100;

        amplitudeScale = (int) (width * 0.1F);
    }


    @Override
    public final void setSize(int width, int height) {
        // Stores the new size before updateLayout, because the derived values depend on width and
        // height.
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
        // data.count picks the layer and its color.
        ArcLayer layer = null;
        int color = 0xFFFFFFFF;
        if (data.count == 3) {
            layer = layerHigh;
            color = colorTop;
        } else if (data.count == 2) {
            layer = layerMid;
            color = colorMiddle;
        } else if (data.count == 1) {
            layer = layerLow;
            color = colorBottom;
        } else {
            layer = new ArcLayer();
        }

        // A zero scale gives negative infinity, which fails the test. The threshold 1.5 needs
        // |scale| of about 31.6 or more.
        double level = Math.log10(Math.abs(data.scale));
        if (level >= 1.5) {
            // For example, amplitudeScale 108 and level 2 give a peak size of 216.
            double scale = amplitudeScale * level;
            long duration = (long) (durationBase / data.bands);

            KeyframeAnimator anim = KeyframeAnimator.obtain();
            anim.reset();
            anim.duration = duration;
            // The size rises from the current head's size to the peak over 30% of the duration,
            // then falls to 0 over 70%, so a new peak continues from the shape already showing.
            anim.addValue(2, (float) layer.getItem(0).getValue(2), scale, (long) (duration * 0.3));
            anim.addValue(2, scale, 0, (long) (duration * 0.7));
            anim.addConstant(color, 1);

            // Replaces the head animator instead of adding one, so each peak takes over the
            // layer's head slot.
            layer.removeAt(0);
            layer.insert(0, anim);
        }
    }


    @Override
    public final DataG createDefaultData() {
        // Built once. Each putDimension registers a range under the same key that getConfig uses
        // for its prop.
        if (data == null) {
            data = new DataG();
            MusicUtils.putDimension(2, 8, data, 1); // width
            MusicUtils.putDimension(10, 35, data, 8); // blur
            MusicUtils.putDimension(15, 40, data, 2); // expend
            MusicUtils.putDimension(25, 35, data, 4); // duration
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
        // After sorting, palette index 2 feeds the top layer, index 1 the middle layer and index 0
        // the bottom layer.
        ColorUtils.sortPalette(visualizerColor);
        colorTop = visualizerColor.getColor(2);
        colorMiddle = visualizerColor.getColor(1);
        colorBottom = visualizerColor.getColor(0);
        // every layer gets the top color's alpha lowered by 25
        int alpha = (colorTop >> 24 & 0xFF) - 25;

        // lighten colors whose luminance is too low
        float scale;
        // A top color darker than 0.5 is blended toward white by its shortfall; luminance 0.3, for
        // example, is blended 0.2 toward white.
        scale = (float) ColorUtils.luminance(colorTop);
        if (scale < 0.5) {
            colorTop = ColorUtils.blendColors(0.50F - scale, colorTop, 0xFFFFFFFF);
        }
        // The alpha is applied after blending, so the blend's alpha has no effect on the final
        // color.
        colorTop = ColorUtils.withAlpha(colorTop, alpha);

        scale = (float) ColorUtils.luminance(colorMiddle);
        // Middle and bottom colors use a lower floor of 0.25.
        if (scale < 0.25) {
            colorMiddle = ColorUtils.blendColors(0.25F - scale, colorMiddle, 0xFFFFFFFF);
        }
        colorMiddle = ColorUtils.withAlpha(colorMiddle, alpha);

        scale = (float) ColorUtils.luminance(colorBottom);
        if (scale < 0.25) {
            colorBottom = ColorUtils.blendColors(0.25F - scale, colorBottom, 0xFFFFFFFF);
        }
        colorBottom = ColorUtils.withAlpha(colorBottom, alpha);
    }
}
