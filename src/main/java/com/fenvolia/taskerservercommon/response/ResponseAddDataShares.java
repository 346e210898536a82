package com.fenvolia.taskerservercommon.response;

import com.fenvolia.taskerservercommon.datashare.DataShareInfoWithUrl;

/**
 * The server's answer to a new share: the share as stored, with its link.
 */
public final class ResponseAddDataShares {
    private DataShareInfoWithUrl share;

    public final DataShareInfoWithUrl getShare() {
        return share;
    }
}
