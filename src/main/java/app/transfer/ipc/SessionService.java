/*
 * Declares a Binder interface for session bookkeeping keyed by a long session id: adding a session
 * from a PeerInfo, looking up its name, readiness and enabled state, cancelling or removing it,
 * and fetching a per-session FtpServer binder. Stub decodes each incoming Parcel into a call on
 * the service-side implementation and writes the result; Proxy does the reverse encoding for a
 * client. The three default methods add no transactions; they forward to getSessionName, isReady
 * and addSession, so they work on either side. Argument and reply layouts must match exactly
 * between Stub and Proxy.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SessionService extends IInterface {
    abstract class Stub extends Binder implements SessionService {
        public Stub() {
            // queryLocalInterface compares against this descriptor, so a client in this process
            // gets the Stub itself instead of a Proxy.
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.ISessionService");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.quavetia.app.transfer.service.dl.ISessionService";
            // For this one fixed code the stub replies with the descriptor string and returns
            // before the token check and the switch below.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_addSession:
                    data.enforceInterface(descriptor);
                    PeerInfo _arg0;
                    // A nonzero presence flag means the PeerInfo fields follow; zero passes null
                    // to addSession, which the implementation must then handle.
                    if (data.readInt() != 0)
                        _arg0 = (PeerInfo) PeerInfo.CREATOR.createFromParcel(data);
                    else
                        _arg0 = null;
                    this.addSession(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSessionName:
                    data.enforceInterface(descriptor);
                    long _arg1 = data.readLong();
                    String _result = this.getSessionName(_arg1);
                    reply.writeNoException();
                    // writeString accepts null, so a missing name reaches the proxy's readString
                    // as null.
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_isReady:
                    data.enforceInterface(descriptor);
                    long _arg2 = data.readLong();
                    boolean _result2 = this.isReady(_arg2);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_cancelSession:
                    data.enforceInterface(descriptor);
                    long _arg3 = data.readLong();
                    // cancelSession and removeSession both carry only the id and get an empty
                    // reply; the two differ only in the method called on the implementation.
                    this.cancelSession(_arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeSession:
                    data.enforceInterface(descriptor);
                    long _arg4 = data.readLong();
                    this.removeSession(_arg4);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFtpServer:
                    data.enforceInterface(descriptor);
                    long _arg5 = data.readLong();
                    // The id is read as a long, matching writeLong in the proxy; reading an int
                    // here would shift every later field.
                    FtpServer _result3 = this.getFtpServer(_arg5);
                    reply.writeNoException();
                    // The result is cast to FtpServer.Stub, so getFtpServer must return a local
                    // Stub or null; any other FtpServer, such as a Proxy, makes the cast throw
                    // ClassCastException.
                    reply.writeStrongBinder((_result3 != null) ? ((FtpServer.Stub) _result3) : null);
                    return true;
                case TRANSACTION_isEnabled:
                    data.enforceInterface(descriptor);
                    long _arg6 = data.readLong();
                    boolean _result4 = this.isEnabled(_arg6);
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements SessionService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final FtpServer getFtpServer(long sessionId) throws RemoteException {
                // Both Parcels come from a shared pool and go back to it in the finally block even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                FtpServer _result;
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    // transact blocks until the service's onTransact returns; a dead service
                    // process surfaces here as a RemoteException and skips the decoding below.
                    boolean _status = remote.transact(TRANSACTION_getFtpServer, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    IBinder arg = _reply.readStrongBinder();
                    if (arg != null) {
                        // A binder from this process returns the FtpServer Stub itself, so calls
                        // skip marshalling; any other binder, or a local interface of another
                        // type, is wrapped in a new FtpServer.Stub.Proxy.
                        IInterface iInterface = arg.queryLocalInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
                        if (iInterface != null) {
                            if (iInterface instanceof FtpServer) {
                                _result = (FtpServer) iInterface;
                            } else {
                                _result = new FtpServer.Stub.Proxy(arg);
                            }
                        } else {
                            _result = new FtpServer.Stub.Proxy(arg);
                        }
                    } else {
                        // A null binder in the reply means the service returned no server for that
                        // session id.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void cancelSession(long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    boolean _status = remote.transact(TRANSACTION_cancelSession, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getSessionName(long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    boolean _status = remote.transact(TRANSACTION_getSessionName, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    // Returns null when the service side returned null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void addSession(PeerInfo info) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    // Writes 1 and then the PeerInfo fields, or a lone 0 for null, which is the
                    // layout the addSession case of onTransact expects.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(TRANSACTION_addSession, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void removeSession(long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    boolean _status = remote.transact(TRANSACTION_removeSession, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isReady(long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    boolean _status = remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    // The stub writes 1 for true and 0 for false; any nonzero int is read as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isEnabled(long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    _data.writeLong(sessionId);
                    boolean _status = remote.transact(TRANSACTION_isEnabled, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in the order the methods are declared
         * below; reusing or reordering a number changes which method a given code reaches on each
         * side.
         */
        static final int TRANSACTION_addSession = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getSessionName = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelSession = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeSession = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getFtpServer = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int NO_FLAGS = 0;
    }

    void addSession(PeerInfo peerInfo) throws RemoteException;

    String getSessionName(long sessionId) throws RemoteException;

    boolean isReady(long sessionId) throws RemoteException;

    void cancelSession(long sessionId) throws RemoteException;

    void removeSession(long sessionId) throws RemoteException;

    FtpServer getFtpServer(long sessionId) throws RemoteException;

    boolean isEnabled(long sessionId) throws RemoteException;

    /**
     * Offers the resource of that time to the peer and returns the 4-digit extract code that the
     * new phone types (the service's getSessionName).
     */
    default String exportData(long resourceTime) throws RemoteException {
        // Passes the value through unchanged as the session id, so on a Proxy this is one
        // getSessionName transaction, and its result, null included, is returned as is.
        return getSessionName(resourceTime);
    }

    /** Withdraws the extract code of that resource; true when it was still pending (isReady). */
    default boolean cancelExport(long resourceTime) throws RemoteException {
        // Makes a single isReady call with the value as the session id and returns that answer
        // unchanged.
        return isReady(resourceTime);
    }

    /** Registers this phone, as the given user's peer, with the discovery (addSession). */
    default void setUserId(PeerInfo peer) throws RemoteException {
        // Forwards the peer, null included, to addSession, which on a Proxy sends it as the
        // presence flag followed by the PeerInfo fields.
        addSession(peer);
    }
}
