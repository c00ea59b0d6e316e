package com.quavetia.app.transfer.bo;

/**
 * What a phone announces on the LAN: its device and the port and id of its open session.
 */
public class LandData {
    public DeviceInfo device;
    public int port;
    public long sessionId;

    public LandData() {
    }

    public LandData(DeviceInfo device, int port, long sessionId) {
        this.device = device;
        this.port = port;
        this.sessionId = sessionId;
    }
}
