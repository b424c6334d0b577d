/*
 * Draws glowing stroke segments that travel along wave-shaped paths in response to the audio.
 * updateLayout builds up to four paths through WavePathFactory according to config prop 7, wraps
 * them in PathMeasure objects on the TrailLayer, and derives offsets, timing and sizes from config
 * and data. onAudioData accepts a sample only when its log level is high enough and has changed
 * enough since the last accepted one. It then adds a KeyframeAnimator that animates the segment
 * position, dash length and stroke width. On draw, TrailLayer cuts the current segment out of
 * every path and strokes them together in one pass.
 */
package com.cf.balalaper.modules.music.view;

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
import com.cf.balalaper.modules.music.interpolation.SegmentBuffer;
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

public final class PathTrailVisualizer extends MusicRenderer {

    //Path layout
    public float pathLength;
    /**
     * Start and end of the segment-position animation before scaling by level; drawItem multiplies
     * the animated value by pathLength/5 to get a distance along the paths.
     */
    public float startOffset;
    public float endOffset;
    /**
     * Divided by the level to give each animation's duration, so louder samples make shorter
     * trails.
     */
    public float speedFactor;
    /**
     * Visible segment length per unit of level at the peak of the dash animation.
     */
    public int dashSpacing;
    /**
     * Fraction of lastLevel by which a new level must differ to start an animation.
     */
    public float amplitudeScale;
    /**
     * pulseSize and radius are the two stroke widths the pulse animates between.
     */
    public float pulseSize;
    public float radius;

    //Rendering
    public Paint paint; //The paint we use to draw all the bars
    public TrailLayer trailLayer;

    //Color
    public int colorHigh;
    public int colorMid;
    public int colorLow;

    /**
     * Level of the last accepted sample. It starts at 0, so the first sample above 1.5 always
     * passes the change test.
     */
    public double lastLevel;

    /**
     * Used as the interpolator for every animator this class creates.
     */
    SegmentBuffer style = new SegmentBuffer();

    public PathTrailVisualizer(VisualizerColor visualizerColor, VisualizerParams colorConfig, int width, int height) {
        super(visualizerColor, colorConfig, width, height);
        offsetX = 6;
        offsetY = 1;
        appNameRes = R.string.app_name;
        int icon;
        icon = com.cmcm.cfwallpaper.R.drawable.icon;
        iconRes = icon;

        //Paint and layers
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        // Created after the paint, because TrailLayer's constructor copies the outer paint.
        trailLayer = new TrailLayer();

        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        DataConfig result;

        // The defaults are built once. Prop 7 of 108 (0x6C) enables both side and corner paths;
        // props 1 to 5 feed radius, offsets, dash length, speed and the change threshold in
        // updateLayout.
        if (config == null) {
            config = new DataConfig();
            config.putProp(7, 108);
            config.putProp(1, 4);
            config.putProp(2, 5);
            config.putProp(3, 5);
            config.putProp(4, 10);
            config.putProp(5, 25);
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

    @Override
    public final void draw(Canvas canvas) {
        trailLayer.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData audioData) {
        double tempLevel = Math.log10(Math.abs(audioData.scale));

        // Counts other than 1, 2 or 3 keep -1, which as an ARGB int is opaque white, and such
        // samples are still animated.
        int color = -1;

        if (audioData.count == 3) {
            color = colorHigh;
        } else if (audioData.count == 2) {
            color = colorMid;
        } else if (audioData.count == 1) {
            color = colorLow;
        }

        //Process
        if (tempLevel > 1.5 && Math.abs(lastLevel - tempLevel) > lastLevel * amplitudeScale) {    //Sync on change only

            // Both tests must pass: a level above 1.5 (|scale| above about 31.6) and a change
            // larger than amplitudeScale times lastLevel. With lastLevel 2 and amplitudeScale 0.1,
            // 2.25 passes and 2.15 does not; lastLevel updates only on accepted samples.
            lastLevel = tempLevel;

            //Timing
            long duration = (long) (speedFactor / tempLevel);

            //Acquire an animator
            KeyframeAnimator animator = KeyframeAnimator.obtain();
            animator.reset();

            //Values
            animator.duration = duration;
            // Key 2 is the dash length: it rises from 0 to dashSpacing*level over 40% of the
            // duration and falls back over 60%; dashSpacing 50 at level 2 peaks at 100.
            animator.interpolator = style;

            animator.addValue(2, 0, dashSpacing * tempLevel, (long) (duration * 0.4));
            animator.addValue(2, dashSpacing * tempLevel, 0, (long) (duration * 0.6));
            // Key 1 moves the segment start from startOffset*level to endOffset*level.
            animator.addValue(1, startOffset * tempLevel, endOffset * tempLevel);
            // Key 4 is the stroke width: it goes from pulseSize up to radius in 10% of the
            // duration, holds for 40%, then returns to pulseSize over 30%.
            animator.addValue(4, pulseSize, radius, (long) (duration * 0.1));
            animator.addValue(4, radius, radius, (long) (duration * 0.4));
            animator.addValue(4, radius, pulseSize, (long) (duration * 0.3));
            // Key 3 carries the color, which drawItem reads with getConstant(3).
            animator.addConstant(color, 3);

            //Add the animator
            trailLayer.add(animator);
        }
    }

    @Override
    public final DataG createDefaultData() {
        // Built once. Entries 1, 4 and 5 are read back by updateLayout for the pulse size, the
        // speed range and the threshold range.
        if (data == null) {
            data = new DataG();
            data.put(7, new DataG.Placement(new int[]
                    {100,
                            104
                    },
                    3));
            MusicUtils.putDimension(2, 8, data, 1);
            MusicUtils.putDimension(0, 10, data, 2);
            MusicUtils.putDimension(2, 8, data, 3);
            MusicUtils.putDimension(5, 15, data, 4);
            MusicUtils.putDimension(10, 30, data, 5);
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

        colorHigh = visualizerColor.getColor(2);
        colorMid = visualizerColor.getColor(1);
        colorLow = visualizerColor.getColor(0);

        //Enforce brightness
        float luminance = (float) ColorUtils.luminance(colorHigh);

        // The high color is only lifted toward white. Mid and low are darkened toward black when
        // brighter than 0.25; for example, 0.4 is blended by 0.15.
        if (luminance < 0.25) {
            colorHigh = ColorUtils.blendColors(.25f - luminance, colorHigh, Color.WHITE);
        }

        luminance = (float) ColorUtils.luminance(colorMid);

        if (luminance > .25) {
            colorMid = ColorUtils.blendColors(luminance - 0.25f, colorMid, Color.BLACK);
        }

        luminance = (float) ColorUtils.luminance(colorLow);

        if (luminance > .25) {
            colorLow = ColorUtils.blendColors(luminance - 0.25f, colorLow, Color.BLACK);
        }
    }

    public final void updateLayout() {
        colorConfig.setMaxLevel(0);

        DataConfig config = getConfig();

        // Prop 1 is halved in dp: the default 4 gives a 2 dp radius, and the paths are built with
        // half of that.
        radius = MusicUtils.dpToPx(config.getProp(1, 0) / 2.0f);

        Path main = new Path();
        Path mirror = new Path();
        Path top = new Path();
        Path bottom = new Path();

        // Paths whose bit pattern is absent stay empty, so their measures have zero length and add
        // nothing when drawn.
        if ((config.getProp(7, 0) & 0x64) == 0x64) {
            main = WavePathFactory.createMirroredSideWave(width, radius / 2.0f, colorConfig, false);
            mirror = WavePathFactory.createMirroredSideWave(width, radius / 2.0f, colorConfig, true);
        }

        if ((config.getProp(7, 0) & 0x68) == 0x68) {
            top = WavePathFactory.createCornerWave(width, height, radius / 2.0f, colorConfig, false);
            bottom = WavePathFactory.createCornerWave(width, height, radius / 2.0f, colorConfig, true);
        }

        //Set measure data
        trailLayer.mainMeasure = new PathMeasure();
        trailLayer.mirrorMeasure = new PathMeasure();
        trailLayer.topMeasure = new PathMeasure();
        trailLayer.bottomMeasure = new PathMeasure();

        trailLayer.mainMeasure.setPath(main, false);
        trailLayer.mirrorMeasure.setPath(mirror, false);
        trailLayer.topMeasure.setPath(top, false);
        trailLayer.bottomMeasure.setPath(bottom, false);

        PathMeasure temp = new PathMeasure();
        // pathLength comes from a separately built side wave, doubled, whether or not side paths
        // are enabled.
        Path test = WavePathFactory.createMirroredSideWave(width, radius / 2.0f, colorConfig, false);
        temp.setPath(test, false);

        pathLength = temp.getLength() * 2;

        // Both offsets share pathLength/(width*20): start sits prop 2 percent below it and end
        // sits prop 2 + 5 percent above it. If pathLength is 2*width and prop 2 is 5, start is
        // 0.05 and end is 0.2.
        startOffset = pathLength / (width * 20.0f);
        startOffset -= getConfig().getProp(2, 0) / 100.0f;

        endOffset = getConfig().getProp(2, 0) + 5;
        endOffset /= 100.0f;
        endOffset += pathLength / (width * 20.0f);

        // Entry 4's x + y - prop 4, divided by x, inverts the speed setting. The result is scaled
        // by pathLength and endOffset, so longer paths get longer durations.
        speedFactor = (float) (data.getEntry(4).y - getConfig().getProp(4, 0) + data.getEntry(4).x) / data.getEntry(4).x * pathLength * endOffset;

        // The default prop 3 of 5 gives 50.
        dashSpacing = getConfig().getProp(3, 0) * 10;
        // A higher prop 5 lowers the change threshold; with x 10, y 30 and prop 25 it is 0.15.
        amplitudeScale = (data.getEntry(5).y - getConfig().getProp(5, 0) + data.getEntry(5).x) / 100.0f;

        pulseSize = MusicUtils.dpToPx(data.getEntry(1).x / 2.0f);
    }

    /**
     * Holds one PathMeasure per path. updateLayout replaces all four, and drawItem reads them on
     * every frame.
     */
    public class TrailLayer extends ShapeRenderer {
        public Paint paint;

        public PathMeasure mainMeasure = new PathMeasure();
        public PathMeasure mirrorMeasure = new PathMeasure();
        public PathMeasure topMeasure = new PathMeasure();
        public PathMeasure bottomMeasure = new PathMeasure();

        public TrailLayer() {
            paint = new Paint(PathTrailVisualizer.this.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            // The stroke width is truncated to whole pixels.
            paint.setStrokeWidth((int) animator.getValue(4));
            paint.setColor((int) animator.getConstant(3));

            Path mainPath = new Path();

            // Key 1 is scaled by pathLength/5 into a distance; 0.1 on a path of length 2000 starts
            // the segment at 40, and key 2 sets how far it extends.
            float length = (float) animator.getValue(1);
            length *= pathLength / 5;

            //All four path segments are collected into one path
            mainMeasure.getSegment(length, (float) animator.getValue(2) + length, mainPath, true);
            mirrorMeasure.getSegment(length, (float) animator.getValue(2) + length, mainPath, true);
            topMeasure.getSegment(length, (float) animator.getValue(2) + length, mainPath, true);
            bottomMeasure.getSegment(length, (float) animator.getValue(2) + length, mainPath, true);
            // One drawPath call strokes all four pieces. Each getSegment call begins its piece
            // with a moveTo, so the pieces are not joined to each other.
            canvas.drawPath(mainPath, paint);
        }
    }
}
