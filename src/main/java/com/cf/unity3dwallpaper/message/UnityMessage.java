package com.cf.unity3dwallpaper.message;

/**
 * One message between Android and the Unity scene: a code (101 load scene, 102 pause, 103 resume,
 * 104 update scene, 105 screen size; from Unity 1001/1004 loaded, 1002 failed) with a string or two ints.
 */
public class UnityMessage {
    public int msg;
    public String str = "";
    public int int1;
    public int int2;

    public static UnityMessage create(int msg) {
        UnityMessage message = new UnityMessage();
        message.msg = msg;
        return message;
    }

    public UnityMessage setString(String str) {
        this.str = str;
        return this;
    }

    public UnityMessage setInts(int int1, int int2) {
        this.int1 = int1;
        this.int2 = int2;
        return this;
    }
}
