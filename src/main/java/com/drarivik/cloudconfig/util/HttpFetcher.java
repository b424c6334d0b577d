/*
 * Downloads a URL's body as text by HTTP GET, retrying through recursion up to maxTry attempts in
 * total. Each attempt opens a new connection, reads the whole body when the status is 200 to 207,
 * and closes the connection and reader in finally. Any exception, any other status or an empty
 * body counts as a failed attempt. Returns null when every attempt fails or the arguments are
 * invalid.
 */
package com.drarivik.cloudconfig.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    public static String fetchWithRetry(String url, int timeout, int maxTry) {
        String text = null;
        // Also ends the recursion: maxTry reaches 0 and null comes back without a request.
        if (url == null || timeout <= 0 || maxTry <= 0) {
            return text;
        }
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            // The timeout is in milliseconds and applies to connecting and to each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "utf8");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);

            connection.connect();

            int responseCode = connection.getResponseCode();
            String returnStr = null;
            // Any other status leaves text null, which triggers a retry below.
            if (responseCode >= 200 && responseCode <= 207) {
                StringBuilder res = new StringBuilder();
                char[] buffer = new char[1024];
                int nreadBytes = 0;
                // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // read returns -1 at the end of the stream, and a read of 0 chars appends nothing.
                while ((nreadBytes = reader.read(buffer)) >= 0) {
                    if (nreadBytes > 0) {
                        res.append(buffer, 0, nreadBytes);
                    }
                }

                // An empty body leaves returnStr null, so it is treated as a failure and retried.
                if (res.length() > 0)
                returnStr = res.toString();

                text = returnStr;
            }

        } catch (Exception e) {
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        if (text == null) { // 下载失败，重试
            // Retries at once with no delay. For example, maxTry 3 allows at most three requests,
            // with calls for 3, 2 and 1, and then 0 returns null.
            text = fetchWithRetry(url, timeout, maxTry - 1);
        }
        return text;
    }

}
