/*
 * Contract for an object that builds a view for a given type and source in a container, shows or
 * hides it there, and frees resources on release.
 */
package com.cf.balalaper.modules.island.controller;

import android.view.View;
import android.view.ViewGroup;

import com.cf.balalaper.modules.island.IslandFrom;
import com.cf.balalaper.modules.island.IslandType;

public interface IslandHost {
    View createView(ViewGroup container, IslandType type, IslandFrom from);
    void hide(ViewGroup container, IslandFrom from);
    void show(ViewGroup container, IslandFrom from);
    void release();

}
