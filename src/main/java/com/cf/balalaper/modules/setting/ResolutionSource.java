/*
 * Supplies a label, the current resolution and, as a suspending call through Continuation, a map
 * of resolution labels.
 */
package com.cf.balalaper.modules.setting;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface ResolutionSource {
    String getLabel();

    ResolutionType currentResolution();

    Object loadResolutionLabels(Continuation<? super Map<ResolutionType, String>> continuation);
}
