/*
 * Draws the audio levels as a row of columns across the view width, each a stack of 1 to 10 small
 * rounded segments rising from the vertical center. Segment j of every column uses gradient pair j
 * + 1, so color depends on height rather than on the column's level. updateColors chains the pairs
 * so each one starts where the previous one ended, which makes a stack read as one continuous ramp
 * from startColor to endColor. applyStyle fixes the colors and the column gap before the table is
 * built.
 */
package com.cf.balalaper.modules.music.deskview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * 单个音条效果
 */
public class SingleVisualizeView extends AudioVisualizeView {

    /**
     * Each segment is 14 px tall, and the next one starts 28 px higher, leaving a 14 px blank
     * between segments.
     */
    private final int segmentHeight = 14;
    /**
     * Feeds barSpacing in applyStyle, so it sets the horizontal gap between columns.
     */
    private final int segmentGap = 14;
    private final RectF barRect = new RectF();
    private int barWidth = 50;

    public SingleVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle(TypedArray a) {
        // The TypedArray is ignored; colors and spacing are fixed values.
        startColor = "#ffc4c4ff";
        endColor = "#ffbefffa";
        barSpacing = (float)segmentGap;
        updateColors();
    }

    @Override
    protected void drawVisualizer(Canvas canvas) {
        // Splits the width left after the gaps evenly: width 1000, 20 bars and spacing 14 give
        // (1000 - 266) / 20 = 36.7, truncated to 36.
        barWidth = (int) (((float) bounds.width() - ((float) barCount - 1.0F) * barSpacing) / (float)barCount );

        float offset = 0;
        for (int i = 0; i < barCount; i++) {
            // Scales the level to ten segments and clamps it to 1..10: level 0.34 gives 3, and
            // silence still draws one segment.
            int level = Math.round(levels[i] * 10);
            if(level > 10){
                level = 10;
            }else if(level < 1){
                level = 1;
            }
            // segments are stacked upwards from the vertical center
            float tempOffset = bounds.height() / 2f;
            for(int j = 0; j < level; j++){
                // The first segment sits directly above the vertical center, spanning from
                // tempOffset - 14 up to tempOffset.
                barRect.set(offset, tempOffset - segmentHeight, offset + barWidth, tempOffset);
                paint.setShader(null);
                int[] color = gradientColors.get(j + 1);
                // The gradient runs bottom to top within the segment, using the pair for this
                // height.
                LinearGradient lg = new LinearGradient(offset, tempOffset, offset, tempOffset - segmentHeight, color, null, Shader.TileMode.CLAMP);
                paint.setShader(lg);
                canvas.drawRoundRect(barRect, 2f, 2f, paint);
                tempOffset = tempOffset - segmentHeight * 2;
            }
            // Moves to the next column by one column width plus the gap.
            offset += barWidth + barSpacing;
        }
    }

    @Override
    public void updateColors() {
        if (gradientColors == null) {
            gradientColors = new HashMap<>();
        }
        int r1, g1, b1, r2, g2, b2;
        // Uses the same #RRGGBB or #AARRGGBB parsing as the ring view, dropping alpha from the
        // intermediate steps.
        if (endColor.length() == 7 && startColor.length() == 7) {
            r1 = Integer.parseInt(startColor.substring(1, 3), 16);
            g1 = Integer.parseInt(startColor.substring(3, 5), 16);
            b1 = Integer.parseInt(startColor.substring(5, 7), 16);
            r2 = Integer.parseInt(endColor.substring(1, 3), 16);
            g2 = Integer.parseInt(endColor.substring(3, 5), 16);
            b2 = Integer.parseInt(endColor.substring(5, 7), 16);
        } else {
            r1 = Integer.parseInt(startColor.substring(3, 5), 16);
            g1 = Integer.parseInt(startColor.substring(5, 7), 16);
            b1 = Integer.parseInt(startColor.substring(7, 9), 16);
            r2 = Integer.parseInt(endColor.substring(3, 5), 16);
            g2 = Integer.parseInt(endColor.substring(5, 7), 16);
            b2 = Integer.parseInt(endColor.substring(7, 9), 16);
        }

        // Carries the previous step's color so pair i runs from step i - 1 to step i; the first
        // pair starts at startColor and the last ends at the exact endColor.
        int lastColor = 0;
        for (int i = 1; i < getMaxNum() + 1; i++) {
            // Integer division truncates each step before it is multiplied, and short hex results
            // are padded below so parseColor gets two digits per channel.
            String colorR = Integer.toHexString(r1 - (r1 - r2) / getMaxNum() * i);
            String colorB = Integer.toHexString(b1 - (b1 - b2) / getMaxNum() * i);
            String colorG = Integer.toHexString(g1 - (g1 - g2) / getMaxNum() * i);
            if (colorR.length() < 2) {
                colorR = "0" + colorR;
            }
            if (colorB.length() < 2) {
                colorB = "0" + colorB;
            }
            if (colorG.length() < 2) {
                colorG = "0" + colorG;
            }
            int color = Color.parseColor("#" + colorR + colorG + colorB);
            if (i == 1) {
                gradientColors.put(i, new int[]{Color.parseColor(startColor), color});
            } else if (i == getMaxNum()) {
                gradientColors.put(i, new int[]{color, Color.parseColor(endColor)});
            } else {
                gradientColors.put(i, new int[]{lastColor, color});
            }
            lastColor = color;
        }
    }

}
