package com.fenvolia.taskerservercommon.response;

/**
 * The server's answer to a share data request: the shared task, profile or project as a data URI.
 */
public final class ResponseDataShareData {
    private String shareData;

    public final String getShareData() {
        return shareData;
    }
}
