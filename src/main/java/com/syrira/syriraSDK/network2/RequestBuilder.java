/*
 * Fluent builder that gathers the settings for one HTTP call and hands them to an HttpRequestTask.
 * Each setter stores a value and returns the builder for chaining. execute builds a new task from
 * the current values, sets the URL-decoding flag and callback on it, then starts it.
 */
package com.syrira.syriraSDK.network2;

import java.util.Map;

public class RequestBuilder {

    private HttpMethod method;
    private String path;
    private Object body;
    private Map<String,String> params;
    private Map<String,String> headers;
    private ResponseFormat format;
    private ResponseCallback callback;
    private String baseUrl;
    /**
     * Defaults to false when setDecodeUrl is never called.
     */
    private boolean decodeUrl;
    private HttpRequestTask task;

    public RequestBuilder setFormat(ResponseFormat format) {
        this.format = format;
        return this;
    }

    public RequestBuilder setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setBody(Object body) {
        this.body = body;
        return this;
    }

    public RequestBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder setDecodeUrl(boolean decodeUrl) {
        this.decodeUrl = decodeUrl;
        return this;
    }

    /**
     * Each call creates and starts a fresh task, replacing the stored one; the flag and listener
     * are set before execute so they apply from the start.
     */
    public void execute() {
        task = new HttpRequestTask(baseUrl,path,method,format,headers,params,body);
        task.setDecodeUrl(decodeUrl);
        task.setListener(callback);

        task.execute();
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}
