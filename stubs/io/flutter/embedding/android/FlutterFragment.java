// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterFragment): shows a FlutterView for its
// engine (the cached engine named by the "cached_engine_id" argument, else an engine of its own) and attaches the
// engine's plugins to its activity while it is resumed.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    public static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;
    private FlutterView flutterView;
    private boolean uiDisplayed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String cachedEngineId = getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID);
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            ownsEngine = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(requireContext(), getInitialRoute());
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        flutterEngine.getActivityControlSurface().attachToActivity(requireActivity(), requireActivity().getLifecycle());
        flutterEngine.getLifecycleChannel().appIsResumed();
        if (!uiDisplayed) {
            uiDisplayed = true;
            onFlutterUiDisplayed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flutterView.detachFromFlutterEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownsEngine) flutterEngine.destroy();
    }

    public void onFlutterUiDisplayed() {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getInitialRoute() {
        String route = getArguments() == null ? null : getArguments().getString("initial_route");
        return route != null ? route : "/";
    }
}
