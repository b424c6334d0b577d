/*
 * Renders audio bands as bursts of peaked bars that spring up from the bottom edge, with an
 * optional mirrored copy hanging from the top edge. onAudioData picks one of three BarRenderer
 * queues by band, turns the signal level into a KeyframeAnimator and puts it at slot 0 of that
 * queue. draw then paints the three queues in turn through drawItem. updateColors and updateParams
 * derive colours and sizes from the palette and the DataConfig properties, and both must run
 * before the first frame, which the constructor ensures.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

public final class BarVisualizer2 extends MusicRenderer {

    public Paint paint;
    public BarRenderer highBars;
    public BarRenderer midBars;
    public BarRenderer lowBars;

    public int colorHigh, colorMid, colorLow;
    public int barMaxHeight;
    public float cornerRadius;
    public float baseDuration;
    /**
     * X offset of the most recent burst, used as the start point when the queue's current item has
     * no offset yet.
     */
    public float lastValue;
    /**
     * flipPhase flips on every accepted burst so that successive bursts land on alternate sides of
     * the centre.
     */
    public boolean reflect, mirrored,  flipPhase;
    public float colorBlend;
    public VisualizerParams layout;


    public BarVisualizer2(VisualizerColor color, VisualizerParams colorConfig, int paddedWidth, int paddedHeight) {
        super(color, colorConfig, paddedWidth, paddedHeight);
        offsetX = 9;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // ADD transfer mode makes overlapping bars and halos brighten each other instead of
        // covering them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        highBars = new BarRenderer();
        midBars = new BarRenderer();
        lowBars = new BarRenderer();

        updateColors();
        updateParams();
    }

    @Override
    public final DataConfig getConfig() {
        // Built once and then reused, so later changes made to this config outlive repeated calls.
        if (config == null) {
            config = new DataConfig();
            config.putProp(7, 108);
            config.putProp(1, 5);
            config.putProp(3, 7);
            config.putProp(4, 10);
            config.putProp(8, 3);
        }
        return config;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        updateParams();
    }

    @Override
    public final void draw(Canvas canvas) {
        // All three queues draw with their own paint copies, and low is painted last, over mid and
        // high.
        highBars.drawAll(canvas, paint);
        midBars.drawAll(canvas, paint);
        lowBars.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData data) {

        // Level in decades: a scale of 100 gives db 2, and any |scale| below 10 gives db under 1,
        // which draws nothing new.
        final double db = Math.log10(Math.abs(data.scale));

        int color = -0x1;
        BarRenderer bars = null;

        // Counts other than 1 to 3 leave bars null and the frame is ignored.
        if (data.count == 3) {
            color = colorHigh;
            bars = highBars;
        } else if (data.count == 2) {
            color = colorMid;
            bars = midBars;
        } else if (data.count == 1) {
            color = colorLow;
            bars = lowBars;
        }

        if (bars == null) {
            return;
        }

        if (db >= 1.0) {

            final float lastPower = (float) bars.getItem(0).getValue(3);
            // With key 8 holding 3, colorBlend is 0.3, so db 2 gives a peak value of (0.3 + 1.7) *
            // 2 = 4.0 for slot 5.
            final float width = (colorBlend + 1.7f) * (float)db;
            final float radius = (float) (cornerRadius * db / 4f);
            final double power = db * barMaxHeight;

            // A new burst starts only on a change of more than 30% of the current height: from
            // 100, a target of 120 is ignored but 140 replaces it. From 0, any nonzero target
            // triggers.
            if (Math.abs(lastPower - power) > lastPower * 0.3) {

                float lastX = (float) bars.getItem(0).getValue(4);
                float lastRadius = (float) bars.getItem(0).getValue(2);
                float lastWidth = (float) bars.getItem(0).getValue(5);

                // Higher band counts give shorter bursts, so busy spectra animate faster.
                final long duration = (long) (baseDuration / data.bands);

                // An offset of 0 means no prior motion, so the burst continues from the last
                // stored position rather than jumping to the centre.
                if (lastX == 0f) lastX = this.lastValue;

                KeyframeAnimator anim = KeyframeAnimator.obtain();
                anim.reset();
                anim.duration = duration;

                if (flipPhase) {
                    anim.addValue(4, lastX, -power, duration);
                    lastX = (float) -power;
                } else {
                    anim.addValue(4, lastX, power, duration);
                    lastX = (float) power;
                }

                this.lastValue = lastX;
                flipPhase = !flipPhase;
                // Each channel rises to its peak over the first 30% of the duration and decays to
                // 0 over the remaining 70%.
                anim.addValue(2, lastRadius, radius, (long) (0.3 * duration));
                anim.addValue(2, radius, 0, (long) (0.7 * duration));

                anim.addValue(5, lastWidth, width, (long) (0.3 * duration));
                anim.addValue(5, width, 0, (long) (0.7 * duration));

                anim.addValue(3, lastPower, power, (long) (0.3 * duration));
                anim.addValue(3, power, 0, (long) (0.7 * duration));

                // Channel 1 carries the band colour that drawItem reads back as an int.
                anim.addConstant(color, 1);
                anim.addConstant(radius, 2);

                // Slot 0 is replaced, not appended, so each queue holds one live burst driven by
                // the latest accepted frame.
                bars.removeAt(0);
                bars.insert(0, anim);
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            data.put(7, new DataG.Placement(
                    new int[]{100, 104}, 3));

            //thickness
            MusicUtils.putDimension(2, 12, data, 1);
            //height
            MusicUtils.putDimension(5, 9, data, 3);
            //duration
            MusicUtils.putDimension(5, 15, data, 4);
            //blur
            MusicUtils.putDimension(0, 6, data, 8);

        }

        return data;
    }

    @Override
    public final void onResume() {
        updateColors();
    }

    @Override
    public final void onPause() {
        updateParams();
    }

    public final void updateColors() {
        // The palette is sorted first so that indices 0 to 2 map consistently onto the low, mid
        // and high bands.
        ColorUtils.sortPalette(visualizerColor);

        colorHigh = visualizerColor.getColor(2);
        colorMid = visualizerColor.getColor(1);
        colorLow = visualizerColor.getColor(0);

        final float l = (float) ColorUtils.luminance(colorHigh);

        // A dark high colour is lifted toward white by the shortfall: luminance 0.1 blends 0.15
        // toward white. Mid and low are only corrected when high is not dark. A luminance of 0.02
        // blends them 0.08 toward white.
        if (l < 0.25) {
            colorHigh = ColorUtils.blendColors(0.25f - l, colorHigh, Color.WHITE);
        } else {
            // Very bright high colours are pulled toward black by the excess over 0.5, keeping the
            // ADD blend from saturating.
            if (l > 0.5) {
                colorHigh = ColorUtils.blendColors(l - 0.5f, colorHigh, Color.BLACK);
            }

            final float ml = (float) ColorUtils.luminance(colorMid);

            if (ml < 0.05) {
                colorMid = ColorUtils.blendColors(0.1f - ml, colorMid, Color.WHITE);
            }

            final float ll = (float) ColorUtils.luminance(colorLow);

            if (ll < 0.05) {
                colorLow = ColorUtils.blendColors(0.1f - ll, colorLow, Color.WHITE);
            }
        }

    }

    public final void updateParams() {

        final DataConfig config = getConfig();

        // The two flags test different bit patterns of key 7, so the bottom and top copies can be
        // switched independently.
        reflect = (config.getProp(7, 0) & 100) == 100;
        mirrored = (config.getProp(7, 0) & 104) == 104;
        cornerRadius = MusicUtils.dpToPx(config.getProp(1, 0)/ 2f);
        // Reads entry 4 of data, so data must be non-null here. A larger key-4 value shortens
        // every burst.
        baseDuration = this.width * 1.7f * (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) / 10f;
        // Peak height is a percentage of the width: 7 with a width of 1080 gives (int) 75.6 = 75
        // px.
        barMaxHeight = (int) (config.getProp(3, 0) / 100f * width);
        colorBlend = config.getProp(8, 0)/ 10f;

        layout = WavePathFactory.offsetRect(colorConfig, 0.0F);

        // The path effect is set on the shared paint before each queue receives a fresh copy, so
        // the copies pick up the new corner radius. Later per-item colour and mask changes stay
        // local to each queue.
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        highBars.paint = new Paint(paint);
        midBars.paint = new Paint(paint);
        lowBars.paint = new Paint(paint);
    }

    /**
     * Draws one queued burst per drawItem call, reusing a single Path that is reset before every
     * shape.
     */
    public class BarRenderer extends ShapeRenderer {
        public Path path = new Path();
        public Paint paint = new Paint(BarVisualizer2.this.paint);

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator anim) {
            // The base width doubles as the peak height, and the side height is one third of it.
            final float width = (float) anim.getValue(2);
            final float height = width / 3f;
            final float power = (float) anim.getValue(3);
            final int color = (int) anim.getConstant(1);
            final int alpha = ColorUtils.blendColors(BarVisualizer2.this.colorBlend, color, Color.WHITE);
            // The blur radius scales with the channel-5 value, and a zero or negative result
            // disables the mask filter.
            final float blur = (float) anim.getValue(5) * width;

            final BlurMaskFilter mf = blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER) : null;

            paint.setStrokeWidth(width);

            // The burst sits at the horizontal centre, shifted by the animated offset, with its
            // base on the bottom edge inset by getScale.
            final float cX = (BarVisualizer2.this.width / 2f + (float) anim.getValue(4));
            final float cY = BarVisualizer2.this.height - layout.getScale();

            // Two passes per shape: a blurred halo in the white-blended colour, then the solid
            // shape in the band colour on top.
            if (mirrored) {
                paint.setColor(alpha);
                paint.setMaskFilter(mf);
                //draw up
                path.reset();
                path.moveTo(cX, cY);
                path.lineTo(cX + power, cY);
                path.lineTo(cX + power, cY - height);
                path.lineTo(cX, cY - width);
                path.lineTo(cX - power, cY - height);
                path.lineTo(cX - power, cY);
                path.close();
                canvas.drawPath(path, paint);
                //inner
                paint.setColor(color);
                paint.setMaskFilter(null);
                path.reset();
                path.moveTo(cX, cY);
                path.lineTo(cX + power, cY);
                path.lineTo(cX + power, cY - height);
                path.lineTo(cX, cY - width);
                path.lineTo(cX - power, cY - height);
                path.lineTo(cX - power, cY);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (reflect) {
                //draw down
                final float _cX = BarVisualizer2.this.width / 2f - (float) anim.getValue(4);
                final float _cY = layout.getSpeed();

                paint.setColor(alpha);
                paint.setMaskFilter(mf);

                path.reset();
                path.moveTo(_cX, _cY);
                path.lineTo(_cX + power, _cY);
                path.lineTo(_cX + power, _cY + height);
                path.lineTo(_cX, _cY + width);
                path.lineTo(_cX - power, _cY + height);
                path.lineTo(_cX - power, _cY);
                path.close();
                canvas.drawPath(path, paint);

                paint.setColor(color);
                paint.setMaskFilter(null);
                path.reset();
                path.moveTo(_cX, _cY);
                path.lineTo(_cX + power, _cY);
                path.lineTo(_cX + power, _cY + height);
                path.lineTo(_cX, _cY + width);
                path.lineTo(_cX - power, _cY + height);
                path.lineTo(_cX - power, _cY);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }
}
