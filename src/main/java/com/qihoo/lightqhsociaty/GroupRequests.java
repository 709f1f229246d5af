/*
 * Sends GET requests to the group server for four markers (init, checkunion, get_fans_status,
 * mvto_gh), each on its own new thread, and delivers the outcome to a ResponseListener through the
 * main looper. The public methods only pick the marker and which of the Q/T cookie and the qid
 * query parameter to send. request builds the URL from AppConfig.apiUrl, the marker and the
 * optional query, and read collects the body. AppConfig.apiUrl is read when each thread runs, so
 * changing it (as TestServer does) redirects later requests.
 */
package com.qihoo.lightqhsociaty;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.lightqhsociaty.http.ResponseData;
import com.qihoo.lightqhsociaty.http.ResponseListener;
import com.qihoo.lightqhsociaty.util.AppConfig;
import com.qihoo.lightqhsociaty.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to AppConfig.apiUrl + marker on their own threads; the result comes back on the main
 * thread: onFinish for HTTP 200, else onFail, with a null body when nothing came back.
 */
public class GroupRequests {

    public static void requestInitData(ResponseListener listener) {
        request("init", null, null, null, listener);
    }

    public static void checkUnion(String q, String t, ResponseListener listener) {
        request("checkunion", q, t, null, listener);
    }

    /**
     * Only get_fans_status and mvto_gh pass a qid, so only they get a query string.
     */
    public static void requestFansStatus(String q, String t, String qid, ResponseListener listener) {
        request("get_fans_status", q, t, qid, listener);
    }

    public static void moveToGuild(String q, String t, String qid, ResponseListener listener) {
        request("mvto_gh", q, t, qid, listener);
    }

    private static void request(String marker, String q, String t, String qid, ResponseListener listener) {
        new Thread(() -> {
            boolean ok = false;
            String body = null;
            try {
                String query = qid == null ? "" : "?qid=" + URLEncoder.encode(qid, "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.apiUrl + marker + query).openConnection();
                if (q != null) {
                    // Only q decides whether the cookie is sent; t is concatenated as given.
                    conn.setRequestProperty("Cookie", "Q=" + q + "; T=" + t);
                }
                // getResponseCode sends the request; any status but 200, other 2xx codes included,
                // counts as failure, and its body is read from the error stream.
                ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                body = read(ok ? conn.getInputStream() : conn.getErrorStream());
            } catch (IOException e) {
                // If the body read throws after a 200, ok stays true and onFinish gets a null
                // body; a failure before the status is known gives onFail with a null body.
                Logger.log("GroupRequests", marker + " failed: " + e);
            }
            // The lambda below needs effectively final copies, hence success and responseData.
            boolean success = ok;
            ResponseData responseData = new ResponseData(body);
            // Listeners run on the UI thread, and in Robolectric only when the main looper is
            // idled.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    listener.onFinish(responseData, marker);
                } else {
                    listener.onFail(responseData, marker);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can be null when the server sent no body, which yields a null body
        // instead of an exception.
        if (in == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            // Lines are joined without their terminators, so a multi-line body loses its line
            // breaks.
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
        }
        return body.toString();
    }
}
