/*
 * Carries a share's payload string and an optional icon next to the inherited id. Each shorter
 * constructor chains to the three-argument form and leaves the omitted fields null.
 */
package com.fenvolia.taskerservercommon.datashare;

public final class DataShareData extends DataShareBase {
    /**
     * Ignored by equals and hashCode, so two instances with the same id are equal even with
     * different payloads.
     */
    private String data;
    private String icon;

    public DataShareData(String id, String data, String icon) {
        super(id);
        this.data = data;
        this.icon = icon;
    }

    public DataShareData(String id, String data) {
        this(id, data, null);
    }

    public DataShareData(String id) {
        this(id, null, null);
    }

    public DataShareData() {
        this(null, null, null);
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }
}
