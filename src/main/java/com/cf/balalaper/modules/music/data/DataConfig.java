package com.cf.balalaper.modules.music.data;

import com.cf.balalaper.modules.music.util.MusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Three independent maps keyed by int. The same key may appear in more than one of them, and
 * LinkedHashMap keeps insertion order.
 */
public final class DataConfig implements Serializable
{
    private final Map<Integer, ColorData> colorMap;
    private final Map<Integer, Integer> propMap;
    private final Map<Integer, String> textMap;

    public DataConfig() {
        this.propMap = new LinkedHashMap<Integer, Integer>();
        this.colorMap = new LinkedHashMap<Integer, ColorData>();
        this.textMap = new LinkedHashMap<Integer, String>();
    }

    /**
     * Keys are copied into lists before iterating. ColorData values are shared with the source,
     * not duplicated. A null prop value becomes 0 in the copy.
     */
    public DataConfig(final DataConfig dataConfig) {
        this.propMap = new LinkedHashMap<Integer, Integer>();
        this.colorMap = new LinkedHashMap<Integer, ColorData>();
        this.textMap = new LinkedHashMap<Integer, String>();
        final Iterator iterator = new ArrayList(dataConfig.propMap.keySet()).iterator();
        while (iterator.hasNext()) {
            final int intValue = (int)iterator.next();
            this.putProp(intValue, dataConfig.getProp(intValue, 0));
        }
        final Iterator iterator2 = new ArrayList(dataConfig.textMap.keySet()).iterator();
        while (iterator2.hasNext()) {
            final int intValue2 = (int)iterator2.next();
            this.putText(dataConfig.getText(null, intValue2), intValue2);
        }
        final Iterator iterator3 = new ArrayList(dataConfig.colorMap.keySet()).iterator();
        while (iterator3.hasNext()) {
            final int intValue3 = (int)iterator3.next();
            this.putColor(intValue3, dataConfig.getColor(intValue3, null));
        }
    }

    /**
     * Adds the entries of the given config whose keys are missing here; existing values win.
     */
    public void mergeFrom(final DataConfig dataConfig) {
        // Keys that exist only here are left untouched. Re-putting an existing key keeps its
        // position. This {1:5} merged with {1:7, 2:3} gives {1:5, 2:3}.
        final Iterator iterator = new ArrayList(dataConfig.propMap.keySet()).iterator();
        while (iterator.hasNext()) {
            final int intValue = (int)iterator.next();
            this.putProp(intValue, this.getProp(intValue, dataConfig.getProp(intValue, 0)));
        }
        final Iterator iterator2 = new ArrayList(dataConfig.textMap.keySet()).iterator();
        while (iterator2.hasNext()) {
            final int intValue2 = (int)iterator2.next();
            this.putText(this.getText(dataConfig.getText(null, intValue2), intValue2), intValue2);
        }
        final Iterator iterator3 = new ArrayList(dataConfig.colorMap.keySet()).iterator();
        while (iterator3.hasNext()) {
            final int intValue3 = (int)iterator3.next();
            this.putColor(intValue3, this.getColor(intValue3, dataConfig.getColor(intValue3, null)));
        }
    }

    /**
     * Copies one entry from the given config, or removes it here if the config lacks it.
     * Type 4 selects the color map, types 6 and 7 the text map, any other the prop map.
     */
    public void copyEntry(final DataConfig dataConfig, final int n, final int n2) {
        // n is the key and n2 the entry type. After the call, this config matches the source for
        // that key in the chosen map only; the other two maps are untouched.
        if (n2 == 4) {
            if (new ArrayList(dataConfig.colorMap.keySet()).contains(n)) {
                this.putColor(n, dataConfig.getColor(n, null));
            }
            else {
                this.colorMap.remove(n);
            }
            return;
        }
        if (n2 != 6 && n2 != 7) {
            if (new ArrayList(dataConfig.propMap.keySet()).contains(n)) {
                this.putProp(n, dataConfig.getProp(n, 0));
            }
            else {
                this.propMap.remove(n);
            }
            return;
        }
        if (new ArrayList(dataConfig.textMap.keySet()).contains(n)) {
            this.putText(dataConfig.getText(null, n), n);
            return;
        }
        this.textMap.remove(n);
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
        return this.propMap.equals(dataConfig.propMap) && this.colorMap.equals(dataConfig.colorMap) && this.textMap.equals(dataConfig.textMap);
    }

    /**
     * The listed keys are removed from all three maps of both copies, so neither original changes.
     * A null or empty list, or a null config, falls back to plain equals. List items must be
     * Integers.
     */
    public boolean equalsExcept(final DataConfig dataConfig, final List list) {
        if (MusicUtils.isNullOrEmpty(list) || dataConfig == null) {
            return this.equals(dataConfig);
        }
        final DataConfig dataConfig2 = new DataConfig(this);
        final DataConfig dataConfig3 = new DataConfig(dataConfig);
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final int intValue = (int)iterator.next();
            dataConfig2.propMap.remove(intValue);
            dataConfig2.textMap.remove(intValue);
            dataConfig2.colorMap.remove(intValue);
            dataConfig3.propMap.remove(intValue);
            dataConfig3.textMap.remove(intValue);
            dataConfig3.colorMap.remove(intValue);
        }
        return dataConfig2.equals(dataConfig3);
    }

    /**
     * An absent key and a null value both return the given default.
     */
    public ColorData getColor(final int n, final ColorData colorData) {
        if (this.colorMap.get(n) != null) {
            return this.colorMap.get(n);
        }
        return colorData;
    }

    public int getProp(final int n, final int n2) {
        if (this.propMap.get(n) != null) {
            return this.propMap.get(n);
        }
        return n2;
    }

    public String getText(final String s, final int n) {
        if (this.textMap.get(n) != null) {
            return this.textMap.get(n);
        }
        return s;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.propMap, this.colorMap, this.textMap);
    }

    public void putColor(final int n, final ColorData colorData) {
        this.colorMap.put(n, colorData);
    }

    public void putProp(final int n, final int n2) {
        this.propMap.put(n, n2);
    }

    /**
     * The text comes before the key here, unlike putProp and putColor.
     */
    public void putText(final String s, final int n) {
        this.textMap.put(n, s);
    }
}
