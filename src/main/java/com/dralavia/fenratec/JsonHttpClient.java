/*
 * Sends name/value pairs to a URL and parses the whole reply as one JSON object. The pairs are
 * URL-encoded once, then written as a POST body or, for any other method, appended as a query
 * string. The reply's lines are joined and handed to JSONObject. Network and parse failures come
 * back as null, while an unknown host is rethrown.
 */
package com.dralavia.fenratec;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends form-encoded parameters and reads the reply as one JSON object.
 */
public class JsonHttpClient {

    /**
     * Returns null when the reply can't be had or isn't JSON. An unknown host is thrown to the
     * caller.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
            throws UnknownHostException {
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                // Pairs are joined with & and both halves are UTF-8 URL-encoded, with a null value
                // sent as empty; a=1 and b="x y" give a=1&b=x+y.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean isPost = "POST".equals(method);
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(isPost || form.length() == 0 ? url : url + "?" + form).openConnection();
            try {
                connection.setRequestMethod(method);
                if (isPost) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                StringBuilder reply = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) reply.append(line).append('\n');
                }
                return new JSONObject(reply.toString());
            } finally {
                // Runs after both a return and a thrown error, so the connection is released
                // either way.
                connection.disconnect();
            }
        } catch (UnknownHostException e) {
            // UnknownHostException is an IOException, so it is caught first to reach the caller
            // instead of becoming null.
            throw e;
        } catch (IOException | JSONException e) {
            // An error status makes getInputStream throw IOException, and an empty or non-object
            // reply makes JSONObject throw JSONException, so all of these log and return null.
            Log.e("JsonHttpClient", "No reply from " + url, e);
            return null;
        }
    }
}
