/*
 * Describes one color choice, either a solid color (category 1) or a gradient of colors with an
 * orientation (category 4), and is serializable. Each constructor first sets the defaults of the
 * no-argument one, a gray solid color and a top-left to bottom-right orientation, then overrides
 * them. Equality and hashing read only the fields that matter for the category, so id and the user
 * flag never affect them.
 */
package com.cf.balalaper.modules.music.data;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;
import java.util.Arrays;

public final class ColorData implements Serializable
{
    private int category;
    private int[] gradientColors;
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * Not set by any constructor; stays 0 until setId is called.
     */
    private long id;
    private boolean isUser;
    private int solidColor;

    public ColorData() {
        this.category = 1;
        this.gradientColors = null;
        this.gradientOrientation = GradientDrawable.Orientation.TL_BR;
        this.isUser = false;
        this.solidColor = Color.GRAY;
    }

    public ColorData(final int[] gradientColors, final GradientDrawable.Orientation gradientOrientation) {
        this.category = 1;
        this.gradientColors = null;
        this.gradientOrientation = GradientDrawable.Orientation.TL_BR;
        this.isUser = false;
        this.solidColor = Color.GRAY;
        this.category = 4;
        // The first gradient color doubles as the solid color, so the array needs at least one
        // element; an empty array throws ArrayIndexOutOfBoundsException.
        this.solidColor = gradientColors[0];
        this.gradientColors = gradientColors;
        this.gradientOrientation = gradientOrientation;
    }

    public ColorData(final int solidColor, final int n2) {
        this.category = 1;
        this.gradientColors = null;
        this.gradientOrientation = GradientDrawable.Orientation.TL_BR;
        this.isUser = false;
        this.solidColor = Color.GRAY;
        this.category = 1;
        this.solidColor = solidColor;
    }

    /**
     * Gradient colors (category 4) compare orientation and colors; other categories compare the solid color.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (ColorData.class != o.getClass()) {
            return false;
        }
        final ColorData colorData = (ColorData)o;
        // Two solid entries with the same color are equal even if their ids or stored gradient
        // arrays differ; gradient arrays compare by content, not by reference.
        return this.category == colorData.category && ((this.category == 4) ? (this.gradientOrientation == colorData.gradientOrientation && Arrays.equals(this.gradientColors, colorData.gradientColors)) : (this.solidColor == colorData.solidColor));
    }

    @Override
    public int hashCode() {
        if (this.category == 4) {
            // Mirrors the split in equals so equal objects hash alike; Arrays.hashCode also
            // accepts a null colors array.
            return 31 * (31 * this.category + (this.gradientOrientation == null ? 0 : this.gradientOrientation.hashCode())) + Arrays.hashCode(this.gradientColors);
        }
        return 31 * this.category + this.solidColor;
    }

    public int getCategory() {
        return this.category;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object and its
     * equality.
     */
    public int[] getGradientColors() {
        return this.gradientColors;
    }

    public GradientDrawable.Orientation getGradientOrientation() {
        return this.gradientOrientation;
    }

    public long getId() {
        return this.id;
    }

    public int getSolidColor() {
        return this.solidColor;
    }

    public boolean isUser() {
        return this.isUser;
    }

    public void setCategory(final int category) {
        this.category = category;
    }

    public void setGradientColors(final int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public void setGradientOrientation(final GradientDrawable.Orientation gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setSolidColor(final int solidColor) {
        this.solidColor = solidColor;
    }

    /**
     * The flag cannot be cleared once it is set.
     */
    public void setUser() {
        this.isUser = true;
    }
}
