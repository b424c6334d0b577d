/*
 * Holds process-wide player settings in static fields, plus small helpers used around Flutter
 * method calls. loadConfig reads the log switch from the Flutter shared-preferences store and
 * flags small screens, and both flags keep whatever value was last set.
 */
package com.zenlavex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;

import java.security.MessageDigest;

public class PlayerConfig {
    public static String exoPlayerType = "exo_player";
    public static String ijkHardPlayerType = "ijk_hard_player";
    public static String ijkSoftPlayerType = "ijk_soft_player";
    public static boolean logEnabled;
    public static boolean lowResolutionDevice;

    /**
     * Returns defValue only when call.argument throws; otherwise its result comes back as is, even
     * when that result is null.
     */
    public static <T> T getArgument(MethodCall call, String key, T defValue) {
        try {
            return call.argument(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Encodes the 16-byte digest as uppercase hex, two characters per byte, giving 32 characters;
     * any failure yields an empty string.
     */
    public static String computeMd5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("utf-8"));
            char[] charArray = "0123456789ABCDEF".toCharArray();
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension: byte 0xA5 is -91, the shift gives -6, and & 15
                // leaves 10, which picks 'A'; the low nibble 5 picks '5'.
                sb.append(charArray[(b >> 4) & 15]);
                sb.append(charArray[b & 15]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void loadConfig(Context context) {
        // The "flutter." key prefix matches how Flutter's shared_preferences plugin names entries
        // in this file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        logEnabled = sharedPreferences.getBoolean("flutter.cfwp_setting_preview_player_log", false);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Compares the total pixel count with the threshold: a 1080 by 2400 screen gives 2,592,000
        // and is not flagged. The flag is only ever set to true here, never cleared.
        if (displayMetrics.widthPixels * displayMetrics.heightPixels <= 777600) {
            lowResolutionDevice = true;
        }
        Log.i("player", "预览播放全局配置 开启日志: " + logEnabled + " 低分辨率设备: " + lowResolutionDevice);
    }
}
