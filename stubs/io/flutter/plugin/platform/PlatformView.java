// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformView): a native view shown inside Flutter.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
