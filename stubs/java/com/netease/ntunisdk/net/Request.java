/* Stand-in for the UniSDK network library (not served by any registry): an HTTP request's parts. */
package com.netease.ntunisdk.net;

import java.util.HashMap;

public class Request {
    protected final String method;
    protected final String url;
    protected HashMap<String, String> headers = new HashMap<String, String>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getData() {
        return null;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
