/*
 * Lets a WebView-style ValueCallback receive files picked in the system document picker, asking
 * for storage permission first when needed. A caller stores the callback with setFilePathCallback,
 * and control then runs from onCreate, optionally through the permission request and
 * onRequestPermissionsResult, to openPicker and finally onActivityResult. The picked Uris, or null
 * on cancel or denial, go to the stored callback, which is then cleared before the activity
 * finishes.
 */
package com.cf.balalaper.modules.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;

import com.cf.balalaper.utils.UriUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumDelegateActivity extends Activity {
    /**
     * Static, so it must be set through setFilePathCallback before a result arrives, or
     * the result is not delivered. It is cleared after each delivery.
     */
    private static ValueCallback<Uri[]> filePathCallback;

    private void openPicker() {
        // Only the first entry is used as the picker type. An empty array finishes without calling
        // or clearing the callback.
        String[] mimeTypes = getIntent().getStringArrayExtra("EXT_TYPES");
        if (mimeTypes.length == 0) {
            finish();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setType(mimeTypes[0]);
            intent.setAction("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            // onActivityResult does not check this request code, so any result that reaches it is
            // delivered to the callback.
            startActivityForResult(intent, 1000);
        } catch (Exception unused) {
        }
    }

    public static void setFilePathCallback(ValueCallback<Uri[]> valueCallback) {
        filePathCallback = valueCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] uris = null;
        // If the pick is cancelled or the data is missing, the callback receives null.
        if (resultCode == RESULT_OK && intent != null) {
            try {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result arrives as ClipData, and each item's Uri is copied in
                // order.
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // A present data string replaces any ClipData array, so the result then has
                // exactly one element: intent.getData() passed through UriUtils.resolvePath twice.
                if (dataString != null) {
                    uris = new Uri[]{UriUtils.resolvePath(this, UriUtils.resolvePath(this, intent.getData()))};
                }
            } catch (Exception e) {
                // When resolving fails, whatever uris held before the exception is still
                // delivered.
                e.printStackTrace();
            }
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
        }
        // Cleared even if it was already null, so a later result delivers nothing unless
        // setFilePathCallback is called again.
        filePathCallback = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Below API 23, permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openPicker();
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Asks for write and read together under code 1001, although only read was checked
            // above. The answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1001);
        } else {
            openPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Looks READ_EXTERNAL_STORAGE up by name in the returned array.
            int readPermissionIndex = new ArrayList(Arrays.asList(permissions)).indexOf("android.permission.READ_EXTERNAL_STORAGE");
            // READ_EXTERNAL_STORAGE is at index 1 of the request array. Unless it is there and
            // granted, the callback receives null and the activity finishes.
            if (readPermissionIndex <= 0 || grantResults[readPermissionIndex] != PackageManager.PERMISSION_GRANTED) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
                finish();
                return;
            }
            // Read was granted, so the flow continues exactly as when the permission was already
            // held.
            openPicker();
        }
    }
}
