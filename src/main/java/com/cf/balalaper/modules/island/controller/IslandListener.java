/*
 * Two callbacks: execute gets a charging flag and a Kotlin no-argument callback; onResult takes
 * any object.
 */
package com.cf.balalaper.modules.island.controller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface IslandListener {
    void execute(boolean isCharging, Function0<Unit> callback);
    void onResult(Object result);
}
