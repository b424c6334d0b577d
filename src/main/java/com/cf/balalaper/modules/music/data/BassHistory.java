package com.cf.balalaper.modules.music.data;

import java.util.LinkedList;

/**
 * Keeps the last 20 values and adds each value to, or subtracts each dropped one from, step.
 */
public final class BassHistory extends LinkedList<Integer> {
    public final int limit = 20;
    /**
     * Starts at 5, so step is the sum of the held values plus 5; adding 1 and 2 gives 8.
     */
    public int step = 5;

    public BassHistory() {
    }

    @Override
    public final boolean add(final Integer e) {
        final boolean added = super.add(e);
        this.step = e + this.step;
        while (added && this.size() > this.limit) {
            this.step -= this.remove();
        }
        return added;
    }
}
