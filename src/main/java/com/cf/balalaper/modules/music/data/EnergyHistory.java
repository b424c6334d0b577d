/*
 * A first-in, first-out window of doubles whose add keeps the total in step, so readers get the
 * sum without adding the values again.
 */
package com.cf.balalaper.modules.music.data;

import java.util.LinkedList;

/**
 * Keeps the last 20 values and their running sum in step.
 */
public final class EnergyHistory extends LinkedList<Double> {
    public final int limit = 20;
    public double step;

    public EnergyHistory() {
    }

    @Override
    public final boolean add(final Double e) {
        final boolean added = super.add(e);
        this.step = e + this.step;
        while (added && this.size() > this.limit) {
            // Adding a 21st value removes the head and subtracts it from the total.
            this.step -= this.remove();
        }
        return added;
    }
}
