/*
 * Holds view and download counts for a share, keyed by the inherited id. The counts are boxed
 * Integers that stay null unless given. The static Companion instance offers getDefault, which
 * builds stats with both counts at zero for a given share id.
 */
package com.fenvolia.taskerservercommon.datashare;

public final class DataShareStats extends DataShareBase {
    public static final Companion Companion = new Companion();
    private Integer views;
    private Integer downloads;

    public DataShareStats(String id, Integer views, Integer downloads) {
        super(id);
        this.views = views;
        this.downloads = downloads;
    }

    public DataShareStats(String id, Integer views) {
        this(id, views, null);
    }

    public DataShareStats(String id) {
        this(id, null, null);
    }

    public DataShareStats() {
        this(null, null, null);
    }

    public final Integer getViews() {
        return views;
    }

    public final void setViews(Integer views) {
        this.views = views;
    }

    public final Integer getDownloads() {
        return downloads;
    }

    public final void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }

    public static final class Companion {
        private Companion() {
        }

        public final DataShareStats getDefault(String shareId) {
            // Each call returns a new object, so one caller's changes to the counts do not reach
            // another's.
            return new DataShareStats(shareId, 0, 0);
        }
    }
}
