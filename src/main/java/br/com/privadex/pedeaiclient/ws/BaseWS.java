/*
 * Common HTTP client for the service classes: a subclass names its service, getBaseURL builds the
 * address from it, and get or post send the request through request, which returns the response
 * body as text. GET parameters become an encoded query string, and POST data becomes a JSON body,
 * either wrapped under a root key or built flat from a map. Errors are split by status so callers
 * can show a server's validation message apart from other failures.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.exceptions.ValidateException;
import br.com.privadex.pedeaiclient.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the web service clients: JSON over HTTP, UTF-8. The system property pedeai.server
 * ("host:port") points the app at another server than Config's.
 */
public abstract class BaseWS {
    protected String response;

    public abstract String getService();

    public String getBaseURL() {
        // Uses the system property if it is set and Config's host and port otherwise, and ends in
        // a slash so callers append only the resource path.
        return "http://" + System.getProperty("pedeai.server", Config.IP_SERVER + ":" + Config.PORT) + "/" + getService() + "/";
    }

    public String get(String url) throws IOException, JSONException, ValidateException {
        return request("GET", url, null);
    }

    public String get(String url, LinkedHashMap<String, Object> params) throws IOException, JSONException, ValidateException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Keys and values are URL-encoded in the map's insertion order, the first joined with
            // '?' and the rest with '&': a=1 and b="x y" give "?a=1&b=x+y". A null value is sent
            // as "null", and an empty map adds nothing.
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return get(url + query);
    }

    public String post(String url, JSONObject json, String root) throws IOException, JSONException, ValidateException {
        // The object is nested under root, so root "user" sends {"user":{...}}.
        return request("POST", url, new JSONObject().put(root, json).toString());
    }

    public String post(String url, LinkedHashMap<String, Object> params) throws IOException, JSONException, ValidateException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return request("POST", url, json.toString());
    }

    /**
     * A 4xx whose body carries {"message": ...} becomes a ValidateException; any other non-2xx
     * status an IOException.
     */
    private String request(String method, String url, String body) throws IOException, ValidateException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Accept", "application/json");
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
        }
        int status = conn.getResponseCode();
        // Answers below 400 are read from the input stream and the rest from the error stream,
        // which may be null and then reads as empty text.
        String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
        conn.disconnect();
        if (status / 100 == 2) {
            return text;
        }
        // Only a 4xx whose body is JSON with a non-empty message becomes a ValidateException, with
        // the status as text: 422 with {"message":"x"} gives ValidateException("422","x"). A 4xx
        // without JSON, and any 3xx or 5xx, ends in the IOException below.
        if (status / 100 == 4) {
            String message = "";
            try {
                message = new JSONObject(text).optString("message");
            } catch (JSONException e) {
                // corpo sem JSON: vira IOException abaixo
            }
            if (message.length() > 0) {
                throw new ValidateException(String.valueOf(status), message);
            }
        }
        throw new IOException("HTTP " + status + " em " + url);
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; is != null && (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        if (is != null) {
            is.close();
        }
        // The bytes are collected first and decoded once, so a UTF-8 character split across two
        // 4096-byte reads comes out whole.
        return out.toString("UTF-8");
    }
}
