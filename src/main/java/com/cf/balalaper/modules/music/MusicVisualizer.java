/*
 * Shared singleton that turns audio spectra into AudioData events for registered listeners.
 * Spectra come from an Android Visualizer on the output mix or, while that is unavailable or has
 * not yet delivered, from a timer that replays random byte buffers loaded from resources.
 * dispatchFft splits each spectrum into bass, mid and treble bands, averages each band's energy,
 * and notifies listeners only for bands whose energy beats a threshold taken from that band's
 * history. Adding the first listener starts capture; removing the last one stops the timer and
 * disables the Visualizer.
 */
package com.cf.balalaper.modules.music;

import android.content.Context;
import android.media.audiofx.Visualizer;
import android.os.Handler;

import com.cf.balalaper.modules.music.data.AudioData;
import com.cf.balalaper.modules.music.data.BassHistory;
import com.cf.balalaper.modules.music.data.EnergyHistory;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cf.balalaper.utils.Logger;
import com.cmcm.cfwallpaper.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public final class MusicVisualizer {
    private static MusicVisualizer instance;
    public final Random random = new Random();
    public final Random delayRandom = new Random();
    /**
     * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * ticks run on that thread and that thread must have a looper.
     */
    public final Handler handler = new Handler();

    private MusicVisualizer() {}

    /**
     * Lazily creates the single instance; only the first call's context is stored and later
     * context arguments are ignored. The static randomBuffers list is filled from thirty array
     * resources only on that first creation and only while it is empty.
     */
    public static MusicVisualizer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicVisualizer();
            instance.context = context;
            if (MusicUtils.isNullOrEmpty(randomBuffers)) {
                MusicUtils.addResourceBytes(context, R.array.rand_array_1, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_2, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_3, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_4, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_5, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_6, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_7, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_8, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_9, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_10, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_11, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_12, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_13, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_14, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_15, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_16, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_17, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_18, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_19, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_20, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_21, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_22, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_23, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_24, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_25, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_26, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_27, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_28, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_29, randomBuffers);
                MusicUtils.addResourceBytes(context, R.array.rand_array_30, randomBuffers);
            }
            // Three slots per array, one per band: index 0 bass, 1 mid, 2 treble, matching the
            // order dispatchFft uses.
            instance.frameCounts = new int[3];
            instance.bassHistory = new BassHistory[3];
            instance.energyHistory = new EnergyHistory[3];
            for (int i = 0;i < instance.bassHistory.length; ++i) {
                instance.bassHistory[i] = new BassHistory();
                instance.energyHistory[i] = new EnergyHistory();
            }

        }
        return instance;
    }// MusicUtils.isNullOrEmpty(randomBuffers)是否需要重新填充随机数组

    public Context context;
    public HashSet<Listener> listeners;
    public HashSet<Listener> pauseListeners;
    /**
     * True from startCapture until the last listener is removed; TickRunnable reposts only while
     * this and captureEnabled are both true.
     */
    public boolean running;
    public Visualizer visualizer;
    /**
     * True while any pause listener is registered; makes dispatchFft replace a spectrum whose byte
     * sum is zero with a random buffer.
     */
    public boolean useRandomData;
    /**
     * Set by setupVisualizer and cleared by the first real FFT capture, which ends the
     * random-buffer timer.
     */
    public boolean captureEnabled;
    public long lastSampleTime;
    /**
     * Notifications sent per band in the current one-second window; dispatchFft pushes each count
     * into bassHistory and resets it once the window has passed.
     */
    public int[] frameCounts;
    public BassHistory[] bassHistory;
    public EnergyHistory[] energyHistory;
    /**
     * Band limits in Hz; dispatchFft tests them with strict comparisons, so a bin exactly on a
     * limit, such as 300 Hz, falls in no band.
     */
    public static final int[] bassRange = {40,300};
    public static final int[] midRange  = {300,5000};
    public static final int[] trebleRange = {5000,10000};
    /**
     * Overwritten by every addListener call; when true, dispatchFft forwards raw bytes without
     * band analysis and the timer ticks every 100 ms.
     */
    private boolean passThrough = false;
    public final CaptureListener captureListener = new CaptureListener();
    public final TickRunnable tickRunnable = new TickRunnable();

    public static final ArrayList<byte[]> randomBuffers = new ArrayList<>();

    /**
     * Feeds a randomly chosen buffer to dispatchFft with a sum of 0 and reposts itself; outside
     * pass-through the delay is nextInt(84) + 16, giving 16 to 99 ms.
     */
    public class TickRunnable implements Runnable {

        @Override
        public final void run() {
            if (running && captureEnabled) {
                int rand = random.nextInt(randomBuffers.size());
                dispatchFft(MusicVisualizer.this, randomBuffers.get(rand), 0);
                int delay = passThrough? 100 : delayRandom.nextInt(84) + 16;
                handler.postDelayed(this, delay);
            }

        }
    }

    /**
     * setupVisualizer registers this with waveform capture off and FFT capture on, so only
     * onFftDataCapture receives data.
     */
    public class CaptureListener implements Visualizer.OnDataCaptureListener {

        @Override
        public final void onWaveFormDataCapture(Visualizer visualizer, byte[] data, int size) {
        }

        @Override
        public final void onFftDataCapture(Visualizer visualizer, byte[] data, int size) {
            // Clearing captureEnabled makes the next TickRunnable run skip reposting, so real
            // captures replace the random feed.
            captureEnabled = false;
            // The signed byte sum lets dispatchFft spot a zero-sum capture and, if useRandomData
            // is set, substitute a random buffer.
            int sum = 0;
            for (byte b : data) {
                sum += b;
            }
            dispatchFft(MusicVisualizer.this, data, sum);
        }

    }

    /**
     * Each band's mean energy is compared with its energyHistory step divided by size before being
     * added, so the threshold reflects earlier frames only. A notification carries the data, the
     * band energy, that band's bassHistory step / size and a band id of 1, 2 or 3.
     */
    public static void dispatchFft(MusicVisualizer visualizer, byte[] data, int sum) {
        if (sum == 0 && visualizer.useRandomData) {
            data = randomBuffers.get(visualizer.random.nextInt(randomBuffers.size()));
        }
        if (visualizer.passThrough) {
            visualizer.notifyListeners(new AudioData(data));
            return;
        }
        // Without a Visualizer a 1024 capture size and a half sampling rate of 22000 Hz are
        // assumed.
        double halfCaptureSize = 512;// half the capture size
        double rate = 22000;// half the sampling rate, in Hz
        if (visualizer.visualizer != null) {
            halfCaptureSize = visualizer.visualizer.getCaptureSize() / 2.0;
            // getSamplingRate returns milliHertz, so integer division by 2000 gives half the rate
            // in Hz: 44100000 becomes 22050.
            rate = visualizer.visualizer.getSamplingRate() / 2000;
        }
        double  bass = 0, mid = 0, treble = 0;
        float bassNum = 0, midNum = 0, trebleNum = 0;
        // After more than a second, each band's notification count is pushed into its bassHistory
        // and all counts restart at zero.
        if (System.currentTimeMillis() - visualizer.lastSampleTime > 1000L) {
            visualizer.bassHistory[0].add(visualizer.frameCounts[0]);
            visualizer.bassHistory[1].add(visualizer.frameCounts[1]);
            visualizer.bassHistory[2].add(visualizer.frameCounts[2]);
            visualizer.frameCounts[2] = 0; visualizer.frameCounts[1] = 0; visualizer.frameCounts[0] = 0;
            visualizer.lastSampleTime = System.currentTimeMillis();
        }
        double freq = 0;
        // Bin spacing is rate divided by capture size: with the defaults 22000 / 1024 ≈ 21.5 Hz,
        // so bin 1 falls in no band, bin 2 (≈43 Hz) is bass, bin 14 (≈301 Hz) is mid, and the loop
        // ends after bin 466 (≈10012 Hz) or at the end of data.
        for (int i = 1; freq < trebleRange[1] && i < data.length; ++i) {
            freq = i * rate / (halfCaptureSize*2);// frequency of bin i
            // sum the energy of each band
            if (freq > bassRange[0] && freq < bassRange[1]) {
                bass += data[i] * data[i] + data[i + 1] * data[i + 1];
                bassNum++;
            } else if (freq > midRange[0] && freq < midRange[1]) {
                mid += data[i] * data[i] + data[i + 1] * data[i + 1];
                midNum++;
            } else if (freq > trebleRange[0] && freq < trebleRange[1]) {
                treble += data[i] * data[i] + data[i + 1] * data[i + 1];
                trebleNum++;
            }

        }

        // Bass
        bass = bass / bassNum;
        if (bass > visualizer.energyHistory[0].step / visualizer.energyHistory[0].size()) {
            visualizer.notifyListeners(new AudioData(data, bass,
                    visualizer.bassHistory[0].step / visualizer.bassHistory[0].size() , 1));
            ++visualizer.frameCounts[0];
        }
        // Added whether or not listeners were notified, so every frame feeds the next threshold.
        visualizer.energyHistory[0].add(bass);

        // Mid
        mid /= midNum;
        if (mid > visualizer.energyHistory[1].step / visualizer.energyHistory[1].size()) {
            visualizer.notifyListeners(new AudioData(data, mid,
                    visualizer.bassHistory[1].step / visualizer.bassHistory[1].size(), 2));
            ++visualizer.frameCounts[1];
        }
        visualizer.energyHistory[1].add(mid);

        // Treble
        treble /= trebleNum;
        if (treble > visualizer.energyHistory[2].step / visualizer.energyHistory[2].size()) {
            // Only the value sent to listeners is multiplied by this fixed factor;
            // energyHistory[2] receives the unscaled treble mean.
            visualizer.notifyListeners(new AudioData(data, treble * 12.182493960703,
                    visualizer.bassHistory[2].step / visualizer.bassHistory[2].size(), 3));
            ++visualizer.frameCounts[2];
        }
        visualizer.energyHistory[2].add(treble);

    }

    /**
     * Sets captureEnabled so the timer can run, then, if audio permission is granted, configures a
     * Visualizer on audio session 0, the output mix. The first attempt reuses any existing
     * instance; any Throwable triggers one retry that creates a new one, and if that also throws
     * the Visualizer is dropped so only the timer supplies data. Without permission only an error
     * is logged.
     */
    public final void setupVisualizer(boolean isFallback) {
        captureEnabled = true;
        if (MusicUtils.hasAudioPermission(context)) {
            try {
                if (visualizer == null || isFallback) {
                    visualizer = new Visualizer(0);
                }
                // The Visualizer is disabled and its old listener cleared first, since Android
                // accepts a new capture size only while disabled; then the largest size and
                // fastest rate are requested.
                visualizer.setEnabled(false);
                visualizer.setDataCaptureListener(null, 0, false, false);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate(), false, true);

            } catch (Throwable e) {
                if (!isFallback) {
                    setupVisualizer(true);
                    return;
                }
                captureEnabled = true;
                visualizer = null;
            }
        }  else {
            Logger.Companion.logError("Visualizer", "未开启音频权限");
        }


    }

    public final void enable() {
        setupVisualizer(false);
    }

    public final void addListener(Listener listener) {
        addListener(listener, false);
    }

    /**
     * Capture starts only when the set grows to exactly one, so adding a second or duplicate
     * listener does not restart it.
     */
    public final void addListener(Listener listener, boolean isPassThrough) {
        passThrough = isPassThrough;
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            startCapture();
        }

    }

    /**
     * With no listeners left, the Visualizer is disabled but kept, running is cleared and any
     * pending tick is cancelled; pause listeners are untouched.
     */
    public final void removeListener(Listener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
        if (MusicUtils.isNullOrEmpty(listeners)) {
            if (visualizer != null && visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }
            running = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Pause listeners never receive AudioData; they only switch useRandomData on or off.
     */
    public final void updatePauseListener(boolean add, Listener listener) {
        if (pauseListeners == null) {
            pauseListeners = new HashSet<>();
        }
        if (add) {
            pauseListeners.add(listener);
        } else {
            pauseListeners.remove(listener);
        }
        useRandomData = pauseListeners.size() > 0;
    }

    /**
     * enable prepares the Visualizer before it is switched on, and running is set before the
     * delayed first tick can check it.
     */
    public final void startCapture() {
        enable();
        if (visualizer != null && !visualizer.getEnabled()) {
            visualizer.setEnabled(true);
        }
        running = true;
        handler.postDelayed(tickRunnable, 100L);
    }

    /**
     * HashSet order is unspecified, and a listener must not add or remove listeners inside
     * onUpdate, as that changes the set being iterated.
     */
    public final void notifyListeners(AudioData audioData) {
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onUpdate(audioData);
            }
        }

    }

    public interface Listener {

        void onUpdate(AudioData audioData);

    }

}
