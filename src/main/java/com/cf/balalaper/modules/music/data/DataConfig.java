/*
 * Stores a configuration as three insertion-ordered maps keyed by int: integer properties,
 * ColorData values and text strings. The copy constructor, mergeFrom and copyEntry move entries
 * between configs through the same get and put methods, reading each source map's keys into a list
 * first. Lookups treat an absent key and a null value alike and return the caller's default.
 * Equality and hashing cover all three maps, and equalsExcept compares copies with chosen keys
 * removed.
 */
package com.cf.balalaper.modules.music.data;

import com.cf.balalaper.modules.music.util.MusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DataConfig implements Serializable
{
    /**
     * ColorData references are stored, not copied, so configs built from one another share the
     * same ColorData objects.
     */
    private final Map<Integer, ColorData> colorMap;
    private final Map<Integer, Integer> propMap;
    private final Map<Integer, String> textMap;

    public DataConfig() {
        this.propMap = new LinkedHashMap<Integer, Integer>();
        this.colorMap = new LinkedHashMap<Integer, ColorData>();
        this.textMap = new LinkedHashMap<Integer, String>();
    }

    public DataConfig(final DataConfig dataConfig) {
        this.propMap = new LinkedHashMap<Integer, Integer>();
        this.colorMap = new LinkedHashMap<Integer, ColorData>();
        this.textMap = new LinkedHashMap<Integer, String>();
        // Each entry is read back through the getters; a null text or color value returns the null
        // default, so the key is still copied with a null value.
        final Iterator propIterator = new ArrayList(dataConfig.propMap.keySet()).iterator();
        while (propIterator.hasNext()) {
            final int key = (int)propIterator.next();
            this.putProp(key, dataConfig.getProp(key, 0));
        }
        final Iterator textIterator = new ArrayList(dataConfig.textMap.keySet()).iterator();
        while (textIterator.hasNext()) {
            final int key = (int)textIterator.next();
            this.putText(dataConfig.getText(null, key), key);
        }
        final Iterator colorIterator = new ArrayList(dataConfig.colorMap.keySet()).iterator();
        while (colorIterator.hasNext()) {
            final int key = (int)colorIterator.next();
            this.putColor(key, dataConfig.getColor(key, null));
        }
    }

    /**
     * Adds the entries of the given config whose keys are missing here; existing values win.
     */
    public void mergeFrom(final DataConfig dataConfig) {
        final Iterator propIterator = new ArrayList(dataConfig.propMap.keySet()).iterator();
        while (propIterator.hasNext()) {
            final int key = (int)propIterator.next();
            // The current value wins when present, and the source value is used only if the key is
            // absent or null here. Example: this {1:5} merged with source {1:9, 2:3} gives {1:5,
            // 2:3}, with key 2 placed after key 1.
            this.putProp(key, this.getProp(key, dataConfig.getProp(key, 0)));
        }
        final Iterator textIterator = new ArrayList(dataConfig.textMap.keySet()).iterator();
        while (textIterator.hasNext()) {
            final int key = (int)textIterator.next();
            // Text methods take the key as the second argument, the reverse of the prop and color
            // methods.
            this.putText(this.getText(dataConfig.getText(null, key), key), key);
        }
        final Iterator colorIterator = new ArrayList(dataConfig.colorMap.keySet()).iterator();
        while (colorIterator.hasNext()) {
            final int key = (int)colorIterator.next();
            this.putColor(key, this.getColor(key, dataConfig.getColor(key, null)));
        }
    }

    /**
     * Copies one entry from the given config, or removes it here if the config lacks it.
     * Type 4 selects the color map, types 6 and 7 the text map, any other the prop map.
     */
    public void copyEntry(final DataConfig dataConfig, final int key, final int entryType) {
        // After the call, this config matches the source for that key in the chosen map only; the
        // other two maps are untouched.
        if (entryType == 4) {
            if (new ArrayList(dataConfig.colorMap.keySet()).contains(key)) {
                this.putColor(key, dataConfig.getColor(key, null));
            }
            else {
                // Removing keeps this color map in step with a source that lacks the key, instead
                // of leaving an old value behind.
                this.colorMap.remove(key);
            }
            return;
        }
        // Any type other than 4, 6 or 7, including 0 or negatives, targets the prop map.
        if (entryType != 6 && entryType != 7) {
            if (new ArrayList(dataConfig.propMap.keySet()).contains(key)) {
                this.putProp(key, dataConfig.getProp(key, 0));
            }
            else {
                this.propMap.remove(key);
            }
            return;
        }
        if (new ArrayList(dataConfig.textMap.keySet()).contains(key)) {
            this.putText(dataConfig.getText(null, key), key);
            return;
        }
        this.textMap.remove(key);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (DataConfig.class != o.getClass()) {
            return false;
        }
        final DataConfig dataConfig = (DataConfig)o;
        // Map equality compares entries, not insertion order, so two configs holding the same
        // entries added in different orders are equal.
        return this.propMap.equals(dataConfig.propMap) && this.colorMap.equals(dataConfig.colorMap) && this.textMap.equals(dataConfig.textMap);
    }

    public boolean equalsExcept(final DataConfig dataConfig, final List ignoredKeys) {
        // A null other config falls through to equals, which returns false; an empty or null key
        // list means a plain comparison.
        if (MusicUtils.isNullOrEmpty(ignoredKeys) || dataConfig == null) {
            return this.equals(dataConfig);
        }
        // Both sides are copied so that removing the ignored keys leaves the originals untouched.
        final DataConfig thisCopy = new DataConfig(this);
        final DataConfig otherCopy = new DataConfig(dataConfig);
        final Iterator iterator = ignoredKeys.iterator();
        while (iterator.hasNext()) {
            // Each ignored key is dropped from all three maps on both sides; for example, ignoring
            // [3] makes configs that differ only in prop 3 compare equal.
            final int key = (int)iterator.next();
            thisCopy.propMap.remove(key);
            thisCopy.textMap.remove(key);
            thisCopy.colorMap.remove(key);
            otherCopy.propMap.remove(key);
            otherCopy.textMap.remove(key);
            otherCopy.colorMap.remove(key);
        }
        return thisCopy.equals(otherCopy);
    }

    public ColorData getColor(final int key, final ColorData defaultColor) {
        if (this.colorMap.get(key) != null) {
            return this.colorMap.get(key);
        }
        return defaultColor;
    }

    public int getProp(final int key, final int defaultValue) {
        // A missing key returns defaultValue: getProp(7, 0) on an empty config gives 0.
        if (this.propMap.get(key) != null) {
            return this.propMap.get(key);
        }
        return defaultValue;
    }

    public String getText(final String defaultText, final int key) {
        if (this.textMap.get(key) != null) {
            return this.textMap.get(key);
        }
        return defaultText;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.propMap, this.colorMap, this.textMap);
    }

    public void putColor(final int key, final ColorData colorData) {
        this.colorMap.put(key, colorData);
    }

    public void putProp(final int key, final int value) {
        this.propMap.put(key, value);
    }

    public void putText(final String text, final int key) {
        this.textMap.put(key, text);
    }
}
