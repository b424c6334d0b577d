// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.activity.ActivityControlSurface): attaches
// an engine's ActivityAware plugins to the activity that shows it.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity, Lifecycle lifecycle);

    void detachFromActivity();
}
