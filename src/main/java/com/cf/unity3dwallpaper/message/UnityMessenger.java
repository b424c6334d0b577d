package com.cf.unity3dwallpaper.message;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends UnityMessages to the scene as JSON (UnitySendMessage) and hands messages the scene sends
 * back (onUnityMessage, called from the Unity side) to every registered callback.
 */
public final class UnityMessenger {

    public interface Callback {
        void onMessage(UnityMessage message);
    }

    private static final Gson GSON = new Gson();
    private static final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private UnityMessenger() {}

    public static void register(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public static void unregister(Callback callback) {
        callbacks.remove(callback);
    }

    public static void send(UnityMessage message) {
        UnityPlayer.UnitySendMessage("UnityMessenger", "OnAndroidMessage", GSON.toJson(message));
    }

    /** Entry point for the Unity scene. */
    public static void onUnityMessage(String json) {
        UnityMessage message = GSON.fromJson(json, UnityMessage.class);
        if (message == null) return;
        for (Callback callback : callbacks) callback.onMessage(message);
    }
}
