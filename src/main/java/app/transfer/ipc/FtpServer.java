/*
 * Declares a Binder interface for querying and observing a file server in another process: whether
 * it runs, its progress as a float, the paths it shares, and a listener to notify. Stub, on the
 * service side, maps each transaction code to a call or to a field of the FtpServerImpl it is cast
 * to. Proxy, on the client side, writes the interface token and any argument, sends the code and
 * reads the reply back in the same order. The descriptor string is repeated in several places and
 * must be identical in all of them for enforceInterface and queryLocalInterface to match.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ftp.FtpServerImpl;

public interface FtpServer extends IInterface {
    abstract class Stub extends Binder implements FtpServer {
        public Stub() {
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.IFtpServer");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.quavetia.app.transfer.service.dl.IFtpServer";
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    switch (code) {
                        case TRANSACTION_getProgress:
                            // Throws SecurityException when the Parcel was not written with this
                            // descriptor as its interface token, before any argument is read.
                            data.enforceInterface(descriptor);
                            float _result = this.getProgress();
                            reply.writeNoException();
                            reply.writeFloat(_result);
                            return true;
                        case TRANSACTION_setListener:
                            data.enforceInterface(descriptor);
                            // setListener is not called here: the decoded listener, possibly null,
                            // is stored straight into the listener field, so this branch requires
                            // the stub to be an FtpServerImpl.
                            FtpServerListener _arg0;
                            IBinder arg = data.readStrongBinder();
                            if (arg == null) {
                                _arg0 = null;
                            } else {
                                // A binder from this process returns its own listener stub and is
                                // used directly; a remote binder, or a local one of another type,
                                // is wrapped in a Proxy so calls go through transact.
                                IInterface iInterface = arg.queryLocalInterface("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                                if (iInterface == null || !(iInterface instanceof FtpServerListener))
                                    _arg0 = new FtpServerListener.Stub.Proxy(arg);
                                else {
                                    _arg0 = (FtpServerListener) iInterface;
                                }
                            }
                            ((FtpServerImpl) this).listener = _arg0;
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getSharedPaths:
                            data.enforceInterface(descriptor);
                            String[] _result1 = this.getSharedPaths();
                            reply.writeNoException();
                            reply.writeStringArray(_result1);
                            return true;
                        case TRANSACTION_isRunning:
                            data.enforceInterface(descriptor);
                            // Reads the running field instead of calling isRunning, which again
                            // requires an FtpServerImpl; the boolean travels as an int, 1 or 0.
                            boolean _result2 = ((FtpServerImpl) this).running;
                            reply.writeNoException();
                            reply.writeInt(_result2 ? 1 : 0);
                            return true;
                    }
                    // Codes outside the four above fall back to Binder, which returns false for
                    // codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }

        }

        public static final class Proxy implements FtpServer {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public final IBinder asBinder() {
                return remote;
            }
            @Override
            public final float getProgress() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    // Since FIRST_CALL_TRANSACTION is 1, the literal 4 equals
                    // TRANSACTION_getProgress; the literals in the other proxy methods map the
                    // same way and must follow any renumbering.
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    // Read only after readException, because the stub writes the no-exception
                    // marker before the float; reading in another order would misparse the reply.
                    return _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setListener(FtpServerListener listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    // Sends the listener's binder rather than the object, so the service gets
                    // either the same stub, in one process, or a proxy to it; null goes as a null
                    // binder and clears the listener on the other side.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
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
            public final String[] getSharedPaths() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    // createStringArray reads the length that writeStringArray wrote and rebuilds
                    // the array; a null array on the service side comes back as null.
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isRunning() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status) {
                        int NO_FLAGS = 0;
                    }
                    _reply.readException();
                    // Any nonzero int means true, matching the 1 or 0 the stub writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes 1 to 4 in order are isRunning, setListener, getSharedPaths and getProgress, which
         * differs from the order of the methods declared below.
         */
        static final int TRANSACTION_getProgress = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSharedPaths = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int NO_FLAGS = 0;
    }

    void setListener(FtpServerListener listener) throws RemoteException;

    boolean isRunning() throws RemoteException;

    float getProgress() throws RemoteException;

    String[] getSharedPaths() throws RemoteException;
}
