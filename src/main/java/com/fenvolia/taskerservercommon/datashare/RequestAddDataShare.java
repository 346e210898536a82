/*
 * Request body for adding a share: the share id, its DataShareInfo, its DataShareData payload and
 * a secret string. The constructors chain to the four-argument form and fill omitted trailing
 * arguments with null.
 */
package com.fenvolia.taskerservercommon.datashare;

public final class RequestAddDataShare {
    /**
     * Kept apart from the ids inside info and data, and nothing here keeps them in step.
     */
    private String id;
    /**
     * Null when built with RequestAddDataShare(id), which also leaves data null.
     */
    private DataShareInfo info;
    private DataShareData data;
    /**
     * The last constructor argument, so every shorter constructor leaves it null.
     */
    private String secret;

    public RequestAddDataShare(String id, DataShareInfo info, DataShareData data, String secret) {
        this.id = id;
        this.info = info;
        this.data = data;
        this.secret = secret;
    }

    public RequestAddDataShare(String id, DataShareInfo info, DataShareData data) {
        this(id, info, data, null);
    }

    public RequestAddDataShare(String id, DataShareInfo info) {
        this(id, info, null, null);
    }

    public RequestAddDataShare(String id) {
        this(id, null, null, null);
    }

    public RequestAddDataShare() {
        this(null, null, null, null);
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final DataShareInfo getInfo() {
        return info;
    }

    public final void setInfo(DataShareInfo info) {
        this.info = info;
    }

    public final DataShareData getData() {
        return data;
    }

    public final void setData(DataShareData data) {
        this.data = data;
    }

    public final String getSecret() {
        return secret;
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }
}
