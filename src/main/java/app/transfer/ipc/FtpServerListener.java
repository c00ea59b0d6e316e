/*
 * Declares a Binder callback interface with two argument-free notifications, onStarted and
 * onStopped. The receiving side extends Stub, whose onTransact turns each code into the matching
 * call. The notifying side holds a Proxy, obtained from a binder as in FtpServer's setListener
 * handling; the proxy writes only the interface token and waits for the reply.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FtpServerListener extends IInterface {
    abstract class Stub extends Binder implements FtpServerListener {
        public Stub() {
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.IFtpServerListener");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Must equal the string given to attachInterface and written by the proxy, or
            // enforceInterface rejects calls and queryLocalInterface finds no local stub.
            String descriptor = "com.quavetia.app.transfer.service.dl.IFtpServerListener";
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    switch (code) {
                        case TRANSACTION_onStarted:
                            data.enforceInterface(descriptor);
                            // When the call comes from another process, this runs on a binder
                            // thread of this process, not on the caller's thread.
                            this.onStarted();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStopped:
                            data.enforceInterface(descriptor);
                            this.onStopped();
                            reply.writeNoException();
                            return true;
                    }
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements FtpServerListener {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onStarted() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                    // transact with flags 0 blocks until the receiver's onStarted returns, so a
                    // slow listener delays the notifying side; an exception it reports is rethrown
                    // by readException.
                    boolean _status = remote.transact(TRANSACTION_onStarted, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                } finally {
                    // Runs even when transact or readException throws, returning both Parcels to
                    // the pool that obtain draws from.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onStopped() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                    boolean _status = remote.transact(TRANSACTION_onStopped, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * onStarted is code 1 and onStopped code 2; Stub and Proxy both use these constants.
         */
        static final int TRANSACTION_onStarted = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onStopped = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int NO_FLAGS = 0;
    }

    void onStarted() throws RemoteException;

    void onStopped() throws RemoteException;
}
