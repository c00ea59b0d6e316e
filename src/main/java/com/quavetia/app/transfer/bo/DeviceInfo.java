package com.quavetia.app.transfer.bo;

import android.os.Build;

/**
 * A phone taking part in a transfer, known by its device name (maker and model). Its string form
 * is the name, which is what task rows store as source and destination device.
 */
public class DeviceInfo {
    private String deviceName;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * This phone.
     */
    public static DeviceInfo local() {
        return new DeviceInfo(Build.MANUFACTURER + " " + Build.MODEL);
    }

    public static DeviceInfo current() {
        return local();
    }

    public static DeviceInfo getInstance() {
        return local();
    }

    /**
     * The device whose string form is name.
     */
    public static DeviceInfo parse(String name) {
        return new DeviceInfo(name);
    }

    /**
     * The PC of a LAN share, known by its host name.
     */
    public static DeviceInfo from(app.galravik.HostInfo host) {
        return new DeviceInfo(host.name);
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return deviceName;
    }
}
