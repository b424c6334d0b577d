/*
 * Produces page bundles asynchronously, either from a JSON object already in hand or by fetching a
 * page through an FLPageLoadService and parsing the response. Both paths build an FLPageParser
 * from the engine of the given context, seeded with every card provider in the engine config. Each
 * path reports its outcome through a TaskCompletionSource whose task is returned at once. Callers
 * create a loader with one of the static factories and then call loadBundle; each call starts a
 * fresh load.
 */
package com.huawei.page.parser;

import android.content.Context;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.CardProvider;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.request.api.PageRequestBuilder;
import com.huawei.page.request.api.PageResponse;
import com.huawei.page.request.service.FLPageLoadService;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public abstract class FLPageBundleLoader {

    public static final String LOG_TAG = "FLPageBundleLoader";

    /**
     * Returns a task that completes with the parsed bundle or fails with the load or parse error.
     */
    public abstract Task<FLPageBundle> loadBundle();

    /**
     * Builds a new parser on every call; nothing is cached between calls.
     */
    public static FLPageParser getPageParser(FLEngine engine) {
        return createPageParser(engine);
    }

    public static FLPageParser createPageParser(FLEngine engine) {
        FLPageParser.Builder builder = FLPageParser.builder(engine);
        // A null provider list leaves the builder with no extra providers rather than failing.
        List<CardProvider> cardProviders = engine.getConfig().getCardProvider();
        if (cardProviders != null) {
            for (CardProvider cardProvider : cardProviders) {
                builder.addCardProvider(cardProvider);
            }
        }
        return builder.build();
    }

    public static FLPageBundleLoader createBundleFromNetworkLoader(Context context, String pageId) {
        return createBundleFromNetworkLoader(context, pageId, null);
    }

    public static FLPageBundleLoader createBundleFromNetworkLoader(Context context, String pageId, FLPageLoadService service) {
        return createBundleFromNetworkLoader(context, pageId, service, null);
    }

    public static FLPageBundleLoader createBundleFromNetworkLoader(Context context, String pageId,
                                                                   FLPageLoadService service, FLCardData params) {
        // When no service is passed, falls back to the one registered on the engine for this
        // context. If neither exists, requireNonNull throws NullPointerException here, at creation
        // time rather than at load time.
        if (service == null) {
            FLEngine engine = FLEngine.getInstance(context);
            service = engine.getService(FLPageLoadService.class);
        }
        Objects.requireNonNull(service, "must register FLPageLoadService before call it");
        return new NetworkPageBundleLoader(context, pageId, service, params);
    }

    public static FLPageBundleLoader createJsonLoader(Context context, JSONObject data) {
        return new FLPageBundleLoader() {
            @Override
            public Task<FLPageBundle> loadBundle() {
                TaskCompletionSource<FLPageBundle> source = new TaskCompletionSource<>();
                // The engine is looked up when loadBundle runs, not when the loader is created.
                FLPageParser pageParser = getPageParser(FLEngine.getInstance(context));
                pageParser.parse(data)
                        .addOnSuccessListener(source::setResult)
                        .addOnFailureListener(e -> {
                            final String logMessage = "createPageParser parse pageData failed, failure message: " + e.getMessage();
                            Log.w(LOG_TAG, logMessage);
                            // Parse failures are wrapped in FLPageException with code -1, keeping
                            // the original exception as the cause.
                            source.setException(new FLPageException(-1, logMessage, e));
                        });
                return source.getTask();
            }
        };
    }

    /**
     * Holds the request inputs in public mutable fields that are read each time loadBundle runs,
     * so changing them between calls affects the next request.
     */
    public static class NetworkPageBundleLoader extends FLPageBundleLoader {

        public Context context;
        public String pageId;
        public FLPageLoadService service;
        public FLCardData params;

        public NetworkPageBundleLoader(Context context, String pageId, FLPageLoadService service, FLCardData params) {
            this.context = context;
            this.pageId = pageId;
            this.service = service;
            this.params = params;
        }

        /**
         * Second stage of loadBundle: runs only after the service returned a response, and parses
         * that response's JSON with a freshly built parser.
         */
        private void parseResponse(TaskCompletionSource<FLPageBundle> source,
                                   PageResponse response) {
            FLPageParser pageParser = getPageParser(FLEngine.getInstance(context));
            pageParser.parse(response.getResponseJSON())
                    .addOnSuccessListener(source::setResult)
                    .addOnFailureListener(e -> onParseFailure(source, e));
        }

        private void onParseFailure(TaskCompletionSource<FLPageBundle> source,
                                    Exception e) {
            final String logMessage = "createBundleFromNetworkLoader failed," +
                    " pageId: " +
                    pageId +
                    ", parse failure message: " +
                    e.getMessage();
            // Unlike the JSON loader, this path passes the parse exception through unwrapped.
            source.setException(e);
            Log.w(LOG_TAG, logMessage);
        }

        @Override
        public Task<FLPageBundle> loadBundle() {
            TaskCompletionSource<FLPageBundle> source = new TaskCompletionSource<>();
            // The request carries only the page id, and params go to the service separately. Load
            // failures go straight to the returned task; parse failures reach it through
            // onParseFailure.
            service.load(context, new PageRequestBuilder(pageId).build(), params)
                    .addOnSuccessListener(response -> parseResponse(source, response))
                    .addOnFailureListener(source::setException);
            return source.getTask();
        }
    }

}
