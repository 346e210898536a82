/*
 * Holds a mutable pair of launch settings, an output class and a package name. The no-argument
 * constructor gets its defaults through the bitmask constructor.
 */
package com.fenvolia.taskerm.action.audio;

import com.fenvolia.taskerm.util.App;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppLaunchConfig {
    private Class<App> outputClass;
    private String appPackage;

    public AppLaunchConfig(Class<App> cls, String str) {
        this.outputClass = cls;
        this.appPackage = str;
    }

    /**
     * Bit 1 of i replaces cls with App.class and bit 2 replaces str with null. The marker is
     * ignored, so mask 3 yields App.class with a null package.
     */
    public AppLaunchConfig(Class cls, String str, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? App.class : cls, (i & 2) != 0 ? null : str);
    }

    public final String getAppPackage() {
        return this.appPackage;
    }

    public AppLaunchConfig() {
        this(null, null, 3, null);
    }

    public final Class<App> getOutputClass() {
        return this.outputClass;
    }

    public final void setAppPackage(String str) {
        this.appPackage = str;
    }

    public final void setOutputClass(Class<App> cls) {
        this.outputClass = cls;
    }
}
