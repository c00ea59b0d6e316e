/*
 * Carries a peer's session id, name and host across processes as a Parcelable; equals and hashCode
 * rest on the session id alone, so two peers with different names but the same id count as equal.
 */
package app.transfer.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class PeerInfo implements Parcelable {
    public final long sessionId;
    public final String name;
    public final String host;

    @SuppressWarnings("unchecked")
    public static final Creator<PeerInfo> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return new PeerInfo(in);
        }

        public Object[] newArray(int size) {
            return new PeerInfo[size];
        }
    };

    public PeerInfo(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them, a long then two strings;
        // changing one side without the other misreads the Parcel.
        sessionId = parcel.readLong();
        name = parcel.readString();
        host = parcel.readString();
    }
    public PeerInfo(String name, String host, long sessionId) {
        this.sessionId = sessionId;
        this.name = name;
        this.host = host;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public boolean equals(Object peer) {
        return peer instanceof PeerInfo && ((PeerInfo) peer).sessionId == sessionId;
    }
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits: for sessionId 0x100000002 the high half 1 is XORed
        // with the low half 2, giving 3.
        return (int) (sessionId ^ (sessionId >>> 32));
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(sessionId);
        parcel.writeString(name);
        parcel.writeString(host);
    }
}
