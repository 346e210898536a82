package com.fenvolia.taskerservercommon.response;

import com.fenvolia.taskerservercommon.datashare.DataShareStats;

/**
 * The server's answer to a stats update: the share's counts after it.
 */
public final class ResponseDataShareStats {
    private DataShareStats stats;

    public DataShareStats getStats() {
        return stats;
    }
}
