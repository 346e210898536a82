/*
 * Mutable holder for an optional timeout and an optional header map. Both fields start as null
 * unless given, and the setters can replace either one later.
 */
package com.fenvolia.taskerm.net;

import java.util.Map;

public final class RequestConfig {
    private Integer timeout;
    private Map<String, String> headers;

    public RequestConfig() {
        // Mask 3 sets bits 1 and 2, so both fields are null.
        this(null, null, 3, null);
    }

    public RequestConfig(Integer timeout, Map<String, String> headers) {
        this.timeout = timeout;
        this.headers = headers;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching parameter with null.
    public RequestConfig(Integer timeout, Map headers, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : timeout, (mask & 2) != 0 ? null : headers);
    }

    public final void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
