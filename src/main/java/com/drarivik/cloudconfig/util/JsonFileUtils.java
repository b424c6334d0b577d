/*
 * Reads and writes JSON objects as files. readJsonFile joins the file's lines and parses them,
 * returning null for a null or empty file or on any read or parse error. writeJsonFile turns the
 * object into bytes and hands them to writeStreamToFile. writeStreamToFile replaces the target
 * file, copies the stream into it, flushes and syncs it, and reports success as a boolean.
 * deleteFile counts an already absent file as deleted.
 */
package com.drarivik.cloudconfig.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JsonFileUtils {

    public static boolean writeJsonFileByPath(JSONObject objJson, String path) {
        return writeJsonFile(objJson, new File(path));
    }

    public static JSONObject readJsonFileByPath(String path) {
        JSONObject objJson = null;
        // A null or empty path returns null without touching the disk.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return readJsonFile(file);
        }

        return objJson;
    }

    public static boolean deleteFile(String path) {
        boolean isDeleted = false;

        if (TextUtils.isEmpty(path)) {
            return isDeleted;
        }
        File file = new File(path);
        if (file.exists()) {
            isDeleted = file.delete();
        } else {
            // A missing file counts as deleted, so callers get true either way.
            isDeleted = true;
        }

        return isDeleted;
    }

    public static JSONObject readJsonFile(File file) {
        JSONObject objJson = null;
        if (file == null) {
            return objJson;
        }

        FileReader fileReader = null;
        BufferedReader bufReader = null;
        try {
            StringBuffer strBuffer = new StringBuffer();
            fileReader = new FileReader(file);
            bufReader = new BufferedReader(fileReader);

            String strLine;
            while ((strLine = bufReader.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with nothing between them.
                strBuffer.append(strLine);
            }
            if (strBuffer.length() > 0) {
                // Malformed text throws JSONException, which the catch below swallows, and null is
                // returned.
                objJson = new JSONObject(strBuffer.toString());
            }
        } catch (Exception exc) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }

            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
        }

        return objJson;
    }

    public static boolean writeStreamToFile(InputStream input, File file) {
        try {
            // The result of delete is not checked. FileOutputStream then creates the file or
            // truncates it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream output = new FileOutputStream(file);

            try {
                byte[] buffer = new byte[4096];
                int n = 0;
                // Copies 4096-byte chunks until read returns -1.
                while ((n = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                // Runs even when copying threw. The IOException then reaches the outer catch and
                // false is returned.
                output.flush();
                try {
                    // sync pushes the data to the storage device. A failed sync still lets close
                    // run, and the method returns true.
                    output.getFD().sync();
                } catch (IOException e) {
                    // a failed sync is ignored
                }
                output.close();
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeJsonFile(JSONObject objJson, File file) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. A null objJson
        // throws NullPointerException here.
        ByteArrayInputStream sbis = new ByteArrayInputStream(objJson.toString()
                .getBytes());
        try {
            return writeStreamToFile(sbis, file);
        } finally {
            try {
                sbis.close();
            } catch (Exception e) {
            }
        }
    }

}
