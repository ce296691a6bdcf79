/*
 * Fetches the remote ad parameter JSON on a new background thread and reports either the response
 * body or a status code to a listener.
 */
package com.velsavex.jni;

import android.app.Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 远程广告参数：在子线程 GET 本地配置 ad_param_url
 */
public class AdParamUtil {
    public interface RequestListener {
        void onSuccess(String json);

        void onFail(int code);
    }

    /**
     * The listener runs on that background thread, not the main thread, so callers that touch
     * views must switch threads themselves.
     */
    public static void requestConfig(Activity activity, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(JNIHelper.getLocalConfigStr("ad_param_url")).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    code = connection.getResponseCode();
                    // Only HTTP 200 reads a body; any other status goes to onFail with that code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                    }
                } catch (Exception e) {
                    // A missing or malformed URL, a timeout or any I/O error is reported as
                    // onFail(-1).
                    code = -1;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                // The connection is already closed at this point; an empty 200 body still counts
                // as success.
                if (body != null) {
                    listener.onSuccess(body);
                } else {
                    listener.onFail(code);
                }
            }
        }).start();
    }
}
