/*
 * Keeps Placement entries by int key in insertion order; a Placement holds either an x/y position
 * with mode 1 or an offsets array with a given mode.
 */
package com.cf.balalaper.modules.music.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataG implements Serializable
{
    public final LinkedHashMap linkedHashMap;

    public DataG() {
        this.linkedHashMap = new LinkedHashMap();
    }

    public final Placement getEntry(final int key) {
        // Returns null for an absent key.
        return (DataG.Placement)this.linkedHashMap.get(key);
    }

    public final ArrayList keys() {
        // Returns a new list, so callers may change it without touching the map.
        return new ArrayList<Object>(this.linkedHashMap.keySet());
    }

    public final void put(final int key, final Placement placement) {
        this.linkedHashMap.put(key, placement);
    }

    public static class Placement
    {
        public int[] modes = {1};
        public int mode;
        public int[] offsets;
        public int x;
        public int y;

        public Placement(final int x, final int y) {
            this.mode = 1;
            this.x = x;
            this.y = y;
        }

        public Placement(final int[] offsets, final int mode) {
            this.mode = mode;
            this.offsets = offsets;
        }

        /**
         * Leaves mode at 0 and offsets null.
         */
        public Placement() {
        }
    }
}
