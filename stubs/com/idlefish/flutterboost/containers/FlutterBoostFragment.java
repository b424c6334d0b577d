// Stand-in for FlutterBoost (com.idlefish.flutterboost.containers.FlutterBoostFragment): a fragment container on
// the shared engine that shows a plain placeholder with its page's name (url). Made by CachedEngineFragmentBuilder.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.idlefish.flutterboost.FlutterBoost;
import io.flutter.embedding.android.FlutterFragment;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlutterBoostFragment extends FlutterFragment implements FlutterViewContainer {
    private final String who = UUID.randomUUID().toString();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterBoost.instance().getPlugin().onContainerCreated(this);
    }

    @Override
    public void onDestroy() {
        FlutterBoost.instance().getPlugin().onContainerDestroyed(this);
        super.onDestroy();
    }

    @Override
    public String getInitialRoute() {
        return getUrl();
    }

    @Override
    public String getUrl() {
        return requireArguments().getString(FlutterBoostActivity.EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getUrlParams() {
        return (Map<String, Object>) requireArguments().getSerializable(FlutterBoostActivity.EXTRA_URL_PARAM);
    }

    @Override
    public String getUniqueId() {
        String uniqueId = requireArguments().getString(FlutterBoostActivity.EXTRA_UNIQUE_ID);
        return uniqueId != null ? uniqueId : who;
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(FlutterBoostActivity.ACTIVITY_RESULT_KEY, new HashMap<>(result));
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url = "/";
        private HashMap<String, Object> urlParams;
        private String uniqueId;

        public CachedEngineFragmentBuilder() {
            this(FlutterBoostFragment.class);
        }

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            urlParams = params instanceof HashMap ? (HashMap<String, Object>) params : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID);
                args.putString(FlutterBoostActivity.EXTRA_URL, url);
                args.putSerializable(FlutterBoostActivity.EXTRA_URL_PARAM, urlParams);
                args.putString(FlutterBoostActivity.EXTRA_UNIQUE_ID, uniqueId);
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
