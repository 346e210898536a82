/*
 * Input for the connectivity setting action: five nullable Boolean switches, bluetooth, cell, nfc,
 * wifi and wimax, on top of SettingInput. Null means the switch was left unset, and
 * NetConnectivityExecutor treats null the same as false. The MethodInput indexes give the input
 * order 0 to 4 in that alphabetical sequence.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.MethodInput;

import com.fenvolia.taskerm.helper.setting.SettingInput;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetConnectivityParams extends SettingInput {
    private Boolean bluetooth;
    private Boolean cell;
    private Boolean nfc;
    private Boolean wifi;
    private Boolean wimax;

    public NetConnectivityParams() {
        // Mask 31 sets bits 1, 2, 4, 8 and 16, so all five switches start as null.
        this(null, null, null, null, null, 31, null);
    }

    public NetConnectivityParams(Boolean bluetooth, Boolean cell, Boolean nfc, Boolean wifi, Boolean wimax) {
        super();
        this.bluetooth = bluetooth;
        this.cell = cell;
        this.nfc = nfc;
        this.wifi = wifi;
        this.wimax = wimax;
    }

    public static void bluetooth$annotations() {
    }

    public static void cell$annotations() {
    }

    public static void nfc$annotations() {
    }

    public static void wifi$annotations() {
    }

    public static void wimax$annotations() {
    }

    public NetConnectivityParams(Boolean bluetooth, Boolean cell, Boolean nfc, Boolean wifi, Boolean wimax, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 bluetooth, 2 cell, 4 nfc, 8 wifi, 16 wimax; a set bit forces that switch to null
        // whatever argument was passed.
        this((defaultsMask & 1) != 0 ? (Boolean) null : bluetooth,
                (defaultsMask & 2) != 0 ? (Boolean) null : cell,
                (defaultsMask & 4) != 0 ? (Boolean) null : nfc,
                (defaultsMask & 8) != 0 ? (Boolean) null : wifi,
                (defaultsMask & 16) != 0 ? (Boolean) null : wimax);
    }

    @MethodInput(getIndex = 0)
    public final Boolean getBluetooth() {
        return this.bluetooth;
    }

    @MethodInput(getIndex = 1)
    public final Boolean getCell() {
        return this.cell;
    }

    @MethodInput(getIndex = 2)
    public final Boolean getNfc() {
        return this.nfc;
    }

    @MethodInput(getIndex = 3)
    public final Boolean getWifi() {
        return this.wifi;
    }

    @MethodInput(getIndex = 4)
    public final Boolean getWimax() {
        return this.wimax;
    }

    public final void setBluetooth(Boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public final void setCell(Boolean cell) {
        this.cell = cell;
    }

    public final void setNfc(Boolean nfc) {
        this.nfc = nfc;
    }

    public final void setWifi(Boolean wifi) {
        this.wifi = wifi;
    }

    public final void setWimax(Boolean wimax) {
        this.wimax = wimax;
    }
}
