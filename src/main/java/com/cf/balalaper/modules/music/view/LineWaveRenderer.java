/*
 * Draws three layers of strokes standing on a zigzag path, one layer per audio level, each stroke
 * as long as an averaged log power. onAudioData builds a KeyframeAnimator for every spectrum frame
 * and swaps it into the layer picked by data.count. The animator holds a colour and a centre-out
 * array that rises from the layer's previous array and settles back to a baseline of 1.
 * buildAnimation derives the stroke width, log scale, duration and point count from the config and
 * the path length, and hands the frame to each LineLayer. setSize and onData rerun it.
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

public final class LineWaveRenderer extends MusicRenderer {

    public int secondaryColor;
    public int primaryColor;
    public  int tertiaryColor;
    public  final Paint paint;
    /**
     * Half the frame's length in pixels. Both the point count and the stretch of path each layer
     * draws along come from it.
     */
    public float halfLength;
    public  int logScale;
    public  int pointCount;
    public int duration;
    /**
     * Rest array of pointCount * 4 ones. A value of 1 puts both ends of a stroke on the same
     * point, giving zero-length strokes.
     */
    public double[] baseline;



    // 三层线条
    public  final LineLayer bassLayer;
    public  final LineLayer midLayer;
    public  final LineLayer trebleLayer;

    public LineWaveRenderer(VisualizerColor color, VisualizerParams params, int width, int height) {
        super(color, params, width, height);
        offsetX = 17;
        offsetY = 1;
        appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        // 设置Paint属性; 颜色，样式，像素以及混合模式
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // 底部, 中部和最上三层线条
        bassLayer = new LineLayer();
        midLayer = new LineLayer();
        trebleLayer = new LineLayer();
        // 在颜色列表中获取颜色
        loadColors();
        // buildAnimation ends by passing the frame to each layer, so it has to run after the
        // layers exist.
        buildAnimation();
    }

    // 设置默认值
    @Override
    public final DataConfig getConfig() {
        // Built on first use; a null config makes this rebuild the defaults.
        if (config == null) {
            config = new DataConfig();
            config.putProp(3, 5);
            config.putProp(1, 4);
            config.putProp(2, 12);
            config.putProp(4, 25);
        }
        return config;
    }

    // 设置长和宽
    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        buildAnimation();
    }

    // 绘制的接口调用
    @Override
    public final void draw(Canvas canvas) {
            bassLayer.drawAll(canvas, paint);
            midLayer.drawAll(canvas, paint);
            trebleLayer.drawAll(canvas, paint);
    }

    // 处理频谱数据, 生成线条动画
    @Override
    public final void onAudioData(AudioData data) {
        // Colour stays white for any other count, and the animator then goes to a new LineLayer
        // that draw never visits.
        int color = Color.WHITE;
        LineLayer source;
        //判断级音频级别, 并设置对应的颜色
        if (data.count == 3) {
            color = primaryColor;
            source = bassLayer;
        } else if (data.count == 2) {
            color = secondaryColor;
            source = midLayer;
        } else if (data.count == 1) {
            color = tertiaryColor;
            source = trebleLayer;
        } else
            source = new LineLayer();



        // A layer with no array yet starts from the baseline.
        double[] oldArray = source.getItem(0).getArrayValue(2);
        if (oldArray == null)
            oldArray = baseline;


        // declare animation variable
        int duration = this.duration;
        // Integer division shares the duration among the bands, so bands must be non-zero.
        long dataInterval = duration / data.bands;
        KeyframeAnimator keyframeAnimator = KeyframeAnimator.obtain();
        keyframeAnimator.reset();
        keyframeAnimator.duration = dataInterval;

        // average per frequency
        double[] charArray = new double[pointCount];
        double real, imaginary;
        // The +1 keeps step at 1 or more even when there are fewer samples than points.
        int step = data.samples.length / pointCount + 1;
        int charIndex = pointCount / 2; // add as centre
        double sum = 0, weight = 0;
        int sign = 1;
        int distance = 0;
        // Each pass reads samples[a] and samples[a+1] as a real/imaginary pair and adds its scaled
        // log power to a running sum. Example: with 1024 samples and pointCount 21, step is 49 and
        // a runs to 975. Means are written at a = 0, 49, ..., 931 and land on indices 10, 9, 11,
        // ..., 1, 19, 0, which is 20 writes.
        for (int a = 0; a <= data.samples.length - step; a += 1) {
            real = data.samples[a];
            imaginary = data.samples[a + 1];

            // calculate power: cA^2 + cB^2
            double magnitude = (imaginary * imaginary + real * real);
            magnitude = (Math.log(magnitude) * logScale);
            // clear null data
            if (Double.isNaN(magnitude) || Double.isInfinite(magnitude))
                magnitude = 0;

            sum += magnitude;
            weight++;

            // average this freq area
            if (a % step == 0) {
                double average = (sum / weight);
                // Adding 1 makes a silent band (mean 0) equal the baseline, so every stroke's
                // length equals the mean itself.
                charArray[charIndex] = average + 1;
                // 从中心向两侧交替填充
                sign *= -1;
                distance++;
                charIndex += sign * distance;
                sum = weight = 0;
            }
        }
        // baseline is sized with the same factor of 4 passed here.
        charArray = MusicUtils.repeat(4, charArray);


        // setup animator
        keyframeAnimator.addArray(oldArray, charArray, (long)(dataInterval * 0.3));
        keyframeAnimator.addArray(charArray, baseline, (long)(dataInterval * 0.7));
        keyframeAnimator.addConstant(color, 1);


        // Slot 0 holds the layer's current animator, and getItem(0) reads it on the next frame.
        source.removeAt(0);
        source.insert(0, keyframeAnimator);

    }

    // 默认参数范围
    @Override
    public final DataG createDefaultData() {
        // Built once. The range stored under key 4 feeds the duration formula in buildAnimation.
        if (data == null) {
            data = new DataG();
            MusicUtils.putDimension(3, 9, data, 3);
            MusicUtils.putDimension(2, 8, data, 1);
            MusicUtils.putDimension(7, 17, data, 2);
            MusicUtils.putDimension(20, 30, data, 4);
        }
        return data;
    }

    //xiangying颜色切换
    @Override
    public final void onColor() {
        loadColors();
    }

    @Override
    public final void onData() {
        buildAnimation();
    }

    //颜色加载
    public final void loadColors() {
        VisualizerColor colors = visualizerColor;
        // Same scheme as the fill renderer: indices 2, 1, 0 go to bass, mid and treble. Mid and
        // treble are adjusted only when bass luminance is 0.25 or more.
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

    // 根据配置参数，生成投放模版
    public final void buildAnimation() {
        DataConfig dataConfig = getConfig();
        // 生成波形路径
        Path frame = WavePathFactory.createZigzagFrame(width, height, 0, colorConfig);
        PathMeasure measure = new PathMeasure();
        measure.setPath(frame, false);
        halfLength = measure.getLength() / 2;
        // 每一个信号的宽度
        float width = dataConfig.getProp(1, 0) / 2f;
        float scale = dataConfig.getProp(3, 0);
        width = MusicUtils.dpToPx(width);
        logScale = (int) (MusicUtils.dpToPx(scale));
        // Mirrors the setting inside its range: with x = 20, y = 30 and a setting of 25, interval
        // is 25 and duration is 2500.
        int interval = data.getEntry(4).y - dataConfig.getProp(4, 0) + data.getEntry(4).x;
        duration = interval * 100;
        // 点间距
        int last = (int) MusicUtils.dpToPx(dataConfig.getProp(2, 0));
        // Example: if halfLength is 3000 px and the 12 dp spacing converts to 36 px, this gives
        // 3000 / 144 = 20 (truncated) + 1 = 21 points. After the fourfold repeat that is 84
        // strokes, about 36 px apart.
        pointCount = (int) (halfLength / (last * 4)) + 1;
        baseline = new double[pointCount * 4];
        Arrays.fill(baseline, 1f);
        // Every layer gets the same stroke width and frame, each with its own PathMeasure.
        bassLayer.setPath(width, frame);
        midLayer.setPath(width, frame);
        trebleLayer.setPath(width, frame);


    }

    /**
     * Draws one layer's animators as strokes along the normal of the shared frame. Each layer has
     * its own paint, copied when the layer is built.
     */
    public class LineLayer extends ShapeRenderer {

        public PathMeasure measure = new PathMeasure();
        public float rotation;
        // 本层画笔
        public final Paint linePaint = new Paint(LineWaveRenderer.this.paint);

        // 设置路径与线宽
        public final void setPath(float width, Path path) {
            measure.setPath(path, false);
            linePaint.setStrokeWidth(width);
            // Start distance along the path, taken from the current size and
            // colorConfig.getMaxLevel(). Example: height 2000, width 1000 and max level 100 give
            // (2000 - 1000) / 4 = 250, then 2000 + 1000 - 150 + 250 = 3100. It is computed only
            // here, so setPath must rerun after a resize.
            rotation = (height - LineWaveRenderer.this.width) / 4f;
            rotation = (float) (height + LineWaveRenderer.this.width - colorConfig.getMaxLevel() * 1.5 + rotation);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator keyframeAnimator) {
            linePaint.setColor((int) keyframeAnimator.getConstant(1));
            // 当前帧的频谱数据
            double[] charArray = keyframeAnimator.getArrayValue(2);
            float off = rotation;
            float[] pos = new float[2];
            float[] tan = new float[2];
            // section reduces to halfLength / charArray.length, so the strokes cover half the path
            // starting at rotation.
            float section = ((halfLength + off) - off) / charArray.length;
            for (int i = 0; i < charArray.length; i++) {
                measure.getPosTan(off + section * i, pos, tan);
                // Each stroke runs from 1 px along the unit normal (tan[1], -tan[0]) to yOff px
                // along it, so its length is yOff - 1.
                float lx = pos[0] + tan[1];
                float ly = pos[1] - tan[0];
                double yOff = charArray[i];
                canvas.drawLine(lx, ly, (float) (tan[1] * yOff + pos[0]), (float) (pos[1] - tan[0] * yOff), linePaint);
            }
        }

    }

}
