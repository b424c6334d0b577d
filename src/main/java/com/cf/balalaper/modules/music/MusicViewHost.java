/*
 * Contract for a view host: attach to a container, lay out at a size, apply a colour group.
 */
package com.cf.balalaper.modules.music;

import android.view.ViewGroup;

import com.cf.balalaper.modules.melody.MelodyColorGroup;

public interface MusicViewHost {

    void attach(ViewGroup container);

    void onLayout(int width, int height, ViewGroup container);

    void applyColors(MelodyColorGroup colors);

}
