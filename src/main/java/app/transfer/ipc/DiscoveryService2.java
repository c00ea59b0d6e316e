/*
 * Defines a Binder interface through which a caller hands a session number and an optional
 * PeerInfo to a service in another process. Stub decodes incoming Parcels on the service side and
 * either calls register or, for the second code, clears the callback field of the
 * DiscoveryService.DiscoveryHandler it is cast to. Proxy encodes register calls on the client
 * side. Both sides rely on DESCRIPTOR as the interface token and on the same transaction numbers,
 * so they must change together.
 */
package app.transfer.ipc;

import com.quavetia.app.transfer.service.discovery.DiscoveryService;

public interface DiscoveryService2 extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements DiscoveryService2
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface with the same string in
      // this process returns the stub itself rather than a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public final android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_register:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          PeerInfo _arg1;
          // A leading int flags whether a PeerInfo follows: zero means null, anything else means
          // the PeerInfo fields come next, matching the 1 or 0 the proxy writes.
          if ((0!=data.readInt())) {
            _arg1 = PeerInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.register(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_clearCallback:
        {
          // This branch needs the stub instance to be a DiscoveryService.DiscoveryHandler;
          // otherwise the cast below throws ClassCastException.
          data.enforceInterface(descriptor);
          // This call has no interface method; the service's field is cleared directly.
          ((DiscoveryService.DiscoveryHandler) this).service.callback = null;
          reply.writeNoException();
          break;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    public static final class Proxy implements DiscoveryService2
    {
      public final android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public final android.os.IBinder asBinder()
      {
        return mRemote;
      }
      @Override public final void register(int sessionId, PeerInfo peerInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(sessionId);
          if ((peerInfo!=null)) {
            _data.writeInt(1);
            peerInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          if (!_status) {
            int NO_FLAGS = 0;
          }
          // Rethrows on this thread an exception the service side wrote into the reply; because
          // the stub writes the no-exception marker first, a successful call passes through.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * register takes the first call code and clearCallback the next; the proxy sends
     * Stub.TRANSACTION_register, so renumbering must keep both ends in step.
     */
    static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_clearCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int NO_FLAGS = 0;
  }
  public static final java.lang.String DESCRIPTOR = "com.quavetia.app.transfer.service.dl.IDiscoveryService";
  public void register(int sessionId, PeerInfo info) throws android.os.RemoteException;
}
