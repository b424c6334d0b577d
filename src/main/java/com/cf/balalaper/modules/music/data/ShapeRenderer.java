/*
 * Keeps KeyframeAnimator items in a CopyOnWriteArrayList, capped at 30 on add, and lets a subclass
 * draw each one. drawAll advances every item through update(), draws those still running through
 * drawItem, and recycles and removes the rest, so an item leaves the list once its animation ends.
 * Access by index falls back to a default result instead of throwing.
 */
package com.cf.balalaper.modules.music.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ShapeRenderer
{
    /**
     * Typed as Object but always a CopyOnWriteArrayList, since the constructor sets it and it is
     * final; every method casts it.
     */
    public final Object items;
    public int mode;

    public ShapeRenderer() {
        this.mode = 3;
        this.items = new CopyOnWriteArrayList();
    }

    public final KeyframeAnimator getItem(final int index) {
        try {
            return ((CopyOnWriteArrayList<KeyframeAnimator>)this.items).get(index);
        }
        catch (Exception ex) {
            // An index out of range yields a new KeyframeAnimator that is not in the list, instead
            // of an exception.
            return new KeyframeAnimator();
        }
    }

    public final void insert(final int index, final KeyframeAnimator keyframeAnimator) {
        // If the index is out of range, the item is appended at the end instead.
        try {
            ((CopyOnWriteArrayList<KeyframeAnimator>)this.items).add(index, keyframeAnimator);
        }
        catch (Exception ex) {
            ((CopyOnWriteArrayList<KeyframeAnimator>)this.items).add(keyframeAnimator);
        }
    }

    /**
     * Draws every item that is still running; finished items are recycled and removed.
     */
    public final void drawAll(final Canvas canvas, final Paint paint) {
        try {
            // Iteration walks a snapshot of the copy-on-write list, so removing items inside the
            // loop does not disturb it.
            for (final KeyframeAnimator keyframeAnimator : (CopyOnWriteArrayList<KeyframeAnimator>)this.items) {
                if (keyframeAnimator != null && keyframeAnimator.update()) {
                    this.drawItem(canvas, keyframeAnimator);
                }
                else {
                    // A null entry is simply removed; a finished one is recycled first.
                    if (keyframeAnimator != null) {
                        keyframeAnimator.recycle();
                    }
                    ((CopyOnWriteArrayList<KeyframeAnimator>)this.items).remove(keyframeAnimator);
                }
            }
        }
        catch (Exception ex) {}
    }

    public abstract void drawItem(final Canvas canvas, final KeyframeAnimator keyframeAnimator);

    /**
     * Adds an item; once 30 items are held, the new one is recycled instead.
     */
    public final void add(final KeyframeAnimator keyframeAnimator) {
        try {
            if (((CopyOnWriteArrayList<KeyframeAnimator>)this.items).size() >= 30) {
                keyframeAnimator.recycle();
            }
            else {
                ((CopyOnWriteArrayList<KeyframeAnimator>)this.items).add(keyframeAnimator);
            }
        }
        catch (Exception ex) {}
    }

    public final void removeAt(final int index) {
        try {
            ((List)this.items).remove(index);
        }
        catch (Exception ex) {}
    }

    @Override
    public final String toString() {
        // Only mode 0 lists the items, as values=[...]; an empty list gives an empty string, and
        // mode starts at 3.
        if (this.mode != 0) {
            return super.toString();
        }
        final StringBuilder sb = new StringBuilder();
        if (!((List)this.items).isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(((List)this.items).toArray()));
        }
        return sb.toString();
    }
}
