/*
 * Decodes a Volley response body into a String and attaches cache metadata from the response
 * headers, but keeps large bodies out of the cache.
 */
package com.dorlelor.adsdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public class GZipRequest extends StringRequest {

    public GZipRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public GZipRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // large responses are not cached
        if (response.data.length > 10000) {
            // A 10001-byte body marks the request as not cacheable, while a body of exactly 10000
            // bytes can still be cached.
            setShouldCache(false);
        }
        // The bytes are decoded with the platform default charset, not the charset from the
        // Content-Type header.
        String parsed = new String(response.data);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
