/*
 * Renders up to three audio streams as rows of dots riding along a rounded frame inset from the
 * screen edges. rebuildGeometry turns the settings from getConfig and the ranges in data into
 * pixel sizes, builds the frame with WavePathFactory and hands it to the three WaveLayer objects.
 * It runs again on a size change and on pause. onAudioData picks a layer by stream number,
 * averages the frame's byte pairs into log-magnitude buckets and replaces the layer's front
 * keyframe animation. That animation eases amplitudes in and out and sets the drift speed. During
 * draw, each layer places its dots offset along the path normal, with screen blending so that
 * overlapping colors brighten.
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
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

import java.util.Arrays;

/**
 * Draws audio data as dots moving along a rounded frame around the screen border.
 */

public final class WaveVisualizer extends MusicRenderer {

    // visual
    public int timeSpan;
    /**
     * The percentage of the height added to each layer's starting phase.
     */
    public int positionPercent;
    public int pointCount;
    public int logScale;
    public int alphaScale;
    public float dotRadius;
    /**
     * Half the width of the phase swing around the center, measured in path pixels.
     */
    public float swingRange;
    /**
     * The length of one lap, because the frame path holds two laps.
     */
    public float halfPathLength;
    public final Paint paint;
    public final WaveLayer centerLayer;
    public final WaveLayer leftLayer;
    public final WaveLayer rightLayer;
    public int colorMain, colorSide, colorBack;
    /**
     * Rest amplitudes, all set to 1 and pointCount*2 long; each burst decays back to these.
     */
    public double[] defaultAmplitudes;

	// timing
    long lastUpdate = 0l;

    public WaveVisualizer(
        VisualizerColor colorConfig, VisualizerParams config,
        int displayWidth, int displayHeight
    ){
        super(colorConfig, config, displayWidth, displayHeight);

        offsetX = 24;
        offsetY = 4;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        this.paint = new Paint();
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        // SCREEN mode makes dots from different layers lighten where they overlap instead of
        // covering each other.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // Each layer copies this paint when it is built, so the paint must be set up first.
        this.centerLayer = new WaveLayer();
        this.leftLayer = new WaveLayer();
        this.rightLayer = new WaveLayer();

        loadColors();

        // This reads entries 4 and 5 of data, so data must already be non-null when it runs.
        rebuildGeometry();
    }

    @Override
    public final DataConfig getConfig() {
        // Built lazily. The keys match the props that rebuildGeometry reads.
        if(this.config == null) {
            this.config = new DataConfig();
            config.putProp(7, 50);/** positionPercent */
            config.putProp(2, 50);/** swingRange */
            config.putProp(9, 6);/** logScale */
            config.putProp(10, 10);/** dotRadius */
            config.putProp(8, 15);/** alphaScale */
            config.putProp(5, 12);/** point spacing */
            config.putProp(4, 25);/** timeSpan */
        }
        return config;
    }

	@Override
    /** Notification that the width and height of the display changed. */
	public final void setSize(int displayWidth, int displayHeight) {
		this.width = displayWidth;
		this.height = displayHeight;

        // The path, swing range and point count all depend on width and height.
        rebuildGeometry();
	}

	@Override
	/** Draw shapes on canvas */
	public final void draw(Canvas canvas) {
        centerLayer.drawAll(canvas, paint);
        leftLayer.drawAll(canvas, paint);
        rightLayer.drawAll(canvas, paint);
	}

	@Override
	public final void onAudioData(AudioData data) {
        int stream = data.count;
        int color, xOffset;
        WaveLayer layer;
		// Stream 3 drives the center layer in the main color, 2 the left layer and 1 the right
		// layer; any other stream is ignored.
		if (stream == 3) {
            color = this.colorMain;
            layer = this.centerLayer;
            xOffset = 0;
		}
		else if (stream == 2) {
			color = colorSide;
            layer = leftLayer;
			// Shifts this stream 300 px back along the path, so it doesn't sit on top of the
			// center stream.
			xOffset = -300;
		}
		else if (stream == 1) {
			color = colorBack;
            layer = rightLayer;
			xOffset = 300;
		}
		else{
			color = -1;
			layer = null;
			xOffset = 0;
		}
        if (layer == null) return;

        // This becomes the drift speed in path pixels per draw; a scale of 1000 gives log10 = 3,
        // and 3 / 1.5 = 2.
        double phaseStep = Math.log10(Math.abs(data.scale))/1.5;
        // Starting from the front item's current speed keeps the new animation continuous with the
        // old one.
        double base = layer.getItem(0).getValue(3);

        double[] old = layer.getItem(0).getArrayValue(2);
        if(old==null) old = defaultAmplitudes;

        // Uses integer division; a timeSpan of 2500 over 10 bands gives 250.
        long durationOut = timeSpan/data.bands;

        KeyframeAnimator valueAnimator = KeyframeAnimator.obtain();
        valueAnimator.reset();
        valueAnimator.duration = durationOut;

        int sampleLength = pointCount;
        int last = sampleLength / 2;
        int direction = 1;
        int step = 0;
        byte rfx, ifx;
        double modulus, power, dbValue;
        double[] samples = new double[sampleLength];
        // The stride is larger than length/pointCount, so fewer than pointCount buckets are
        // written and last stays in range.
        int sample = data.samples.length/sampleLength + 1;
        double slidingAverage = 0.0;
        int counter = 0;
        // average log magnitudes into buckets, filling them outward from the middle
        for (int i = 0, len = data.samples.length-sample; i <= len; i++) {
            rfx = data.samples[i];
            ifx = data.samples[i + 1];
            // Byte i is read as the real part and i+1 as the imaginary part. Pairs overlap because
            // i advances by one.
            modulus = ifx * ifx + rfx * rfx;
            // log10 of a zero modulus is -Infinity, which the NaN/infinity check then turns into
            // 0.
            power = Math.log10(modulus);
            dbValue = power * logScale;
            // Fix data
            if (Double.isNaN(dbValue) || Double.isInfinite(dbValue)) dbValue = 0;
            slidingAverage+=dbValue;
            ++counter;
            // i = 0 triggers at once, so the first bucket holds a single value. The +1 makes
            // silence come out as 1, the same as the rest amplitude.
            if((i%sample==0)){
                samples[last] = slidingAverage/counter + 1;
                direction *= -1;
                step++;
                // Writes go to middle, middle-1, middle+1, middle-2, and so on. With 1024 bytes
                // and 51 points the stride is 21, which gives 48 writes filling indices 1 through
                // 48, while 0, 49 and 50 stay 0.
                last = direction * step + last;
                slidingAverage = 0.0;
                counter = 0;
            }
        }
        samples = MusicUtils.repeat(2, samples);
		valueAnimator.addValue(3, base, phaseStep, durationOut);
        double duration = durationOut;
        // Amplitudes rise to the new buckets over 30% of the duration, then fall back to the rest
        // value over the remaining 70%.
        valueAnimator.addArray(old, samples, (long) (0.3 * duration));
        valueAnimator.addArray(samples, defaultAmplitudes, (long) (duration * 0.7));
		valueAnimator.addConstant(color, 1);
		valueAnimator.addConstant(xOffset, 4);
		// Replaces the front item instead of queuing a new one, so each new frame overrides the
		// animation still running.
		layer.removeAt(0);
		layer.insert(0, valueAnimator);
	}

    @Override
    public final void onPause() {
        rebuildGeometry();
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final DataG createDefaultData() {
        if(this.data == null) {
            this.data = new DataG();
            MusicUtils.putDimension(0, 100, data, 7);
            MusicUtils.putDimension(0, 100, data, 2);
            MusicUtils.putDimension(4, 10, data, 9);
            MusicUtils.putDimension(4, 16, data, 10);
            MusicUtils.putDimension(5, 25, data, 8);
            MusicUtils.putDimension(7, 17, data, 5);
            MusicUtils.putDimension(20, 30, data, 4);
        }
        return data;
    }

	public class WaveLayer extends ShapeRenderer {

		/**
		 * The distance along the path where the first dot sits, advanced on every draw.
		 */
		public float phase;
        public float center;
		public PathMeasure measure = new PathMeasure();
		/**
		 * Is +1 or -1, and flips when the phase reaches either side of center ± swingRange.
		 */
		public int direction = 1;
		public final Paint paint;

		public WaveLayer() {
			super();
			// Each layer has its own copy, so setting color and alpha here doesn't affect the
			// other layers.
			this.paint = new Paint(WaveVisualizer.this.paint);
		}

		@Override
		public final void drawItem(Canvas canvas, KeyframeAnimator item) {
			int color = (int)item.getConstant(1);
			paint.setColor(color);
			double[] samples = item.getArrayValue(2);
			if(samples==null) return;
			if (samples.length == 0) return;

			float xOffset = ((float)item.getConstant(4));
			float vel = direction * (float)item.getValue(3);

			phase = vel + phase;

			// swing back and forth around the center position
			if (phase <= center - swingRange) {
				direction = 1;
			} else if (phase >= center + swingRange) {
				direction = -1;
			}

			final float startPos = phase + xOffset;
			final float endPos = halfPathLength + phase + xOffset;

			float posT2l = endPos - startPos;
			// Spreads the dots evenly over one lap; 3000 px across 102 samples gives about 29.4 px
			// between dots.
			float gaper = posT2l/samples.length;

			float[] pos = new float[2];
			float[] tan = new float[2];

			int alpha;
			for (int i = 0; i < samples.length; i++) {
				float d = i * gaper + startPos;
				// PathMeasure pins distances outside the path to its ends. The two-lap path lets a
				// one-lap window wrap past the start corner without being pinned.
				measure.getPosTan(d, pos, tan);

                double sample = samples[i];
                // offset the dot along the path normal by the sample value
				final double localX = pos[0] + (tan[1] * sample);
				final double localY = pos[1] - (tan[0] * sample);
                // The cast applies to the sample before the multiply, so 3.7 × 15 gives 45, and
                // the result is capped at 255.
                alpha = (int) sample * alphaScale;
				paint.setAlpha(alpha >= 255 ? 255 : alpha);
				canvas.drawCircle((float)localX, (float)localY, dotRadius, paint);
			}
		}

        /**
         * Resets the phase and the swing center together. With a halfPathLength of 3000, max level
         * 40, width 1080, height 1920 and 50%, the phase is 1500 − 560 + 960 = 1900.
         */
        public final void setPath(Path path) {
			measure.setPath(path, false);
            phase = halfPathLength / 2.0F - (colorConfig.getMaxLevel() + width) / 2.0F;
            phase = center = height * positionPercent / 100.0F + phase;
        }
	}
	/**
	 * halfPathLength and positionPercent must be set before setPath, because setPath reads both.
	 */
	public final void rebuildGeometry(){
        DataConfig config = getConfig();
		Path zigzag = WavePathFactory.createZigzagFrame(width, height, 0 ,colorConfig);
		PathMeasure measure = new PathMeasure();
		measure.setPath(zigzag, false);
        positionPercent = config.getProp(7, 0);
		halfPathLength = measure.getLength()/2;
        dotRadius = MusicUtils.dpToPx(config.getProp(10, 0)/8f);
        logScale = (int) MusicUtils.dpToPx(config.getProp(9, 0));
        // Width 1080 with a setting of 50 gives 1080 × 0.5 / 2 = 270.
        swingRange = width*config.getProp(2, 0)/(float)100/2;
        alphaScale = config.getProp(8, 0);
        // Computes (x + y − setting) × 100, so a larger setting gives a shorter span; x = 20, y =
        // 30 and setting 25 give 2500.
        timeSpan = (data.getEntry(4).y-config.getProp(4, 0)+data.getEntry(4).x)*100;
		// One dot per twice the mirrored spacing, plus one; 3000 / (15 px × 2) + 1 = 101.
		pointCount = (int) (halfPathLength / (MusicUtils.dpToPx(data.getEntry(5).y - config.getProp(5, 0)+ data.getEntry(5).x) * 2))+1;
        defaultAmplitudes = new double[pointCount*2];
        Arrays.fill(defaultAmplitudes, 1);
		centerLayer.setPath(zigzag);
		leftLayer.setPath(zigzag);
		rightLayer.setPath(zigzag);
	}
	/**
	 * The sorted palette's entries 2, 1 and 0 become the main, side and back colors.
	 */
	public final void loadColors() {
		ColorUtils.sortPalette(this.visualizerColor);
		colorMain = this.visualizerColor.getColor(2);
		colorSide = this.visualizerColor.getColor(1);
		colorBack = this.visualizerColor.getColor(0);

		// brighten colors that are too dark
		float luminance;
		luminance = (float) ColorUtils.luminance(colorMain);
		if (luminance < .25f) {
			// Blends with white by the shortfall in luminance; a luminance of 0.05 gives a factor
			// of 0.20.
			colorMain = ColorUtils.blendColors(0.25f - luminance, colorMain, Color.WHITE);
		}

		luminance = (float) ColorUtils.luminance(colorSide);
		if (luminance < .10f) {
			colorSide = ColorUtils.blendColors(0.10f - luminance, colorSide, Color.WHITE);
		}

		luminance = (float) ColorUtils.luminance(colorBack);
		if (luminance < .10f) {
			colorBack = ColorUtils.blendColors(0.10f - luminance, colorBack, Color.WHITE);
		}
	}
}
