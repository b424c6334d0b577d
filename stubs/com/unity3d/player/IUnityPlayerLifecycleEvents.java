// Stand-in for the Unity engine's player library (com.unity3d.player, shipped inside a Unity export, not served):
// plain engine stand-in, called members only.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();
    void onUnityPlayerQuitted();
}
