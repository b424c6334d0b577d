package com.cf.unity3dwallpaper;

/**
 * Scene-load events posted on LiveEventBus key "UNITY_WALLPAPER_EVENT".
 */
public enum LoadSceneCallbackType {
    Load(0), Success(1), Fail(2);

    private final int value;

    LoadSceneCallbackType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
