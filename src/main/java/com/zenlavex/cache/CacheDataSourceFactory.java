package com.zenlavex.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

/**
 * Data sources that read through the shared VideoCache: cached ranges come from the cache files, the rest from the
 * network, and what is read from the network is written to the cache. VideoCache must be initialized first.
 */
public class CacheDataSourceFactory implements DataSource.Factory {
    private final DefaultDataSourceFactory upstreamFactory;

    public CacheDataSourceFactory(Context context) {
        upstreamFactory = new DefaultDataSourceFactory(context.getApplicationContext());
    }

    @Override
    public DataSource createDataSource() {
        VideoCache videoCache = VideoCache.getInstance();
        return new CacheDataSource(videoCache.getCache(), upstreamFactory.createDataSource(), new FileDataSource(),
                videoCache.createCacheDataSink(),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
