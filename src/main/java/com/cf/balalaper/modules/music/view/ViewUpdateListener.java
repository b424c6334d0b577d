/*
 * Forwards each AudioData passed to onUpdate to the renderer that the view holds at that moment.
 */
package com.cf.balalaper.modules.music.view;

import com.cf.balalaper.modules.music.MusicVisualizer;
import com.cf.balalaper.modules.music.data.AudioData;

public final class ViewUpdateListener implements MusicVisualizer.Listener {
    public final VisualizerView view;

    public ViewUpdateListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public final void onUpdate(AudioData data) {
        this.view.renderer.onAudioData(data);
    }
}
