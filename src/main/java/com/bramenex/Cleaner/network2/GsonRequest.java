/*
 * A Volley request that POSTs a JSON string body and parses the reply with Gson into the given
 * class. Volley builds the request from getHeaders, getBodyContentType and getBody. It then calls
 * parseNetworkResponse and hands the parsed object to deliverResponse, which passes it to the
 * listener. Decoding or JSON syntax errors become ParseError results, which Volley sends to the
 * error listener.
 */
package com.bramenex.Cleaner.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private String userAgent;
    private final String body;
    /**
     * Evaluates to application/json; charset=utf-8, the same encoding getBody uses.
     */
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", new Object[]{"utf-8"});

    public GsonRequest(String url, Class<T> clazz, String body, Response.Listener<T> listener, Response.ErrorListener errorListener, String userAgent) {
        // POST, so the body below is always sent.
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        this.userAgent = userAgent;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        String json;
        try {
            // Decodes the bytes with the charset from the Content-Type header; HttpHeaderParser
            // uses ISO-8859-1 when the header names none.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers from the response set how long Volley may keep this entry in its
            // cache.
            result = Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException ex) {
            result = Response.error(new ParseError(ex));
        } catch (JsonSyntaxException ex) {
            result = Response.error(new ParseError(ex));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // A new map is built on each call, so User-Agent is the only header this request adds.
        headers.put("User-Agent", userAgent);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // With a null body, no bytes are sent.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            // Java requires UTF-8 support on every platform, so this branch is not expected to
            // run.
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
            return null;
        }
    }

}
