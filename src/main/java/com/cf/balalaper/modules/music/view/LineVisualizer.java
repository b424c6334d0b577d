/*
 * Draws horizontal light lines whose lengths pulse with the audio, each paired with a copy drawn
 * from the opposite edge at the mirrored height. rebuildPath reads the config into a row mode,
 * duration, gain, row spacing, stroke width and a padding rectangle, and loadColors picks one
 * color per track. onAudioData chooses a track by audioData.count and writes one KeyframeAnimator
 * per group of samples into numbered slots, carrying color (constant 4), y position (constant 1)
 * and length (value 2). draw has each of the three LineTracks render its animators through
 * drawItem.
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

public final class LineVisualizer extends MusicRenderer {

    /**
     * Template stroke paint with round caps and SCREEN blending; each LineTrack copies it, so it
     * is created before the tracks.
     */
    public Paint linePaint;
    public int startColor;
    public int midColor;
    public int endColor;
    /**
     * Row order from prop 6: -5 from the middle outward, -4 from the bottom up, anything else from
     * the top down.
     */
    public int mode;
    public int duration;
    /**
     * Pixel height of one row; there are height / barSpacing + 1 rows.
     */
    public int barSpacing;
    public VisualizerParams layout;
    /**
     * Scales averaged log amplitudes into line lengths.
     */
    public int gain;

    public final LineTrack leftTrack;
    public final LineTrack centerTrack;
    public final LineTrack rightTrack;


    @Override
    public final DataConfig getConfig() {
        // Prop 6 starts in middle-outward mode; 3 sets the gain, 1 the stroke width, 2 the row
        // spacing and 4 the duration.
        if (this.config == null) {
            this.config = new DataConfig();
            this.config.putProp(6, -5);
            this.config.putProp(3, 10);
            this.config.putProp(1, 5);
            this.config.putProp(2, 30);
            this.config.putProp(4, 10);
        }
        return this.config;
    }


    public class LineTrack extends ShapeRenderer {
        public Paint ringPaint;

        public LineTrack() {
            this.ringPaint = new Paint(linePaint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator keyframeAnimator) {
            // The line runs from the left padding rightwards at y and its copy from the right
            // padding leftwards at height minus y, so each pair is symmetric through the view's
            // centre. Example: width 1080, padding 40, y 100 and length 300 give 40 to 340 and
            // 1040 to 740.
            this.ringPaint.setColor((int) keyframeAnimator.getConstant(4));
            float offset = (float) keyframeAnimator.getConstant(1);
            float length = (float) keyframeAnimator.getValue(2);
            float padding = LineVisualizer.this.layout.getOffset();
            canvas.drawLine(padding, offset, padding + length, offset, this.ringPaint);
            float rightBoundary = LineVisualizer.this.width - LineVisualizer.this.layout.getOffset();
            float mirroredY = LineVisualizer.this.height - offset;
            canvas.drawLine(rightBoundary, mirroredY, LineVisualizer.this.width - length - LineVisualizer.this.layout.getOffset(), mirroredY, this.ringPaint);
        }
    }

    public LineVisualizer(VisualizerColor visualizerColor, VisualizerParams vp, int width, int height) {
        // linePaint is built before the tracks because each LineTrack copies it; layout is a
        // placeholder until rebuildPath replaces it.
        super(visualizerColor, vp, width, height);
        this.offsetX = 8;
        this.offsetY = 1;
        this.appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        this.linePaint = new Paint();
        this.layout = new VisualizerParams();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        this.leftTrack = new LineTrack();
        this.centerTrack = new LineTrack();
        this.rightTrack = new LineTrack();
        this.loadColors();
        this.rebuildPath();
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.rebuildPath();
    }

    @Override
    public final void draw(Canvas canvas) {
        this.leftTrack.drawAll(canvas, this.linePaint);
        this.centerTrack.drawAll(canvas, this.linePaint);
        this.rightTrack.drawAll(canvas, this.linePaint);
    }

    @Override
    public final void onAudioData(AudioData audioData) {

        // Louder frames give a larger level and so shorter animations: level 2 with duration 2000
        // gives 1000.
        double level = Math.log10(Math.abs(audioData.scale));
        LineTrack trackRenderer = null;
        int color = -1;

        if (audioData.count == 3) {
            trackRenderer = this.leftTrack;
            color = this.startColor;
        } else if (audioData.count == 2) {
            trackRenderer = this.centerTrack;
            color = this.midColor;
        } else if (audioData.count == 1) {
            trackRenderer = this.rightTrack;
            color = this.endColor;
        }

        // Counts other than 1, 2 and 3 are dropped.
        if (trackRenderer == null) {
            return;
        }

        long oscillationDuration = (long) (((double) this.duration) / level);
        byte[] fftData = audioData.samples;
        // Example: 1024 samples, height 1920 and spacing 30 give 65 rows and a new line every 15
        // pairs.
        int samplesPerPixel = audioData.samples.length / ((this.height / this.barSpacing) + 1);
        int itemIndex = 0;
        int positionOffset = 0;
        int multiplier = 1;
        double amplitudeSum = 0.0d;
        double magnitude = 0.0d;
        // Half a row, added so each line is centred vertically in its row.
        float waveSize = ((float) this.barSpacing) / 2.0f;

        // index that alternates outward from the middle row
        int mirroredIndex = ((this.height / this.barSpacing) + 1) / 2;

        for (int i = 0; i < fftData.length - 1; i++) {
            double real = (double) fftData[i];
            double imaginary = (double) fftData[i + 1];
            // A zero pair adds negative infinity to the sum, which the clamp below turns into
            // length 1.
            amplitudeSum += Math.log((imaginary * imaginary) + (real * real));
            magnitude += 1.0d;

            // Fires at i = 0 and then every samplesPerPixel pairs; each firing writes the next
            // item slot.
            if (i % samplesPerPixel == 0) {
                KeyframeAnimator animator = KeyframeAnimator.obtain();
                animator.reset();

                animator.duration = oscillationDuration;

                // Average log magnitude of the group times gain; the sums are then cleared for the
                // next group.
                float amplitude = (float) ((((double) this.gain) * amplitudeSum) / magnitude);

                magnitude = 0.0d;
                amplitudeSum = 0.0d;

                // Lengths never go below 1, so silent groups still draw a short line.
                if (amplitude <= 0.0f) {
                    amplitude = 1.0f;
                }

                // Starts from the slot's current length, so a new beat continues from where the
                // previous animation stands.
                float initialAmplitude = (float) trackRenderer.getItem(itemIndex).getValue(2);

                if (initialAmplitude <= 0.0f) {
                    initialAmplitude = 1.0f;
                }

                animator.addConstant(color, 4);

                // Example for -4: item 0 sits in the bottom row at height minus barSpacing, and
                // each later item one row higher.
                if (this.mode == -5) {
                    positionOffset = this.barSpacing * mirroredIndex;
                } else if (this.mode == -4) {
                    positionOffset = this.height - this.barSpacing * (itemIndex + 1);
                } else {
                    positionOffset = this.barSpacing * itemIndex;
                }

                animator.addConstant(positionOffset + waveSize, 1);
                // The length grows to amplitude in the first 30% of the duration and shrinks back
                // to 1 over the last 70%.
                animator.addValue(2, (double) initialAmplitude, (double) amplitude, (long) (((double) oscillationDuration) * 0.3d));
                animator.addValue(2, (double) amplitude, 1.0d, (long) (((double) oscillationDuration) * 0.7d));
                trackRenderer.removeAt(itemIndex);
                trackRenderer.insert(itemIndex, animator);
                // Steps mirroredIndex by +0, -1, +2, -3 and so on; with 65 rows it visits 32, 32,
                // 31, 33, 30, 34, spreading lines outward from the middle.
                mirroredIndex = (multiplier * itemIndex) + mirroredIndex;
                multiplier *= -1;
                itemIndex++;
            }
        }

    }

    @Override
    public final DataG createDefaultData() {

        if (this.data == null) {
            // Prop 6 is a choice among -3, -5 and -4; the other props get value ranges.
            this.data = new DataG();
            this.data.put(6, new DataG.Placement(new int[]{-3, -5, -4}, 2));
            MusicUtils.putDimension(7, 20, this.data, 3);
            MusicUtils.putDimension(2, 12, this.data, 1);
            MusicUtils.putDimension(25, 40, this.data, 2);
            MusicUtils.putDimension(5, 15, this.data, 4);
        }
        return this.data;
    }


    @Override
    public final void onResume() {
        // Re-reads and re-adjusts the palette colors.
        this.loadColors();
    }

    @Override
    public final void onPause() {
        // Re-derives mode, duration, gain, spacing, stroke width and padding from the current
        // config.
        this.rebuildPath();
    }

    public final void loadColors() {
        // The start color moves toward white when darker than 0.25 and toward black by its excess
        // over 0.5 (luminance 0.7 blends 0.2 black). The mid and end colors are checked only when
        // the start color was not lifted, and below 0.05 they move toward white by 0.1 minus their
        // luminance.
        ColorUtils.sortPalette(this.visualizerColor);
        this.startColor = this.visualizerColor.getColor(2);
        this.midColor = this.visualizerColor.getColor(1);
        this.endColor = this.visualizerColor.getColor(0);
        float luminance = (float) ColorUtils.luminance(this.startColor);
        double luminance2 = (double) luminance;
        if (luminance2 < 0.25d) {
            this.startColor = ColorUtils.blendColors(0.25f - luminance, this.startColor, Color.WHITE);
        } else {
            if (luminance2 > 0.5d) {
                float excess = luminance - 0.5f;
                this.startColor = ColorUtils.blendColors(excess, this.startColor, Color.BLACK);
            }
            float midLuminance = (float) ColorUtils.luminance(this.midColor);
            if (((double) midLuminance) < 0.05d) {
                this.midColor = ColorUtils.blendColors(0.1f - midLuminance, this.midColor, Color.WHITE);
            }
            float endLuminance = (float) ColorUtils.luminance(this.endColor);
            if (((double) endLuminance) < 0.05d) {
                this.endColor = ColorUtils.blendColors(0.1f - endLuminance, this.endColor, Color.WHITE);
            }
        }
    }

    public final void rebuildPath() {
        DataConfig dataConfig = this.getConfig();
        this.mode = dataConfig.getProp(6, 0);
        this.duration = (this.data.getEntry(4).y - dataConfig.getProp(4, 0) + this.data.getEntry(4).x) * 100;
        // With the defaults this gives gain dpToPx(5), row spacing dpToPx(12) and stroke width
        // dpToPx(2.5).
        this.gain = (int) MusicUtils.dpToPx((float) (dataConfig.getProp(3, 0) - 5));
        this.barSpacing = (int) MusicUtils.dpToPx((float) (dataConfig.getProp(2, 0) - 18));
        float prop = MusicUtils.dpToPx((float) dataConfig.getProp(1, 0) / 2.0f);
        this.leftTrack.ringPaint.setStrokeWidth(prop);
        this.centerTrack.ringPaint.setStrokeWidth(prop);
        this.rightTrack.ringPaint.setStrokeWidth(prop);
        // Only layout.getOffset is read, as the horizontal padding in drawItem.
        this.layout = WavePathFactory.offsetRect(this.colorConfig, 0.0f);
    }

}
