/*
 * Preloads video URLs into the shared cache on a single background thread, one URL at a time.
 * preload queues a runnable unless the same URL is already queued or running. Each runnable
 * records its task in tasks, waits while preloading is paused, then streams the resource through a
 * CacheWriter until it finishes, fails or is cancelled. Equality of tasks and runnables depends
 * only on the URL, so the executor queue and the tasks list can be searched and cleared by URL.
 * Pausing, resuming and the waiting workers all share one monitor.
 */
package com.zenlavex.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoCacheManager {
    private static volatile VideoCacheManager instance;
    private Context appContext;
    private final Object lock = new Object();
    private boolean paused = false;
    /**
     * Holds tasks that have started on the worker and not yet finished; each worker removes its
     * own entry on success or failure. Copy-on-write lets cancelAllPreloads iterate while the
     * worker removes entries.
     */
    private final List<PreloadTask> tasks = new CopyOnWriteArrayList();
    /**
     * With one thread and an unbounded queue, preloads run strictly one after another in
     * submission order; this queue is what preload and cancelPreload search.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "VideoCacheManager Thread #" + this.threadCount.getAndIncrement());
        }
    }, new ThreadPoolExecutor.AbortPolicy());

    private static class PreloadTask {
        private CacheWriter cache;
        /**
         * The default of -1 leaves the DataSpec length unset, so the whole resource is cached.
         */
        long length = -1;
        String url;

        public PreloadTask(String url) {
            this.url = url;
        }

        public PreloadTask(String url, long length) {
            this.url = url;
            this.length = length;
        }

        /**
         * Guarded by the task's monitor together with cache, so release and attachCache cannot
         * interleave.
         */
        private boolean cancelled;

        /**
         * Cancels an in-flight write, which makes cache() in the worker throw; before a writer is
         * attached, the writer attached later is cancelled at once.
         */
        public synchronized void release() {
            this.cancelled = true;
            CacheWriter writer = this.cache;
            if (writer != null) {
                writer.cancel();
                this.cache = null;
            }
        }

        public synchronized void attachCache(CacheWriter writer) {
            this.cache = writer;
            if (this.cancelled) {
                writer.cancel();
                this.cache = null;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            PreloadTask preloadTask = (PreloadTask) obj;
            String url = this.url;
            // A task with a null URL equals only itself.
            return url != null && url.equals(preloadTask.url);
        }

        @Override
        public int hashCode() {
            String url = this.url;
            if (url == null) {
                return 0;
            }
            return url.hashCode();
        }
    }

    private class PreloadRunnable implements Runnable {
        private PreloadTask task;

        public PreloadRunnable(PreloadTask preloadTask) {
            this.task = preloadTask;
        }

        private void preload(String url, long length) {
            try {
                // Registered before any wait, so cancelPreload and cancelAllPreloads can reach a
                // task that is blocked on the pause.
                VideoCacheManager.this.tasks.add(this.task);
                // Block while preloading is paused
                synchronized (VideoCacheManager.this.lock) {
                    // Loops because pausePreLoad's notifyAll also wakes waiters, and a resume may
                    // be undone by a pause before the worker runs again.
                    while (VideoCacheManager.this.paused) {
                        VideoCacheManager.logInfo("preload wait :" + url, null);
                        VideoCacheManager.this.lock.wait();
                    }
                }
                VideoCacheManager.logInfo("preload execute start >>>>>> :" + url + " size = " + length, null);
                // Requests task length bytes starting from byte 0; with the default of -1, the
                // whole resource is requested.
                DataSpec dataSpec = new DataSpec(Uri.parse(url), 0, this.task.length, null);
                DataSource dataSource = new CacheDataSourceFactory(VideoCacheManager.this.appContext).createDataSource();
                // A resource shorter than the requested length is cached as far as it goes.
                CacheWriter cacheWriter = new CacheWriter((CacheDataSource) dataSource, dataSpec, null, null);
                synchronized (VideoCacheManager.this.lock) {
                    this.task.attachCache(cacheWriter);
                }
                // Blocks this thread until the data is written. A cancel makes this throw, which
                // lands in the catch, and the catch also drops the task from tasks.
                cacheWriter.cache();
                VideoCacheManager.logInfo("preload execute end _______ :" + url + " size = " + length, null);
                VideoCacheManager.this.tasks.remove(this.task);
            } catch (Exception e) {
                VideoCacheManager.logInfo("=====error======", e);
                VideoCacheManager.this.tasks.remove(this.task);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            // Delegates to the task, so a runnable built from a new task with the same URL matches
            // a queued one; executor.remove and the queue lookup rely on this.
            return ((PreloadRunnable) obj).task.equals(this.task);
        }

        @Override
        public int hashCode() {
            return this.task.hashCode();
        }

        @Override
        public void run() {
            preload(this.task.url, this.task.length);
            VideoCacheManager.logInfo("Thread run end :" + Thread.currentThread().getName(), null);
        }
    }

    private VideoCacheManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager(context);
                }
            }
        }
        return instance;
    }

    private PreloadTask findTask(String url) {
        for (int i = 0; i < this.tasks.size(); i++) {
            PreloadTask preloadTask = this.tasks.get(i);
            // Returns the first task whose URL matches, or null.
            if (preloadTask.url.equals(url)) {
                return preloadTask;
            }
        }
        return null;
    }

    private static void logInfo(String message, Throwable throwable) {
        Log.i("VideoCacheManager", message, throwable);
    }

    private void checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must NonNull");
        }
    }

    /**
     * Affects only tasks that have not yet started writing; a worker already inside cache() keeps
     * going. Waiters woken here see paused set and wait again.
     */
    public void pausePreLoad() {
        synchronized (this.lock) {
            if (!this.paused) {
                this.paused = true;
                this.lock.notifyAll();
                logInfo("stopPreLoad", null);
            }
        }
    }

    /**
     * Both steps are needed: the queued runnable is removed by URL equality, and a started task is
     * released. Releasing cancels the task's writer or, if the task is still waiting on the pause,
     * the writer it attaches later.
     */
    public synchronized void cancelPreload(String url) {
        PreloadRunnable preloadRunnable = new PreloadRunnable(new PreloadTask(url));
        logInfo("cancel waiting task isSuccess = " + this.executor.remove(preloadRunnable), null);
        PreloadTask task = findTask(url);
        if (task != null) {
            task.release();
            this.tasks.remove(task);
            logInfo("cancel running task success", null);
        }
    }

    /**
     * Rejects a null or empty URL with IllegalArgumentException. A repeat URL is ignored even with
     * another length: preload("a", 1000) followed by preload("a", 5000) while the first is still
     * queued leaves only the 1000-byte request.
     */
    public synchronized void preload(String url, long length) {
        checkUrl(url);
        PreloadTask task = new PreloadTask(url, length);
        PreloadRunnable preloadRunnable = new PreloadRunnable(task);
        if (this.executor.getQueue().contains(preloadRunnable)) {
            Log.d("VideoCacheManager", "wait task has contains same task. url = " + url);
        } else if (this.tasks.contains(task)) {
            Log.d("VideoCacheManager", "running task has contains same task. url = " + url);
        } else {
            Log.d("VideoCacheManager", "execute preload. url = " + url);
            this.executor.execute(preloadRunnable);
        }
    }

    /**
     * Wakes every worker blocked on the pause, and each one then goes on to create its writer.
     */
    public void resumePreLoad() {
        synchronized (this.lock) {
            if (this.paused) {
                this.paused = false;
                this.lock.notifyAll();
                logInfo("enablePreLoad", null);
            }
        }
    }

    /**
     * Clears waiting runnables first, then releases each started task. Iterating the copy-on-write
     * list works on a snapshot, so workers that remove entries meanwhile do not disturb the loop.
     */
    public synchronized void cancelAllPreloads() {
        this.executor.getQueue().clear();
        for (PreloadTask task : this.tasks) {
            task.release();
        }
        this.tasks.clear();
        logInfo("cancel all task success", null);
    }
}
