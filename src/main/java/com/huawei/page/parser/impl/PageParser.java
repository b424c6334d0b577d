/*
 * Parses a multi-page JSON document into one page bundle. It reads router.entry, builds a data
 * stream for every object in the pages array, stores each stream in PageRepository under its id,
 * and then resolves the entry page from that repository. The work runs through runTask, and every
 * outcome reaches the caller through one TaskCompletionSource. Card providers added with
 * setCardProviders apply to every page parsed afterwards, while a page's style object adds CSS
 * only to that page's parser.
 */
package com.huawei.page.parser.impl;

import android.os.Looper;
import android.text.TextUtils;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.css.CSSParser;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.CardProvider;
import com.huawei.flexiblelayout.parser.FLDataParser;
import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.flexiblelayout.parser.ParseException;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.parser.FLPageBundle;
import com.huawei.page.parser.FLPageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageParser extends FLPageParser {

    public final static String LOG_TAG = "PageParser";

    /**
     * Accumulates providers across setCardProviders calls; duplicates are not filtered.
     */
    public final List<CardProvider> cardProviders;

    public final FLEngine engine;

    public PageParser(FLEngine engine) {
        this.engine = engine;
        this.cardProviders = new ArrayList<>();
    }

    @Override
    public Task<FLPageBundle> parse(JSONObject pagesData) {
        TaskCompletionSource<FLPageBundle> source = new TaskCompletionSource<>();
        // A null or empty object fails immediately with code 8, without starting any background
        // work.
        if (pagesData == null || pagesData.length() == 0) {
            source.setException(createPageException(8,
                    "parse, pagesData must not be empty.", null));
            return source.getTask();
        }
        runTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Order matters: pages are stored before the entry is resolved, so resolvePage
                    // can find the entry's stream. If the entry id matches no page id, resolvePage
                    // fails the source with code 8. Any exception thrown while parsing ends as
                    // code -1.
                    String entry = parseEntry(pagesData);
                    parsePages(pagesData);
                    PageRepository.resolvePage(entry, source);
                } catch (Exception exception) {
                    source.setException(createPageException(-1,
                            "parse, Exception when parsing pagesData.", exception));
                }
                return null;
            }
        });
        return source.getTask();
    }

    /**
     * Adds to the existing list; null is ignored.
     */
    public void setCardProviders(List<CardProvider> cardProviders) {
        if (cardProviders != null) {
            this.cardProviders.addAll(cardProviders);
        }
    }

    /**
     * 解析pages数据中的entry字段，必须要有，如果没有或者为空抛出异常
     *
     * @param pages 入参
     * @return entry
     * @throws ParseException 异常类
     */
    public String parseEntry(JSONObject pages) throws ParseException {
        JSONObject routerInfo = pages.optJSONObject("router");
        if (routerInfo == null || routerInfo.length() == 0) {
            throw createParseException("parseEntry, Not found 'router' or empty.");
        }
        String entry = routerInfo.optString("entry");
        if (TextUtils.isEmpty(entry)) {
            throw createParseException("parseEntry, Not found 'entry' or empty.");
        }
        return entry;
    }

    /**
     * 解析pages数据中的pages字段，必须要有，如果没有或者为空抛出异常
     *
     * @param pages 入参
     * @throws ParseException 异常类
     */
    public void parsePages(JSONObject pages) throws ParseException {
        JSONArray pagesArray = pages.optJSONArray("pages");
        if (pagesArray == null || pagesArray.length() == 0) {
            throw createParseException("parsePages, Not found 'pages' or empty.");
        }
        final int size = pagesArray.length();
        // Pages are parsed in array order.
        for (int i = 0; i < size; i++) {
            parsePage(pagesArray.optJSONObject(i));
        }
    }

    /**
     * 解析pages数据中的page字段，必须要有，如果没有或者为空抛出异常
     *  @param pageData 入参
     */
    public void parsePage(JSONObject pageData){
        String pageId = pageData.optString("id");
        if (TextUtils.isEmpty(pageId)) {
            throw createParseException("parsePage, Not found 'id' or empty.");
        }
        // A new data parser per page keeps one page's CSS from reaching the others.
        FLDataParser.Builder flDataParserBuilder = FLDataParser.builder(engine);
        for (CardProvider cardProvider : cardProviders) {
            flDataParserBuilder.addCardProvider(cardProvider);
        }
        JSONObject style = pageData.optJSONObject("style");
        if (style != null && style.length() > 0) {
            flDataParserBuilder.addCSSDefinition(CSSParser.parse(style));
        }

        // parse returns a pending task. The stream is stored before it completes, and consumers
        // attach listeners to it later.
        Task<FLDataStream> stream = flDataParserBuilder.build().parse(pageData);
        // A later page with the same id replaces the earlier page's stream.
        PageRepository.putStream(pageId, stream);
    }

    /**
     * Off the main thread the callable goes to Tasks.call; on the main thread it is submitted to
     * the shared two-thread pool.
     */
    public static <TResult> Task<TResult> runTask(Callable<TResult> callable) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            return Tasks.call(callable);
        }
        return Tasks.callInBackground(ThreadPool.getExecutor(), callable);
    }

    /**
     * Logs the message at error level before returning, so callers only need to set or throw the
     * result.
     */
    public static FLPageException createPageException(int errorCode, String errorMessage, Throwable throwable) {
        FLPageException exception = new FLPageException(errorCode, errorMessage, throwable);
        Log.e(LOG_TAG, exception.getMessage());
        return exception;
    }

    /**
     * Returns rather than throws, so callers write throw createParseException(...).
     */
    public static ParseException createParseException(String msg) throws ParseException {
        Log.e(LOG_TAG, msg);
        return new ParseException(msg);
    }

    public static class ThreadPool {
        /**
         * Fixed at two threads and shared by every PageParser in the process.
         */
        public static final Executor executor = Executors.newFixedThreadPool(2);

        public static Executor getExecutor() {
            return executor;
        }
    }

}
