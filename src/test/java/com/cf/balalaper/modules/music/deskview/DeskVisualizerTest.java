package com.cf.balalaper.modules.music.deskview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.cf.balalaper.modules.music.MusicVisualizer;
import com.cf.balalaper.utils.DeviceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// native graphics: the drawn bars are read back from the bitmap
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // 24 bars 11 px wide, 14 px apart, stacked up from the middle (y 200) in 14 px segments 28 px apart:
        // the silent first bar keeps its lowest segment (y 186..200), the full second bar has its second too (y 158..172)
        int first = 5;
        int second = 11 + 14 + 5;
        assertNotEquals(0, Color.alpha(bitmap.getPixel(first, 193)));
        assertEquals(0, Color.alpha(bitmap.getPixel(first, 165)));
        assertNotEquals(0, Color.alpha(bitmap.getPixel(second, 165)));

        // the layout goes away: the view no longer listens
        renderer.attach(parent);
        MusicVisualizer.dispatchFft(MusicVisualizer.getInstance(app), new byte[1024], 1);
        assertEquals(1f, view.levels[1], 0.01f);
    }
}
