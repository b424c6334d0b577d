/*
 * Turns an integer renderer id into a new MusicRenderer instance, passing the same color, params,
 * width and height to whichever visualizer class the id selects. Ids 1 through 24 each have their
 * own case, and every other id is redirected to id 2. createFromData is a thin wrapper that reads
 * only the id from a RendererData.
 */
package com.cf.balalaper.modules.music.util;

import com.cf.balalaper.modules.music.MusicRenderer;
import com.cf.balalaper.modules.music.data.RendererData;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cf.balalaper.modules.music.view.ArcVisualizer;
import com.cf.balalaper.modules.music.view.BarVisualizer;
import com.cf.balalaper.modules.music.view.BarVisualizer2;
import com.cf.balalaper.modules.music.view.BlobVisualizer;
import com.cf.balalaper.modules.music.view.BlurDotVisualizer;
import com.cf.balalaper.modules.music.view.BlurDotVisualizer2;
import com.cf.balalaper.modules.music.view.CircleVisualizer;
import com.cf.balalaper.modules.music.view.CircleVisualizer2;
import com.cf.balalaper.modules.music.view.CurveBarVisualizer;
import com.cf.balalaper.modules.music.view.CurveVisualizer;
import com.cf.balalaper.modules.music.view.CurveVisualizer2;
import com.cf.balalaper.modules.music.view.DualPathVisualizer;
import com.cf.balalaper.modules.music.view.FillWaveRenderer;
import com.cf.balalaper.modules.music.view.GradientPathVisualizer;
import com.cf.balalaper.modules.music.view.LineVisualizer;
import com.cf.balalaper.modules.music.view.LineWaveRenderer;
import com.cf.balalaper.modules.music.view.PathTrailVisualizer;
import com.cf.balalaper.modules.music.view.PathVisualizer;
import com.cf.balalaper.modules.music.view.PathVisualizer2;
import com.cf.balalaper.modules.music.view.SegmentWaveVisualizer;
import com.cf.balalaper.modules.music.view.SpikeVisualizer;
import com.cf.balalaper.modules.music.view.WaveVisualizer;
import com.cf.balalaper.modules.music.view.WaveVisualizer2;
import com.cf.balalaper.modules.music.view.WaveVisualizer3;

import java.util.HashMap;

public final class RendererFactory
{
    public static final HashMap renderers;

    static {
        renderers = new HashMap();
    }

    /**
     * Creates the renderer for the given id; unknown ids fall back to id 2.
     */
    public static MusicRenderer create(final int id, final VisualizerColor visualizerColor, final VisualizerParams visualizerParams, final int width, final int height) {
        // Case order does not matter: each case returns at once, so the result depends only on the
        // id value. Each call builds a new object, and nothing is cached.
        switch (id) {
            // Unknown ids such as 0, -1 or 25 call create again with id 2 and so get a
            // SegmentWaveVisualizer; the recursion is one level deep because 2 has its own case.
            default: {
                return create(2, visualizerColor, visualizerParams, width, height);
            }
            case 24: {
                return new WaveVisualizer(visualizerColor, visualizerParams, width, height);
            }
            // Renderers with similar names do not sit at adjacent ids: CircleVisualizer is 23 and
            // CircleVisualizer2 is 21, while WaveVisualizer is 24, WaveVisualizer2 is 4 and
            // WaveVisualizer3 is 13. Match cases by id, not by name.
            case 23: {
                return new CircleVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 22: {
                return new BlurDotVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 21: {
                return new CircleVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 20: {
                return new BlurDotVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 19: {
                return new ArcVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 18: {
                return new CurveVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 17: {
                return new LineWaveRenderer(visualizerColor, visualizerParams, width, height);
            }
            case 16: {
                return new GradientPathVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 15: {
                return new FillWaveRenderer(visualizerColor, visualizerParams, width, height);
            }
            case 14: {
                return new CurveVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 13: {
                return new WaveVisualizer3(visualizerColor, visualizerParams, width, height);
            }
            case 12: {
                return new CurveBarVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 11: {
                return new BlobVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 10: {
                return new SpikeVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 9: {
                return new BarVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 8: {
                return new LineVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 7: {
                return new BarVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 6: {
                return new PathTrailVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 5: {
                return new PathVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 4: {
                return new WaveVisualizer2(visualizerColor, visualizerParams, width, height);
            }
            case 3: {
                return new DualPathVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 2: {
                // This case is the fallback target; removing or renumbering it would make the
                // default case call itself until the stack overflows.
                return new SegmentWaveVisualizer(visualizerColor, visualizerParams, width, height);
            }
            case 1: {
                return new PathVisualizer(visualizerColor, visualizerParams, width, height);
            }
        }
    }

    /**
     * Only rendererData.id is read; its config, enabled flag and padding play no part in which
     * renderer is built or how it is built.
     */
    public static MusicRenderer createFromData(final RendererData rendererData, final VisualizerColor visualizerColor, final VisualizerParams visualizerParams, final int width, final int height) {
        // Changing a case number changes which renderer an existing RendererData with that id
        // produces.
        return create(rendererData.id, visualizerColor, visualizerParams, width, height);
    }
}
