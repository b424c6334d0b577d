/*
 * Draws the audio levels as bars radiating outward from a ring of radius 200 around the view
 * center. Each bar's length grows with its level, and its color comes from a gradient pair picked
 * by quantizing that level to one of seven steps. updateColors builds those seven start/end pairs
 * by stepping from startColor toward endColor, and applyStyle fixes both colors before building
 * the table. Drawing relies on the inherited paint, levels, center, spacing and gradientColors
 * state.
 */
package com.cf.balalaper.modules.music.deskview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * 环形音条效果
 */
public class CircleVisualizeView extends AudioVisualizeView {

    public CircleVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle(TypedArray a) {
        // The TypedArray is ignored; colors are fixed in #AARRGGBB form and the gradient table is
        // rebuilt from them.
        startColor = "#ff92ffbb";
        endColor = "#ff0077dd";
        updateColors();
    }

    @Override
    protected void drawVisualizer(Canvas canvas) {
        // bars are laid out on a circle of radius 200
        strokeWidth = (float) ((200.0F * 6.283185307179586 - (float) (barCount - 1) * barSpacing) / (float) barCount * 1.0D);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        path.moveTo(0, centerY);
        for (int i = 0; i < barCount; ++i) {
            // sin gives x and cos gives y, so angles run from the downward screen axis, and the
            // last bar, at 360°, points straight down; the inner end sits half a stroke beyond
            // radius 200.
            double startX = centerX + (200.0F + strokeWidth / 2) * Math.sin(Math.toRadians(360.0 / barCount * (i + 1)));
            double startY = centerY + (200.0F + strokeWidth / 2) * Math.cos(Math.toRadians(360.0 / barCount * (i + 1)));
            // The outer end reaches levelScale * level * 128 pixels past the inner end.
            double stopX = centerX + (200.0F + strokeWidth / 2 + levelScale * levels[i] * 128.0F) * Math.sin(Math.toRadians(360.0 / barCount * (i + 1)));
            double stopY = centerY + (200.0F + strokeWidth / 2 + levelScale * levels[i] * 128.0F) * Math.cos(Math.toRadians(360.0 / barCount * (i + 1)));
            paint.setShader(null);
            // Quantizes to 1..7 so a gradient pair always exists: level 0.5 gives round(3.5) = 4,
            // and level 0 still gives 1.
            int level = Math.round(levels[i] * getMaxNum());
            if (level > 7) {
                level = 7;
            } else if (level < 1) {
                level = 1;
            }
            int[] color = gradientColors.get(level);
            // A new gradient is created for each bar, running from its inner end to its outer end.
            LinearGradient lg = new LinearGradient((float) startX, (float) startY, (float) stopX, (float) stopY, color, null, Shader.TileMode.CLAMP);
            paint.setShader(lg);
            canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) stopY, paint);
        }
    }

    @Override
    public void updateColors() {
        if (gradientColors == null) {
            gradientColors = new HashMap<>();
        }
        int r1, g1, b1, r2, g2, b2;
        // A 7-character string is read as #RRGGBB; anything else is read as #AARRGGBB, and the
        // intermediate steps drop the alpha.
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
        for (int i = 1; i < getMaxNum() + 1; i++) {
            // The division happens before the multiply, so the step is truncated: red 0x92 to 0x00
            // steps by 20, giving 146 - 60 = 86 (0x56) at i = 3.
            String colorR = Integer.toHexString(r1 - (r1 - r2) / getMaxNum() * i);
            String colorB = Integer.toHexString(b1 - (b1 - b2) / getMaxNum() * i);
            String colorG = Integer.toHexString(g1 - (g1 - g2) / getMaxNum() * i);
            // toHexString drops leading zeros, so 9 becomes "9" and needs padding to "09" for
            // parseColor.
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
            // The top level ends exactly at endColor, alpha included, instead of at the truncated
            // step value.
            if (i == getMaxNum()) {
                gradientColors.put(i, new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
            } else {
                gradientColors.put(i, new int[]{Color.parseColor(startColor), color});
            }
        }
    }

    @Override
    public int getMaxNum() {
        return 7;
    }
}
