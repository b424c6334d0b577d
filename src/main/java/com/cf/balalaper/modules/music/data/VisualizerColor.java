/*
 * Holds an id and a palette of ARGB colors; lookups and updates wrap the index around the palette
 * length, and a null palette turns them into -1 or no-ops.
 */
package com.cf.balalaper.modules.music.data;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Arrays;

public final class VisualizerColor implements Serializable
{
    private long id;
    private int[] palette;

    public VisualizerColor() {
        // The default palette has three fixed colors.
        this.palette = new int[] { Color.parseColor("#00A8D8"), Color.parseColor("#0079B0"), Color.parseColor("#C00045") };
    }

    public VisualizerColor(final int[] palette) {
        // A null palette leaves the field null. getColor then returns -1 and updatePalette does
        // nothing.
        if (palette != null) {
            this.palette = palette;
        }
    }

    @Override
    public boolean equals(final Object o) {
        // Palettes compare by content; the id is ignored.
        return o != null && Arrays.equals(this.palette, ((VisualizerColor)o).palette);
    }

    public int getColor(final int index) {
        final int[] palette = this.palette;
        if (palette != null) {
            // The index wraps: with three colors, index = 4 reads palette[1].
            return palette[index % palette.length];
        }
        return -1;
    }

    public long getId() {
        return this.id;
    }

    public int[] getPalette() {
        return this.palette;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setPalette(final int[] palette) {
        // Null is ignored, so once a palette is set it cannot be cleared here.
        if (palette != null) {
            this.palette = palette;
        }
    }

    public void updatePalette(final int index, final int color) {
        final int[] palette = this.palette;
        if (palette == null) {
            return;
        }
        // Writes into the stored array itself, which getPalette also returns, so anyone holding
        // that array sees the change.
        palette[index % palette.length] = color;
    }
}
