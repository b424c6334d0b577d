// Stand-in for the EasyCounter metrics client (com.cf.easycounter), which no registry serves: counters and
// quantile samples are kept in memory and logged, nothing is sent. Called members only.
package com.cf.easycounter;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyCounterReport {
    private static final Map<String, Long> counters = new HashMap<>();
    private static final Map<String, List<Integer>> samples = new HashMap<>();

    protected EasyCounterReport() {
    }

    public synchronized void increment(String name, long delta, String labels) {
        String key = name + "{" + labels + "}";
        Long old = counters.get(key);
        counters.put(key, (old == null ? 0 : old) + delta);
        Log.d("EasyCounter", key + " += " + delta);
    }

    public synchronized void recordQuantile(String name, int value, String labels) {
        String key = name + "{" + labels + "}";
        List<Integer> list = samples.get(key);
        if (list == null) samples.put(key, list = new ArrayList<>());
        list.add(value);
        Log.d("EasyCounter", key + " <- " + value);
    }
}
