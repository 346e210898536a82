/*
 * Holds the settings of one HTTP request as mutable fields: method, url, headers, query
 * parameters, body, file, file output and the output class. Instances start from the no-argument
 * constructor or from the mask constructor, where each set bit puts a default in place of an
 * argument. Every field can be changed later through its setter. getUrlWithQueryParameters is the
 * one method that derives a value: it combines url with the parsed queryParameters text and reads
 * both fields at the time of the call.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.util.TaskerUtilKt;

import java.util.Optional;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpRequestParams {

    private HttpMethod method;
    private String url;
    private String headers;
    private String queryParameters;
    private String body;
    private String file;
    private String fileOutput;
    /**
     * Type of the result object; the mask constructor sets it to HttpOutput.class when bit 128 is
     * set, while every other masked field becomes null.
     */
    private Class<HttpOutput> outputClass;

    public HttpRequestParams() {
        // Mask 255 sets all eight bits (1 through 128), so method through fileOutput become null
        // and outputClass becomes HttpOutput.class, whatever the null arguments passed here.
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    public HttpRequestParams(HttpMethod method, String url, String headers, String queryParameters, String body, String file, String fileOutput, Class<HttpOutput> outputClass) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.queryParameters = queryParameters;
        this.body = body;
        this.file = file;
        this.fileOutput = fileOutput;
        this.outputClass = outputClass;
    }

    public HttpRequestParams(HttpMethod method, String url, String headers, String queryParameters, String body, String file, String fileOutput, Class<HttpOutput> outputClass, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each bit replaces one argument in parameter order: 1 method, 2 url, 4 headers, 8
        // queryParameters, 16 body, 32 file, 64 fileOutput, 128 outputClass. For example, mask 6
        // nulls url and headers and keeps the rest as given.
        this((defaultsMask & 1) != 0 ? (HttpMethod) null : method,
                (defaultsMask & 2) != 0 ? (String) null : url,
                (defaultsMask & 4) != 0 ? (String) null : headers,
                (defaultsMask & 8) != 0 ? (String) null : queryParameters,
                (defaultsMask & 16) != 0 ? (String) null : body,
                (defaultsMask & 32) != 0 ? (String) null : file,
                (defaultsMask & 64) != 0 ? (String) null : fileOutput,
                (defaultsMask & 128) != 0 ? HttpOutput.class : outputClass);
    }

    public static void body$annotations() {
    }

    public static void file$annotations() {
    }

    public static void fileOutput$annotations() {
    }

    public static void headers$annotations() {
    }

    public static void method$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public static void queryParameters$annotations() {
    }

    public static void url$annotations() {
    }

    public final String getBody() {
        return this.body;
    }

    public final String getFile() {
        return this.file;
    }

    public final String getFileOutput() {
        return this.fileOutput;
    }

    public final String getHeaders() {
        return this.headers;
    }

    public final HttpMethod getMethod() {
        return this.method;
    }

    public final Class<HttpOutput> getOutputClass() {
        return this.outputClass;
    }

    public final String getQueryParameters() {
        return this.queryParameters;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * If queryParameters is null, returns url unchanged. Otherwise the text is parsed with
     * HostHeaderParser.parseHeaders, turned into a query string and appended after "?", or after
     * "&" if url already contains a query part. If a step
     * returns null, the Optional empties and url is returned as is.
     */
    public final String getUrlWithQueryParameters() {
        String queryParametersString = Optional.ofNullable(queryParameters)
                .map(HostHeaderParser::parseHeaders)
                .map(TaskerUtilKt::toQueryString)
                .map(s -> url + (url != null && url.contains("?") ? "&" : "?") + s)
                .orElse(url);

        return queryParametersString;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setFile(String file) {
        this.file = file;
    }

    public final void setFileOutput(String fileOutput) {
        this.fileOutput = fileOutput;
    }

    public final void setHeaders(String headers) {
        this.headers = headers;
    }

    public final void setMethod(HttpMethod method) {
        this.method = method;
    }

    public final void setOutputClass(Class<HttpOutput> outputClass) {
        this.outputClass = outputClass;
    }

    public final void setQueryParameters(String queryParameters) {
        this.queryParameters = queryParameters;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
