/*
 * Builds a DataShareInfo plus stats and a URL. The constructor copies the five info fields one by
 * one, so later changes to the source object do not reach this one.
 */
package com.fenvolia.taskerservercommon.datashare;

public final class DataShareInfoWithUrl extends DataShareInfo {
    private final DataShareStats stats;
    private final String url;

    public DataShareInfoWithUrl(DataShareInfo dataShareInfo, DataShareStats stats, String url) {
        // A null dataShareInfo throws NullPointerException here.
        super(dataShareInfo.getId(), dataShareInfo.getType(), dataShareInfo.getName(), dataShareInfo.getDescription(), dataShareInfo.getDate());
        this.stats = stats;
        this.url = url;
    }

    public final DataShareStats getStats() {
        return stats;
    }

    public final String getUrl() {
        return url;
    }
}
