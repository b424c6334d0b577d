/*
 * Lazily creates one process-wide ExoPlayer SimpleCache in a "media" folder under the app cache
 * directory, evicting least recently used content beyond maxCacheSize. init must run before
 * getCache or createCacheDataSink, because both throw IllegalStateException otherwise. Calls to
 * init after the first are ignored, along with their arguments.
 */
package com.zenlavex.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCache {
    private static volatile VideoCache instance;
    private SimpleCache cache;
    private volatile boolean initialized;
    private long maxCacheFileSize;

    private VideoCache() {
    }

    /**
     * Uses double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static VideoCache getInstance() {
        if (instance == null) {
            synchronized (VideoCache.class) {
                if (instance == null) {
                    instance = new VideoCache();
                }
            }
        }
        return instance;
    }

    private void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("call init first");
        }
    }

    public synchronized void init(Context context, long maxCacheSize, long maxCacheFileSize) {
        if (!this.initialized) {
            this.cache = new SimpleCache(new File(context.getCacheDir(), "media"), new LeastRecentlyUsedCacheEvictor(maxCacheSize));
            this.maxCacheFileSize = maxCacheFileSize;
            this.initialized = true;
        }
    }

    public synchronized Cache getCache() {
        checkInitialized();
        return this.cache;
    }

    public synchronized CacheDataSink createCacheDataSink() {
        checkInitialized();
        // Each call returns a new sink whose fragment size is maxCacheFileSize, so a larger
        // download is split across several cache files.
        return new CacheDataSink(this.cache, this.maxCacheFileSize);
    }
}
