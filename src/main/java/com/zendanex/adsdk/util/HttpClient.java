/*
 * Performs one blocking GET and returns the body as UTF-8 text, turning every failure into null so
 * that callers only need to check for null.
 */
package com.zendanex.adsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    /**
     * GETs url. Returns the response text on HTTP 200, else null; any I/O failure also gives
     * null. The second argument is always "" and is not used.
     */
    public static String fetch(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout applies on its own, so a slow server can hold the call for up to 15 s
            // to connect, plus 15 s for each stalled read.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; any status other than 200, other 2xx codes
            // included, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null return and exceptions.
                connection.disconnect();
            }
        }
    }
}
