package com.cf.balalaper.modules.music.deskview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.cf.balalaper.modules.music.MusicVisualizer;
import com.cf.balalaper.utils.DeviceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeskVisualizerTest {

    @Test
    public void fftCaptureDrivesTheDeskBars() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceUtils.Companion.setContext(app);
        MMKV.initialize(app);
        FrameLayout parent = new FrameLayout(app);
        DeskVisualizerRenderer renderer = new DeskVisualizerRenderer(app);
        renderer.onLayout(1000, 0, parent);
        assertTrue(parent.getChildAt(0) instanceof SingleVisualizeView);
        SingleVisualizeView view = (SingleVisualizeView) parent.getChildAt(0);

        byte[] fft = new byte[1024];
        fft[4] = 127; // bin 2 (re) at full scale: the second bar
        MusicVisualizer.dispatchFft(MusicVisualizer.getInstance(app), fft, 127);
        assertEquals(1f, view.levels[1], 0.01f);
        assertEquals(0f, view.levels[0], 0f);

        view.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // the layout goes away: the view no longer listens
        renderer.attach(parent);
        MusicVisualizer.dispatchFft(MusicVisualizer.getInstance(app), new byte[1024], 1);
        assertEquals(1f, view.levels[1], 0.01f);
    }
}
