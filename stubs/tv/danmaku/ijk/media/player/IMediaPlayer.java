// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IMediaPlayer, Bilibili ijkplayer-java): not served by a
// registry and its native player can't load here. Plain engine stand-in: called members only.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import java.io.IOException;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void setDataSource(String path) throws IOException;
    String getDataSource();
    void setSurface(Surface surface);
    void prepareAsync() throws IllegalStateException;
    void start() throws IllegalStateException;
    void pause() throws IllegalStateException;
    void reset();
    void release();
    void seekTo(long msec) throws IllegalStateException;
    void setVolume(float left, float right);
    void setLooping(boolean looping);
    boolean isLooping();
    boolean isPlaying();
    long getDuration();
    long getCurrentPosition();
    int getVideoWidth();
    int getVideoHeight();
    void setLogEnabled(boolean enable);
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }
    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }
    interface OnBufferingUpdateListener { void onBufferingUpdate(IMediaPlayer mp, int percent); }
    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }
    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }
}
