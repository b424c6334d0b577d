// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterActivity): shows a FlutterView for its
// engine (the cached engine named by the "cached_engine_id" extra, else an engine of its own) and attaches the
// engine's plugins to itself while it is in front.
package io.flutter.embedding.android;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;

public class FlutterActivity extends ComponentActivity {
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;
    private FlutterView flutterView;
    private boolean uiDisplayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
        }
        flutterView = new FlutterView(this, getInitialRoute());
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        flutterEngine.getActivityControlSurface().attachToActivity(this, getLifecycle());
        flutterEngine.getLifecycleChannel().appIsResumed();
        if (!uiDisplayed) {
            uiDisplayed = true;
            onFlutterUiDisplayed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    protected void onStop() {
        super.onStop();
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    @Override
    protected void onDestroy() {
        if (((FlutterEngineConnectionRegistry) flutterEngine.getActivityControlSurface()).isAttachedTo(this)) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }
        flutterView.detachFromFlutterEngine();
        if (ownsEngine) flutterEngine.destroy();
        super.onDestroy();
    }

    public void onFlutterUiDisplayed() {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route != null ? route : "/";
    }
}
