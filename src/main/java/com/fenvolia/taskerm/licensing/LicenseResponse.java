/*
 * Base for the two license response kinds, holding the raw response code that ErrorResponse and
 * ValidResponse each interpret in their own constructor.
 */
package com.fenvolia.taskerm.licensing;

import kotlin.jvm.internal.DefaultConstructorMarker;

abstract class LicenseResponse {
    private final int responseCode;

    private LicenseResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public LicenseResponse(int responseCode, DefaultConstructorMarker marker) {
        this(responseCode);
    }
}
