/*
 * Renders three overlapping hump-shaped curves that swell with the audio and then sink back, one
 * layer each for the high, mid and low palette colors. onAudioData picks a layer from
 * audioData.count and turns the signal level into a target height. When that target differs enough
 * from the current height, it replaces the layer's first KeyframeAnimator with a rise-then-fall
 * animation. draw has each layer render its animators as closed cubic paths, above the top
 * baseline and/or below the bottom baseline. updateLayout derives sizes, timing and which edges
 * are drawn from the config, and it runs again on every size change and on pause.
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

public final class CurveBarVisualizer extends MusicRenderer {

    //Variables
    public int amplitude; //The highest bar height
    /**
     * Divided by audioData.bands to give each animation's duration, so a larger value makes the
     * curves rise and fall more slowly.
     */
    public float timeScale; //Affects bar speed
    public int gap; //Gap in pixels between bars

    //Rendering
    public Paint paint; //The paint we use to draw all the layers
    public CurveLayer mediumLayer;
    public ThickBarLayer thickLayer;
    public ThinBarLayer thinLayer;

    /**
     * Supplies the two baselines: getScale() is subtracted from height for the top curves, and
     * getSpeed() is the y of the bottom curves.
     */
    public VisualizerParams timeline;

    //Color
    public int highColor;
    public int midColor;
    public int lowColor;

    //Render
    public boolean drawTop;
    /**
     * Both flags are derived from config prop 7 in updateLayout, and each layer checks them on
     * every draw.
     */
    public boolean drawBottom;

    public CurveBarVisualizer(VisualizerColor visualizerColor, VisualizerParams colorConfig, int width, int height) {
        super(visualizerColor, colorConfig, width, height);

        //Resources
        offsetX = 12;
        offsetY = 2;
        appNameRes = R.string.app_name;
        int icon;
        icon = com.cmcm.cfwallpaper.R.drawable.icon;
        iconRes = icon;

        //Paint
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // SCREEN blending makes overlapping layers brighten each other instead of the later layer
        // covering the earlier one.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        //Layers
        thickLayer = new ThickBarLayer();
        // These must come after the paint setup, because each Layer constructor copies
        // visualizer.paint.
        mediumLayer = new CurveLayer();
        thinLayer = new ThinBarLayer();

        // updateLayout reads getConfig() and the data field, so data must already be non-null at
        // this point.
        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        DataConfig result;

        // The config is built lazily on the first call and then reused. The default prop 7 of 108
        // (0x6C) has both the 0x64 and 0x68 bits set, so both edges are drawn.
        if (config == null) {
            config = new DataConfig();
            config.putProp(7, 108);
            config.putProp(1, 9);
            config.putProp(4, 10);
        }

        result = config;
        return result;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        updateLayout();
    }

    /**
     * Layers draw in the order thick, curve, thin, with overlaps brightened by SCREEN. Each
     * drawItem uses its layer's own paint copy, not the paint passed in here.
     */
    @Override
    public final void draw(Canvas canvas) {
        //All of the layers are drawn here
        thickLayer.drawAll(canvas, paint);
        mediumLayer.drawAll(canvas, paint);
        thinLayer.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData audioData) {
        //Process
        double db = Math.log10(Math.abs(audioData.scale));

        // db is log10 of |scale|, so a scale of 1000 gives 3. Counts other than 1, 2 or 3 leave
        // layer null, and the sample is dropped.
        ShapeRenderer layer = null;
        int color = -1;

        if (audioData.count == 3) {
            color = highColor;
            layer = thickLayer;
        }
        //Case 2: It is a medium bar
        else if (audioData.count == 2) {
            color = midColor;
            layer = mediumLayer;
        }
        //Case 3: It is a thin bar
        else if (audioData.count == 1) {
            color = lowColor;
            layer = thinLayer;
        }

        if (layer == null) return;

        // Only levels of at least 1 (|scale| ≥ 10) animate. bounce scales amplitude by db/15; for
        // example, amplitude 90 and db 3 give 18.
        if (db >= 1) {
            double bounce = amplitude * db / 15;


            // The current height is read from the animator at index 0, so the layer must already
            // hold one item, and only that slot is animated. A new animation starts only when the
            // target differs by more than 30%: from a height of 18, only targets below 12.6 or
            // above 23.4 qualify.
            double last = (float) layer.getItem(0).getValue(3);

            //Check to see if this new height is different enough to warrant a new animation
            if (Math.abs(last - bounce) > last * 0.3) {
                // Duration shrinks as bands grows; for example, timeScale 1700 over 2 bands gives
                // 850.
                long duration = (long) (timeScale / audioData.bands);

                //Acquire an animator
                KeyframeAnimator animator = KeyframeAnimator.obtain();
                animator.reset();

                animator.duration = duration;

                // Key 3 holds the height. It climbs from the current height to the target in the
                // first 30% of the duration, then falls to zero in the remaining 70% (255 and 595
                // of 850).
                animator.addValue(3, last, bounce, (long) (duration * 0.3));
                animator.addValue(3, bounce, 0, (long) (duration * 0.7));

                // Key 1 holds the color, which drawItem reads back with getConstant(1).
                animator.addConstant(color, 1);

                //Remove last animator
                layer.removeAt(0);

                //Add this new animator
                layer.insert(0, animator);
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        // The default data is built once; entry 4 is read back by updateLayout through
        // getEntry(4).
        if (data == null) {
            data = new DataG();
            data.put(7, new DataG.Placement(new int[]
                    {100,
                            104
                    },
                    3));
            MusicUtils.putDimension(6, 12, data, 1);
            MusicUtils.putDimension(5, 15, data, 4);
        }

        return data;
    }

    @Override
    public final void onResume() {
        // Rebuilds all three colors from the palette on resume.
        loadColors();
    }

    @Override
    public final void onPause() {
        updateLayout();
    }

    public final void loadColors() {
        // After sortPalette, index 2 becomes the high color, 1 the mid color and 0 the low color.
        ColorUtils.sortPalette(visualizerColor);

        highColor = visualizerColor.getColor(2);
        midColor = visualizerColor.getColor(1);
        lowColor = visualizerColor.getColor(0);

        //Enforce luminance for pleasing colors
        float luminance = (float) ColorUtils.luminance(highColor);

        // The high color is pulled into the 0.25–0.5 luminance band: at 0.1 it is blended toward
        // white by 0.15, and at 0.7 toward black by 0.2. Mid and low are adjusted only inside the
        // else branch, that is, when high was not below 0.25.
        if (luminance < 0.25) {
            highColor = ColorUtils.blendColors(0.25f - luminance, highColor, Color.WHITE);
        } else {
            if (luminance > 0.5) {
                highColor = ColorUtils.blendColors(luminance - 0.5f, highColor, Color.BLACK);
            }

            luminance = (float) ColorUtils.luminance(midColor);

            // A mid or low color darker than 0.05 is blended toward white by 0.10 minus its
            // luminance; for example, 0.02 gives 0.08.
            if (luminance < 0.05) {
                midColor = ColorUtils.blendColors(0.10f - luminance, midColor, Color.WHITE);
            }

            luminance = (float) ColorUtils.luminance(lowColor);

            if (luminance < 0.05) {
                lowColor = ColorUtils.blendColors(0.10f - luminance, lowColor, Color.WHITE);
            }
        }
    }

    public final void updateLayout() {
        DataConfig config = getConfig();
        // With the default of 108 (0x6C) both masks match. A value of 100 (0x64) enables only the
        // bottom curves.
        drawBottom = (config.getProp(7, 0) & 0x64) == 0x64;
        drawTop = (config.getProp(7, 0) & 0x68) == 0x68;
        //Time scale is the amount of time it takes the bars to react to a change in amplitude
        //ie. the speed at which they move up/down
        timeScale = height*1.7f * (data.getEntry(4).y - getConfig().getProp(4, 0) + data.getEntry(4).x) / 10.0f;
        // Prop 1 is a percentage of height: the default 9 on a 1000-pixel view gives 90.
        amplitude = (int) (getConfig().getProp(1, 0) / 100.0f * height);

        timeline = WavePathFactory.offsetRect(colorConfig, 0.0f);
        //Paints
        thickLayer.paint = new Paint(paint);
        mediumLayer.paint = new Paint(paint);
        thinLayer.paint = new Paint(paint);
    }

    /**
     * Base class for the three curve layers: each owns a paint copy and one Path that is reset and
     * reused for every shape it draws.
     */
    public abstract class Layer extends ShapeRenderer {

        public Paint paint;
        public Path path = new Path();

        public Layer(CurveBarVisualizer visualizer) {
            paint = new Paint(visualizer.paint);
        }

    }

    public class CurveLayer extends Layer {

        public CurveLayer() {
            super(CurveBarVisualizer.this);
        }

        /**
         * Each shape starts at x 0 on the baseline and rises through a cubic segment to a peak of
         * height value at gap + 2*step. A second cubic returns it to the baseline at width, and
         * close() seals the shape along the baseline. With width 1200 and gap 0, step is 200 and
         * the peak is at x 400.
         */
        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            float value = (float) animator.getValue(3);

            paint.setColor((int) animator.getConstant(1));

            float step = (width - gap - width / 3f) / 4f;
            float scale = height - timeline.getScale();

            if (drawTop) {
                path.reset();
                path.moveTo(0, scale);
                path.cubicTo(gap + step, scale, gap + step, scale - value, gap + 2 * step, scale - value);
                path.cubicTo(gap + 3 * step, scale - value, gap + 3 * step, scale, width, scale);
                path.close();
                canvas.drawPath(path, paint);
            }

            // The bottom shape mirrors the top one: it hangs down from the getSpeed() baseline by
            // adding value instead of subtracting it.
            if (drawBottom) {
                float speed = timeline.getSpeed();
                path.reset();
                path.moveTo(0, speed);
                path.cubicTo(gap + step, speed, gap + step, speed + value, gap + 2 * step, speed + value);
                path.cubicTo(gap + 3 * step, speed + value, gap + 3 * step, speed, width, speed);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    public class ThickBarLayer extends Layer {

        public ThickBarLayer() {
            super(CurveBarVisualizer.this);
        }

        /**
         * Same hump shape as the curve layer, but offset by width/6 with a step of width/6, so the
         * peak sits at width/2; width 1200 gives step 200 and peak x 600.
         */
        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            float value = (float) animator.getValue(3);

            paint.setColor((int) animator.getConstant(1));

            float step = (width - width / 6f - width / 6f) / 4f;

            float scale = height - timeline.getScale();

            if (drawTop) {
                path.reset();
                path.moveTo(0, scale);
                path.cubicTo(width / 6f + step, scale, width / 6f + step, scale - value, width / 6f + 2 * step, scale - value);
                path.cubicTo(width / 6f + 3 * step, scale - value, width / 6f + 3 * step, scale, width, scale);
                path.close();
                canvas.drawPath(path, paint);
            }


            if (drawBottom) {
                float speed = timeline.getSpeed();
                path.reset();
                path.moveTo(0, speed);
                path.cubicTo(width / 6f + step, speed, width / 6f + step, speed + value, width / 6f + 2 * step, speed + value);
                path.cubicTo(width / 6f + 3 * step, speed + value, width / 6f + 3 * step, speed, width, speed);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    public class ThinBarLayer extends Layer {

        public ThinBarLayer() {
            super(CurveBarVisualizer.this);
        }

        /**
         * Offset by width/3. With gap 0 the step is width/6, which puts the peak at 2*width/3,
         * e.g. x 800 for width 1200, to the right of the other two layers' peaks.
         */
        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            float value = (float) animator.getValue(3);

            paint.setColor((int) animator.getConstant(1));

            float step = (width - gap - width / 3f - gap) / 4f;

            float scale = height - timeline.getScale();


            if (drawTop) {
                path.reset();
                path.moveTo(0, scale);
                path.cubicTo(width / 3f + step, scale, width / 3f + step, scale - value, width / 3f + 2 * step, scale - value);
                path.cubicTo(width / 3f + 3 * step, scale - value, width / 3f + 3 * step, scale, width, scale);
                path.close();
                canvas.drawPath(path, paint);
            }


            if (drawBottom) {
                float speed = timeline.getSpeed();
                path.reset();
                path.moveTo(0, speed);
                path.cubicTo(width / 3f + step, speed, width / 3f + step, speed + value, width / 3f + 2 * step, speed + value);
                path.cubicTo(width / 3f + 3 * step, speed + value, width / 3f + 3 * step, speed, width, speed);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }
}
