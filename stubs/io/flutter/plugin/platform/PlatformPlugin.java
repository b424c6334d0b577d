// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformPlugin): the system UI requests of Dart
// (status bar, orientation...), none of which arrive here.
package io.flutter.plugin.platform;

public class PlatformPlugin {
    public void updateSystemUiOverlays() {
    }

    public void destroy() {
    }
}
