// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer, shipped inside a Unity export, not
// served). Plain engine stand-in: an empty FrameLayout that renders no scene; pause/resume/display calls are
// accepted, unload/quit report back through IUnityPlayerLifecycleEvents as the real player does.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.Surface;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    /** Messages to the scene's GameObjects: no scene runs here, so nothing receives them. */
    public static void UnitySendMessage(String gameObject, String method, String message) {}

    public void pause() {}
    public void resume() {}
    public void kill() {}

    public void unload() {
        if (lifecycleEvents != null) lifecycleEvents.onUnityPlayerUnloaded();
    }

    public void quit() {
        if (lifecycleEvents != null) lifecycleEvents.onUnityPlayerQuitted();
    }

    public boolean displayChanged(int display, Surface surface) { return true; }
    public boolean injectEvent(InputEvent event) { return false; }
    public void windowFocusChanged(boolean hasFocus) {}
    public void configurationChanged(Configuration configuration) {}
}
