/*
 * Performs one HTTPS GET and returns its status code and body. The query parameters given at
 * construction are appended to the URL, and the headers map is copied onto the connection. The
 * whole response body is read as UTF-8 text. The stream is closed and the connection dropped in a
 * finally block, even when a step throws.
 */
package app.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {

    /**
     * Starts empty, so callers fill it after construction; entries put here before execute become
     * request headers.
     */
    public final HashMap headers;
    public final String url;
    public final Map<String, String> params;

    public HttpRequest(String url, HashMap hashMap) {
        this.url = url;
        this.params = hashMap;
        this.headers = new HashMap<>();
    }

    /**
     * The map must hold at least one entry, since the first is read without a hasNext check. Keys
     * are appended as they are, and only values are URL-encoded as UTF-8, with a null value
     * becoming an empty string. Example: base "p?x=1" with {a: "b c"} gives "p?x=1&a=b+c". A base
     * without "?" gets "?" instead, and one ending in "&" gets no extra separator.
     */
    public static String buildUrl(String baseUrl, Map map) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        Map.Entry firstEntry = (Map.Entry) iterator.next();
        query.append((String) firstEntry.getKey());
        query.append("=");
        Object value = firstEntry.getValue();
        query.append(value == null ? "" : URLEncoder.encode((String) value, "UTF-8"));
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String prefix = "&" + ((String) entry.getKey()) + "=";
            String encodedValue = "";
            if (entry.getValue() != null) {
                encodedValue = URLEncoder.encode((String) entry.getValue(), "UTF-8");
            }
            query.append(prefix + encodedValue);
        }
        String queryString = query.toString();
        if (queryString.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl.contains("?")) {
            if (!baseUrl.endsWith("&")) {
                queryString = "&".concat(queryString);
            }
            return baseUrl + queryString;
        }
        return baseUrl + "?" + queryString;
    }

    /**
     * Executes the request.
     */
    public final HttpResponse execute() throws IOException {
        HttpsURLConnection urlConnection = null;
        InputStream inputStream = null;
        int httpStatus = 0;
        String body = null;
        try {
            String urlString = buildUrl(url, params);
            Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
            URL url = new URL(urlString);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Both timeouts are in milliseconds, so connecting and each read may wait up to 10
            // seconds.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");

            for (Map.Entry<String, String> stringStringEntry : (Set<Map.Entry<String, String>>) headers.entrySet()) {
                urlConnection.addRequestProperty(
                        stringStringEntry.getKey(),
                        stringStringEntry.getValue());
            }

            urlConnection.connect();
            httpStatus = urlConnection.getResponseCode();
            // For error statuses getInputStream throws, so the IOException leaves execute and no
            // HttpResponse is built; the finally block still releases the connection.
            inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // Copies the body in chunks of up to 8192 chars until read reports -1 at the end
                // of the stream.
                char[] buf = new char[0x2000];
                int rsz = 0;
                StringBuilder sb = new StringBuilder();
                while ((rsz = reader.read(buf)) != -1) {
                    sb.append(buf, 0, rsz);
                }
                body = sb.toString();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return new HttpResponse(httpStatus, body);
    }
}
