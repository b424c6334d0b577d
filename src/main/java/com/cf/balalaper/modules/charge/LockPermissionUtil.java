/*
 * Checks device-specific grants for lock-screen display and background activity starts, plus the
 * write-settings grant. The brand is detected by a substring test on Build.BRAND, or by a
 * reflective OS probe. Each check then takes one of two routes: hidden AppOpsManager methods
 * called through reflection, or a vendor content provider queried for this package's row.
 * Unmatched devices count as permitted. The open and request methods only launch settings screens,
 * so the outcome is known only when a check runs again.
 */
package com.cf.balalaper.modules.charge;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class LockPermissionUtil {
    public static String TAG = "LockPermissionUtil";

    /**
     * 是否小米设备
     *
     * @return true ：小米设备
     */
    public static boolean isXiaomiDevice() {
        return isBrand("xiaomi") || isBrand("redmi");
    }

    /**
     * Branch order decides the result: a device matching several branches uses only the first. For
     * example, a brand passing isXiaomiDevice never reaches the OS probe.
     */
    public static boolean checkLockPermission(Context context) {
        if (isXiaomiDevice()) {
            return checkXiaomiOp(context);
        } else if (isVivoDevice()) {
            return checkVivoBgStart(context);
        } else if (isHuaweiDevice() || isHarmonyOs()) {
            return isHuaweiOpAllowed(context);
        }
        return true;
    }

    public static boolean isBrand(String brand) {
        // Lowercases the brand and tests for a substring, so the argument must be lowercase.
        // "Redmi" matches isBrand("redmi") but not isBrand("Redmi").
        return Build.BRAND.toLowerCase().contains(brand);
    }

    /**
     * 判断是否是VIVO设备
     *
     * @return true：VIVO设备
     */
    public static boolean isVivoDevice() {
        return isBrand("vivo");
    }

    /**
     * Only two branches exist here, so devices matched by isHuaweiDevice also get true.
     */
    public static boolean checkBackgroundPermission(Context context) {
        if (isXiaomiDevice()) {
            return checkBackgroundOp(context);
        } else if (isVivoDevice()) {
            return checkVivoLockScreen(context);
        }
        return true;
    }

    public static boolean isHuaweiDevice() {
        return isBrand("huawei");
    }

    public static boolean isHuaweiOpAllowed(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int result = AppOpsManager.MODE_IGNORED;
        try {
            Method method = ops.getClass().getMethod("checkHwOpNoThrow", int.class, int.class, String.class);
            result = (int) method.invoke(ops, 100000, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "not support");
            // A missing or failing hidden method counts as allowed here, the opposite of
            // checkXiaomiOp's fallback.
            return true;
        }
        // Only MODE_ALLOWED passes; every other mode reads as denied.
        return result == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 打开应用权限设置界面
     *
     */
    public static void openAppPermissionSettings(Context context) {

        // The vendor screen is opened by explicit component with the package name as an extra. If
        // that launch fails, the error is only logged and no fallback screen opens.
        if (isVivoDevice()) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName localComponentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity");
                intent.setComponent(localComponentName);
                intent.putExtra("packagename", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:" + context.getPackageName());
            localIntent.setData(uri);
            context.startActivity(localIntent);
        }
    }

    public static boolean isHarmonyOs() {
        try {
            // Class.forName throws when the class is absent, and the catch turns that into false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // The comparison ignores case, and a null result counts as not matching.
            return osBrand != null && "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取VIVO设备后台弹出界面的权限状态
     *
     * @return 权限允许状态（0：允许，否则：禁止）
     */
    public static int getVivoBgStartState(Context context) {
        String pkName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String[] selectionArgs = new String[]{pkName};
        try {
            // Selects this package's row from the vendor provider. Both the null-cursor path and
            // the exception path fall through to 1.
            Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int userModeIndex = cursor.getColumnIndex("currentstate");
                    // The result is the currentstate column of the first matching row.
                    int userMode = cursor.getInt(userModeIndex);
                    cursor.close();
                    return userMode;
                } else {
                    cursor.close();
                    // No row for this package yields 1, the same value as denied.
                    return 1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 获取VIVO设备锁屏界面的权限状态
     *
     * @return 权限允许状态（0：允许，否则：禁止）
     */
    public static int getVivoLockScreenState(Context context) {
        // Same lookup as getVivoBgStartState against a different provider path. Empty, null or
        // failing queries again yield 1.
        String pkName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        String[] selectionArgs = new String[]{pkName};
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int userModeIndex = cursor.getColumnIndex("currentstate");
                    int userMode = cursor.getInt(userModeIndex);
                    cursor.close();
                    return userMode;
                } else {
                    cursor.close();
                    return 1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static void requestWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission;
            permission = Settings.System.canWrite(context);
            // Opens the screen only when the grant is missing and does not wait for the user, so
            // read the outcome later with canWriteSettings.
            if (!permission) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        }
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            // Before API 23 there is no runtime grant to check, so this reports true.
            return true;
        }
    }

    private static boolean checkXiaomiOp(Context context) {
        int OP_SHOW_WHEN_LOCKED = 10021;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int result = AppOpsManager.MODE_IGNORED;
        try {
            Method method = manager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            result = (int) method.invoke(manager, OP_SHOW_WHEN_LOCKED, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "not support");
            // A missing hidden method counts as denied here.
            return false;
        }
        return result == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 检查VIVO设备的后台弹出界面权限是否允许
     *
     * @return 权限允许状态（true：允许，否则：禁止）
     */
    private static boolean checkVivoBgStart(Context context) {
        // The 1 returned on any failed lookup makes this false.
        return getVivoBgStartState(context) == 0;
    }

    /**
     * 检查小米设备的后台启动界面权限是否允许
     *
     * @return 权限允许状态（true：允许，否则：禁止）
     */
    private static boolean checkBackgroundOp(Context context) {
        String OP_BACKGROUND_START_ACTIVITY = "10020";
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int result = AppOpsManager.MODE_IGNORED;
        try {
            // Parsing sits inside the try, so a malformed op code is caught along with reflection
            // errors and yields false.
            int OP_BG_START_ACTIVITY = Integer.parseInt(OP_BACKGROUND_START_ACTIVITY);
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            result = (int) method.invoke(ops, OP_BG_START_ACTIVITY, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result == AppOpsManager.MODE_ALLOWED;
    }

    private static boolean checkVivoLockScreen(Context context) {
        // As with checkVivoBgStart, a failed lookup reads as denied.
        return getVivoLockScreenState(context) == 0;
    }

}
