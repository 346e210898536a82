/*
 * Input for the ping action: host, packet count and the names of the three task variables that
 * will receive the average, minimum and maximum times. NetPingExecutor reads host and count to
 * build the command and uses each non-null variable name to choose which results to store. Every
 * field is nullable and starts as null.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.MethodInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PingParams {
    private String host;
    private Integer count;
    private String varAverage;
    private String varMin;
    private String varMax;

    public PingParams() {
        // Mask 31 covers all five bits, so every field starts as null.
        this(null, null, null, null, null, 31, null);
    }

    public PingParams(String host, Integer count, String varAverage, String varMin, String varMax) {
        this.host = host;
        this.count = count;
        this.varAverage = varAverage;
        this.varMin = varMin;
        this.varMax = varMax;
    }

    public PingParams(String host, Integer count, String varAverage, String varMin, String varMax, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 host, 2 count, 4 varAverage, 8 varMin, 16 varMax; a set bit replaces that argument
        // with null.
        this((defaultsMask & 1) != 0 ? (String) null : host,
                (defaultsMask & 2) != 0 ? (Integer) null : count,
                (defaultsMask & 4) != 0 ? (String) null : varAverage,
                (defaultsMask & 8) != 0 ? (String) null : varMin,
                (defaultsMask & 16) != 0 ? (String) null : varMax);
    }

    public static void count$annotations() {
    }

    public static void host$annotations() {
    }

    public static void varAverage$annotations() {
    }

    public static void varMax$annotations() {
    }

    public static void varMin$annotations() {
    }

    /**
     * The input order is host 0, count 1, varAverage 2, varMin 3, varMax 4, and this differs from
     * the order in which the getters are declared.
     */
    @MethodInput(getIndex = 1)
    public final Integer getCount() {
        return this.count;
    }

    @MethodInput(getIndex = 0)
    public final String getHost() {
        return this.host;
    }

    @MethodInput(getIndex = 2)
    public final String getVarAverage() {
        return this.varAverage;
    }

    /**
     * Name of the variable that receives the third slash-separated value (max) from the ping
     * summary.
     */
    @MethodInput(getIndex = 4)
    public final String getVarMax() {
        return this.varMax;
    }

    @MethodInput(getIndex = 3)
    public final String getVarMin() {
        return this.varMin;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setVarAverage(String varAverage) {
        this.varAverage = varAverage;
    }

    public final void setVarMax(String varMax) {
        this.varMax = varMax;
    }

    public final void setVarMin(String varMin) {
        this.varMin = varMin;
    }
}
