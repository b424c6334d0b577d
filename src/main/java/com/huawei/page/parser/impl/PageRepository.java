/*
 * Process-wide store of pending page data streams keyed by page id. The page parser fills it, and
 * resolving a page drains it. Access to the map goes through one lock. Taking a stream removes it,
 * so each stored page can be resolved into a bundle only once; a second getPage for the same id
 * fails unless the page is parsed again.
 */
package com.huawei.page.parser.impl;

import android.text.TextUtils;

import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.parser.FLPageBundle;

import java.util.HashMap;
import java.util.Map;

public class PageRepository {

    public final static String LOG_TAG = "PageRepository";

    public final static Map<String, Task<FLDataStream>> streams = new HashMap<>();

    public final static Object LOCK = new Object();

    public static Task<FLDataStream> takeStream(String pageId){
        if(TextUtils.isEmpty(pageId)){
            return null;
        }
        synchronized (LOCK){
            return streams.remove(pageId);
        }
    }

    /**
     * Turns the stored stream for pageId into a PageBundle delivered through source. An empty id
     * returns a separate failed task with code 4 and leaves source untouched. A missing stream
     * fails source with code 8; otherwise source follows the stream task's success or failure.
     */
    public static Task<FLPageBundle> resolvePage(String pageId, TaskCompletionSource<FLPageBundle> source) {
        if (TextUtils.isEmpty(pageId)) {
            return Tasks.fromException(new FLPageException(4,
                    "pageId must not be null or empty"));
        }
        Task<FLDataStream> task = takeStream(pageId);
        if (task == null) {
            source.setException(new FLPageException(8,
                    "failed to get the page by pageId: " + pageId));
            return source.getTask();
        }
        task.addOnSuccessListener(new OnSuccessListener<FLDataStream>() {
            @Override
            public void onSuccess(FLDataStream stream) {
                source.setResult(new PageBundle(stream));
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public static void putStream(String pageId, Task<FLDataStream> stream) {
        if (TextUtils.isEmpty(pageId) || stream == null) {
            return;
        }
        synchronized (LOCK) {
            streams.put(pageId, stream);
        }
    }

    public static Task<FLPageBundle> getPage(String pageId) {
        TaskCompletionSource<FLPageBundle> source = new TaskCompletionSource<>();
        return resolvePage(pageId, source);
    }

    /**
     * Checks presence only and does not remove the stream, unlike takeStream.
     */
    public static boolean has(String pageId){
        if (TextUtils.isEmpty(pageId)){
            return false;
        }
        synchronized (LOCK){
            return streams.containsKey(pageId);
        }
    }

}
