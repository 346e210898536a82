/*
 * Pairs a license key with an Android device id and a name. All three are mutable, nullable
 * strings, and the shorter constructors fill the trailing fields with null.
 */
package com.fenvolia.taskerservercommon.license;

/**
 * Has no equals override, so LicenseList.contains, indexOf and remove match only the same
 * instance.
 */
public final class License {
    /**
     * LicenseList.get matches on this field to return the androidId.
     */
    private String key;
    private String androidId;
    private String name;

    public License(String key, String androidId, String name) {
        this.key = key;
        this.androidId = androidId;
        this.name = name;
    }

    public License(String key, String androidId) {
        this(key, androidId, null);
    }

    public License(String key) {
        this(key, null, null);
    }

    public License() {
        this(null, null, null);
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getAndroidId() {
        return androidId;
    }

    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
