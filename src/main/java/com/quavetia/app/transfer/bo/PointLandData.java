/*
 * Flattens a LAN peer into a Parcel and rebuilds it: writeToParcel writes host, device name, port
 * and session id, and the Parcel constructor reads them back in that order into a new LandData.
 * Two peers are equal when host and session id match.
 */
package com.quavetia.app.transfer.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A peer found on the LAN: the address its announcement came from and what it announced.
 */
public class PointLandData implements Parcelable {
    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PointLandData> CREATOR = new Creator<PointLandData>() {
        @Override
        public PointLandData createFromParcel(Parcel in) {
            return new PointLandData(in);
        }

        @Override
        public PointLandData[] newArray(int size) {
            return new PointLandData[size];
        }
    };

    public final String host;
    public final LandData land;

    public PointLandData(String host, LandData land) {
        this.host = host;
        this.land = land;
    }

    /**
     * Reads must keep writeToParcel's order; a changed order shifts every field. A null device
     * comes back as a DeviceInfo holding a null name.
     */
    public PointLandData(Parcel in) {
        host = in.readString();
        String name = in.readString();
        int port = in.readInt();
        long sessionId = in.readLong();
        land = new LandData(new DeviceInfo(name), port, sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        // land must not be null; only its device may be.
        dest.writeString(land.device != null ? land.device.getDeviceName() : null);
        dest.writeInt(land.port);
        dest.writeLong(land.sessionId);
    }

    /**
     * The same peer: same address and same session.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointLandData)) {
            return false;
        }
        PointLandData other = (PointLandData) o;
        return android.text.TextUtils.equals(host, other.host) && land.sessionId == other.land.sessionId;
    }

    @Override
    public int hashCode() {
        // Hashing by host alone agrees with equals, because equal peers share a host.
        return host != null ? host.hashCode() : 0;
    }
}
