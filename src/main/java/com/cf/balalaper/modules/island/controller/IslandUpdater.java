/*
 * Extends the host contract with update, which pushes untyped data for a type and source.
 */
package com.cf.balalaper.modules.island.controller;

import com.cf.balalaper.modules.island.IslandFrom;
import com.cf.balalaper.modules.island.IslandType;

public interface IslandUpdater extends IslandHost {
    void update(IslandType type, IslandFrom from, Object data);
}
