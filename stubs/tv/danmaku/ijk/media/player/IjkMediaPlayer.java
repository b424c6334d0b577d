// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): not served by a registry and its native
// library can't load here. Plain engine stand-in: it keeps its data source and state, decodes nothing and reports
// "prepared" on the main looper after prepareAsync, so the project's players run their prepare/start path.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean looping, playing, released;
    private OnPreparedListener onPrepared;

    public static void native_profileBegin(String libName) {}
    public static void native_setLogLevel(int level) {}

    public void setOption(int category, String name, long value) {}
    public void setOption(int category, String name, String value) {}
    public void setSpeed(float speed) {}
    @Override public void setLogEnabled(boolean enable) {}
    @Override public void setDataSource(String path) { dataSource = path; }
    @Override public String getDataSource() { return dataSource; }
    @Override public void setSurface(Surface surface) {}

    @Override public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source");
        handler.post(() -> { if (!released && onPrepared != null) onPrepared.onPrepared(this); });
    }

    @Override public void start() { playing = true; }
    @Override public void pause() { playing = false; }
    @Override public void reset() { playing = false; dataSource = null; }
    @Override public void release() { playing = false; released = true; handler.removeCallbacksAndMessages(null); }
    @Override public void seekTo(long msec) {}
    @Override public void setVolume(float left, float right) {}
    @Override public void setLooping(boolean looping) { this.looping = looping; }
    @Override public boolean isLooping() { return looping; }
    @Override public boolean isPlaying() { return playing; }
    @Override public long getDuration() { return 0; }
    @Override public long getCurrentPosition() { return 0; }
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }
    @Override public void setOnPreparedListener(OnPreparedListener listener) { onPrepared = listener; }
    @Override public void setOnCompletionListener(OnCompletionListener listener) {}
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {}
    @Override public void setOnErrorListener(OnErrorListener listener) {}
    @Override public void setOnInfoListener(OnInfoListener listener) {}
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {}
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {}
}
