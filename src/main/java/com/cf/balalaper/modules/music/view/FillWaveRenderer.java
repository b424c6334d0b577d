/*
 * Draws three stacked filled wave bands, one for each audio level, each as a canvas-wide fill with
 * a wave-shaped hole cut along a zigzag path. onAudioData turns an accepted spectrum frame into a
 * KeyframeAnimator and swaps it into the bass, mid or treble FillLayer chosen by data.count. The
 * animator holds a colour, a centre-out array of averaged log powers and a scale whose sign
 * alternates. initComponents derives the point count, log scale, duration and each layer's
 * PathMeasure from the config and the view size, and setSize and onData rerun it. draw paints the
 * three layers with SCREEN blending.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

public final class FillWaveRenderer extends MusicRenderer {

    /**
     * Layer colours after loadColors: primary goes to bass (count 3), secondary to mid (2) and
     * tertiary to treble (1).
     */
    public int primaryColor;
    public int secondaryColor;
    public int tertiaryColor;
    public final Paint paint;
    /**
     * Whole-pixel multiplier applied to the natural log of each power, so array values come out as
     * pixel offsets from the path in drawItem.
     */
    public int logScale;
    public int pointCount;
    public int duration;
    /**
     * All-zero array of pointCount * 4 values, rebuilt by initComponents. It is the start array
     * when a layer has none, and the shape every animation settles back to.
     */
    public double[] previousData;
    /**
     * Signed scale pushed by the last accepted frame. flipped makes the next one negative, so the
     * scales of accepted frames alternate in sign.
     */
    public  double lastValue;
    public  boolean flipped;

    // 三层填充波形
    public final FillLayer bassLayer;
    public final FillLayer midLayer;
    public final FillLayer trebleLayer;

    //构造函数, 加载笔触的样式
    public FillWaveRenderer(VisualizerColor color, VisualizerParams params, int width, int height) {
        super(color, params, width, height);
        offsetX = 15;
        offsetY = 2;
        appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        // 原始画笔
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // 填充
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // 圆角
        paint.setPathEffect(new CornerPathEffect(20));
        // With SCREEN blending, overlapping layers lighten each other instead of covering each
        // other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // Each FillLayer copies this paint when it is built, so the paint must be fully set up
        // before these fields are assigned.
        bassLayer = new FillLayer();
        midLayer = new FillLayer();
        trebleLayer = new FillLayer();
        // 在颜色列表中获取颜色
        loadColors();
        // initComponents gives each layer its PathMeasure, so it has to run after the layers
        // exist.
        initComponents();
    }

    @Override
    public final DataConfig getConfig() {
        // Built on first use. setRendererData may set config to null, and the next call then
        // rebuilds these defaults.
        if (config == null) {
            config = new DataConfig();
            config.putProp(1, 5);
            // 点数
            config.putProp(2, 30);
            // 速度/频率
            config.putProp(4, 45);
        }
        return config;
    }

    // 设置长宽, 调用initComponents()
    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        // The frame depends on width and height, so the path measures, log scale and zeroed rest
        // data are all rebuilt.
        initComponents();
    }

    // 绘制的接口调用
    @Override
    public final void draw(Canvas canvas) {
        bassLayer.drawAll(canvas, paint);
        midLayer.drawAll(canvas, paint);
        trebleLayer.drawAll(canvas, paint);
    }

    // 处理频谱数据, 生成填充波形动画
    @Override
    public final void onAudioData(AudioData data) {
        int color;
        FillLayer source;
        // data.count picks the layer. Any other count builds a FillLayer that draw never visits,
        // so that frame is computed but never shown.
        if (data.count == 3) {
            color = primaryColor;
            source = bassLayer;
        } else if (data.count == 2) {
            color = secondaryColor;
            source = midLayer;
        } else if (data.count == 1) {
            color = tertiaryColor;
            source = trebleLayer;
        } else {
            source = new FillLayer();
            color = Color.WHITE;
        }
        // 振幅变化不够大时不更新
        double lastDistance = Math.log10(Math.abs(data.scale));
        double oldScale = source.getItem(0).getValue(3);
        if (!(lastDistance >= 0.5d && Math.abs(oldScale - lastDistance) > oldScale * 0.3))
            return;
        // get old value
        double[] oldArray = source.getItem(0).getArrayValue(2);
        // A layer with no array yet starts from the zero rest data. A stored scale of 0 falls back
        // to lastValue.
        if (oldArray == null)
            oldArray = previousData;
        oldScale = oldScale == 0 ? lastValue : oldScale;
        // declare animation variable
        int duration = this.duration;
        // Integer division spreads the duration over the bands, so bands must be non-zero.
        // Example: 4500 over 3 bands gives 1500 per animator.
        long dataInterval = duration / data.bands;
        KeyframeAnimator keyframeAnimator = KeyframeAnimator.obtain();
        keyframeAnimator.reset();
        keyframeAnimator.duration = dataInterval;
        int mod = 1;

        // average per frequency
        double[] charArray = new double[pointCount];
        double real, imaginary;
        int step = data.samples.length / pointCount;
        int charIndex = pointCount / 2; // add as centre
        double sum = 0, weight = 0;
        int sign = 1;
        int distance = 0;
        // Each pass reads samples[a] and samples[a+1] as a real/imaginary pair and adds its scaled
        // log power to a running sum. Whenever a is a multiple of step, the mean is written and
        // the sum is reset. Example: with 1024 samples and pointCount 30, step is 34. Writes
        // happen at a = 0, 34, ..., 986 and land on indices 15, 14, 16, 13, ..., 1, 29, 0, which
        // is exactly 30 slots.
        for (int a = 0; a < data.samples.length - pointCount; a += mod) {
            real = data.samples[a];
            imaginary = data.samples[a + 1];
            // calculate power: cA^2 + cB^2
            double magnitude = (imaginary * imaginary + real * real);
            // A power of 0 gives -Infinity here; the next check turns that into 0, as it does any
            // NaN.
            magnitude = (Math.log(magnitude) * logScale);
            // clear null data
            if (Double.isNaN(magnitude) || Double.isInfinite(magnitude))
                magnitude = 0;
            sum += magnitude;
            weight++;
            // average this freq area
            if (a % step == 0) {
                // At a = 0 the mean covers that single pair. Later means cover the step values
                // since the previous write.
                double average = (sum / weight);
                charArray[charIndex] = average;
                // 从中心向两侧交替填充
                sign *= -1;
                distance++;
                charIndex += sign * distance;
                sum = weight = 0;
            }
        }

        // populate animation
        if (flipped) {
            // The scale animates from the old scale to ±lastDistance over 1.5 animator intervals.
            // lastValue keeps the signed target for the zero-scale fallback above.
            keyframeAnimator.addValue(3, oldScale, -lastDistance, (long) (dataInterval * 1.5f));
            lastValue = -lastDistance;
        } else {
            keyframeAnimator.addValue(3, oldScale, lastDistance, (long) (dataInterval * 1.5f));
            lastValue = lastDistance;
        }
        flipped = !flipped;

        // previousData is sized with the same factor of 4 passed here.
        charArray = MusicUtils.repeat(4, charArray);
        // The wave moves from the old array to the new one over 30% of the interval, then back to
        // the zero rest data over 70%. The colour goes into constant slot 1 for drawItem.
        keyframeAnimator.addArray(oldArray, charArray, (long) (dataInterval * 0.3));
        keyframeAnimator.addArray(charArray, previousData, (long) (dataInterval * 0.7));
        keyframeAnimator.addConstant(color, 1);

        // swap data
        source.removeAt(0);
        source.insert(0, keyframeAnimator);

    }
    // 默认参数范围
    @Override
    public final DataG createDefaultData() {
        // Built once. The range stored under key 4 feeds the duration formula in initComponents.
        if (data == null) {
            data = new DataG();
            MusicUtils.putDimension(3, 8, data, 1);
            MusicUtils.putDimension(20, 40, data, 2);
            MusicUtils.putDimension(40, 50, data, 4);
        }
        return data;
    }

    // 响应颜色切换
    @Override
    public final void onColor() {
        loadColors();
    }

    // 响应配置变化
    @Override
    public final void onData() {
        initComponents();
    }

    // 颜色加载
    public final void loadColors() {
        // After ColorUtils.sortPalette, index 2 goes to bass, index 1 to mid and index 0 to
        // treble.
        VisualizerColor colors = visualizerColor;
        ColorUtils.sortPalette(colors);
        primaryColor = colors.getColor(2);
        secondaryColor = colors.getColor(1);
        tertiaryColor = colors.getColor(0);
        float l;
        // normalize color for bass layer, mid level and grave
            l = (float) ColorUtils.luminance(primaryColor);
            if (l < 0.25)
                primaryColor = ColorUtils.blendColors(0.25f - l, primaryColor, Color.WHITE);
            else {
                if (l > 0.5)
                    primaryColor = ColorUtils.blendColors(l - 0.5f, primaryColor, Color.BLACK);

                l = (float) ColorUtils.luminance(secondaryColor);
                if (l < 0.05)
                    secondaryColor = ColorUtils.blendColors(0.1f - l, secondaryColor, Color.WHITE);

                l = (float) ColorUtils.luminance(tertiaryColor);
                if (l < 0.05)
                    tertiaryColor = ColorUtils.blendColors(0.1f - l, tertiaryColor, Color.WHITE);
            }
        }


    // 通过createZigzagFrame不同参数生成管道模版
    public final void initComponents() {
        DataConfig dataConfig = getConfig();
        // 生成波形路径
        Path frame = WavePathFactory.createZigzagFrame(width, height, 2, colorConfig);
        // 动画时长
        int interval = data.getEntry(4).y - dataConfig.getProp(4, 0) + data.getEntry(4).x;
        duration = interval * 100;
        // 获取缩放比例的大小
        float channelWidth = dataConfig.getProp(1, 0) / 2f ;
        logScale = (int) (MusicUtils.dpToPx(channelWidth));
        pointCount = dataConfig.getProp(2, 0);
        // 轨道预设为零
        previousData = new double[pointCount * 4];
        Arrays.fill(previousData, 0);

        bassLayer.measure = new PathMeasure();
        bassLayer.measure.setPath(frame, false);

        midLayer.measure = new PathMeasure();
        midLayer.measure.setPath(frame, false);

        trebleLayer.measure = new PathMeasure();
        trebleLayer.measure.setPath(frame, false);

    }

    /**
     * Draws one layer's animators, each as a full-canvas fill with a wave-shaped region cut out.
     * Its paint is a copy taken when the layer is built. offset persists across calls, so drawing
     * also advances the layer's state.
     */
    public class FillLayer extends ShapeRenderer {

        public PathMeasure measure = new PathMeasure();
        public final Paint paint = new Paint(FillWaveRenderer.this.paint);
        public int offset = 0;
        public int direction = 1;

        // 绘制一帧填充波形
        @Override
        public final void drawItem(final Canvas canvas, final KeyframeAnimator keyframeAnimator) {
            // Constant 1, array 2 and value 3 are the colour, shape and scale slots written by
            // onAudioData.
            paint.setColor((int) keyframeAnimator.getConstant(1));
            final double[] charArray = keyframeAnimator.getArrayValue(2);
            float lastDistance = (float) keyframeAnimator.getValue(3);
            // Each unit of scale shifts the start along the path by a tenth of the width. Example:
            // 1.0 on a view 1080 px wide moves it 108 px.
            lastDistance = lastDistance / 10f * width;
            Path phase2 = new Path();
            // 覆盖整个画布的矩形
            phase2.addRect(-10, -10, width + 10, height + 10, Path.Direction.CW);
            Path d = new Path();
            // offset moves by 1 on each call and reverses at 0 and at height, sliding the wave
            // back and forth along the path.
            offset += direction;
            // 偏移量在 0 与高度之间往返
            if (offset <= 0)
                direction = 1;
            else if (offset >= height)
                direction = -1;
            // The wave covers half the path length starting at alpha. PathMeasure.getPosTan pins
            // distances to the path's range, so points past the end collapse onto the endpoint.
            float alpha = lastDistance + width + offset;
            float omega = alpha + measure.getLength() / 2f;
            float[] pos = new float[2];
            float[] tan = new float[2];
            float section = (omega - alpha) / charArray.length;
            for (int i = 0; i < charArray.length; i++) {
                measure.getPosTan(alpha + section * i, pos, tan);
                // (tan[1], -tan[0]) is the unit normal at the sample point, so each value pushes
                // its point that many pixels off the path.
                float x = (float) (tan[1] * charArray[i] + pos[0]);
                float y = (float) (pos[1] - tan[0] * charArray[i]);
                if (i == 0)
                    d.moveTo(x, y);
                else
                    d.lineTo(x, y);
            }
            // 闭合波形路径并从矩形中挖去
            measure.getPosTan(omega, pos, tan);
            // The closing point sits one pixel along the normal at omega; close() then joins it
            // back to the first point.
            d.lineTo(pos[0] + tan[1], pos[1] - tan[0]);
            d.close();
            // Subtracting the wave from a rectangle 10 px larger than the canvas on every side
            // leaves everything outside the wave filled, edge to edge.
            phase2.op(d, Path.Op.DIFFERENCE);
            // draw path on canvas
            canvas.drawPath(phase2, paint);
        }

    }

}
