/*
 * Carries a labelled network host between Android components as a Parcelable, keeping the resolved
 * InetAddress, its textual form and whether it is IPv4.
 */
package app.galravik;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostInfo implements Parcelable
{
	public static final Creator<HostInfo> CREATOR = new Creator<HostInfo>()
	{
		@Override
		public final HostInfo createFromParcel(Parcel p) {
			return new HostInfo(p);
		}

		@Override
		public final HostInfo[] newArray(int size) {
			return new HostInfo[size];
		}
	};
	public final InetAddress inetAddress;
	public final boolean isIpv4;
	/**
	 * address is the textual host address from getHostAddress. name is the caller-supplied label.
	 */
	public final String address, name;

	public HostInfo(String label, InetAddress inetAddress) {
		this.inetAddress = inetAddress;
		this.name = label;
		this.isIpv4 = inetAddress instanceof Inet4Address;
		this.address = inetAddress.getHostAddress();
	}

	/**
	 * Must read in the same order writeToParcel writes: name, IPv4 flag byte, address.
	 */
	public HostInfo(Parcel parcel) {
		this.name = parcel.readString();
		this.isIpv4 = parcel.readByte() != 0;
		this.address = parcel.readString();
		try {
			// The address is rebuilt from its text, and a failure is rethrown unchecked.
			this.inetAddress = InetAddress.getByName(this.address);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// The boolean is stored as byte 1 or 0.
		dest.writeByte((byte) (isIpv4 ? 1 : 0));
		dest.writeString(address);
	}
}
