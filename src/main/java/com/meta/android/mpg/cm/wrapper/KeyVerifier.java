/*
 * Sends the package name and key as an encoded GET query to the URL in a system property. Each
 * call runs on its own thread and posts its outcome to the main looper, so the callback runs only
 * when that looper handles messages. Success means the first response line parses as JSON with
 * errCode 0; anything else goes to onFailure as text.
 */
package com.meta.android.mpg.cm.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.verify.VerifyRequest;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the key-verification server at the setting mpg.cm.verify.url, off the main thread, and
 * answers on the main thread.
 */
final class KeyVerifier {
    static void verify(String packageName, String appKey, VerifyRequest.Callback callback) {
        // Read on the calling thread at call time, so resetting the property right after the call
        // does not redirect a request already started.
        String url = System.getProperty("mpg.cm.verify.url");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "?pkg="
                        + URLEncoder.encode(packageName, "UTF-8") + "&key="
                        + URLEncoder.encode(appKey, "UTF-8")).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    answer = reader.readLine();
                }
                // For example, a refusal line {"errCode":1001,...} is kept whole as errMsg. A line
                // without errCode, with bad JSON, or an empty body whose readLine gives null all
                // throw into the catch.
                answer = new JSONObject(answer).getInt("errCode") == 0 ? null : answer;
            } catch (Exception e) {
                // The class alone, so that the message never holds "errCode".
                answer = "no answer: " + e.getClass().getName();
            }
            String errMsg = answer;
            mainHandler.post(() -> {
                if (errMsg == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(errMsg);
                }
            });
        }).start();
    }
}
