/*
 * Defines the cross-process interface of one upload task, with the Binder code for both ends.
 * Stub.asInterface hands back the local implementation when the binder lives in this process and
 * wraps any other binder in a Proxy. Each Proxy method writes the interface token and any
 * arguments, transacts with its call code and waits. onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and replies with a no-exception marker
 * followed by the result, if there is one. Both ends must agree on the codes and on the read and
 * write order.
 */
package com.quavetia.app.transfer.service.lan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of one LAN upload task of LanTransService: authorize with the PC, start, stop and progress.
 */
public interface ILanUploader extends IInterface {
    /**
     * Written first by Proxy and checked by enforceInterface, which throws SecurityException on a
     * mismatch; asInterface also finds the local object under this string.
     */
    String DESCRIPTOR = "com.quavetia.app.transfer.service.lan.ILanUploader";
    String getState() throws RemoteException;
    int authorize(String name, String pwd) throws RemoteException;
    void startUpload() throws RemoteException;
    void stopUpload() throws RemoteException;
    int getFailCode() throws RemoteException;
    int getProgress() throws RemoteException;
    /**
     * The returned array may be null, and a null array reaches the caller as null.
     */
    String[] getCurrentFile() throws RemoteException;

    abstract class Stub extends Binder implements ILanUploader {
        /**
         * The codes count up from FIRST_CALL_TRANSACTION (1) in declaration order, so getState is
         * 1 and getCurrentFile is 7; both ends take them from these constants.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_authorize = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startUpload = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopUpload = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getFailCode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCurrentFile = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * attachInterface makes this object visible to queryLocalInterface under DESCRIPTOR, which
         * is what lets asInterface skip the Proxy within one process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a binder in this process (its
         * calls then run on the caller's thread), and otherwise a Proxy.
         */
        public static ILanUploader asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILanUploader) {
                return (ILanUploader) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This request asks only for the descriptor and carries no token, so it is answered
            // before enforceInterface is reached.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getState();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_authorize: {
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are evaluated from left to right, so the name is read before
                    // the password, the same order in which Proxy.authorize writes them.
                    int result = authorize(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startUpload: {
                    data.enforceInterface(DESCRIPTOR);
                    // startUpload returns nothing, so the reply holds only the no-exception
                    // marker, and the caller still waits for it.
                    startUpload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopUpload: {
                    data.enforceInterface(DESCRIPTOR);
                    stopUpload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFailCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The marker is written before the int because Proxy reads it first with
                    // readException.
                    int result = getFailCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getProgress();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCurrentFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getCurrentFile();
                    reply.writeNoException();
                    // A null array is written as length -1 and read back as null.
                    reply.writeStringArray(result);
                    return true;
                }
                default:
                    // Any other code goes to Binder.onTransact, which serves the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Runs on the calling side when the implementation is in another process; each call blocks
         * until the reply comes back.
         */
        public static final class Proxy implements ILanUploader {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getState() throws RemoteException {
                // Both parcels come from a pool; the finally block recycles them even when the
                // call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 means a synchronous call: this thread waits for the remote getState
                    // to return.
                    remote.transact(TRANSACTION_getState, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of the marker, before
                    // the string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int authorize(String name, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The name is written before the password, the order in which onTransact reads
                    // them.
                    data.writeString(name);
                    data.writeString(pwd);
                    remote.transact(TRANSACTION_authorize, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startUpload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startUpload, data, reply, 0);
                    // Nothing follows the marker, but reading it still lets an exception from the
                    // remote side reach the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopUpload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopUpload, data, reply, 0);
                    // As with startUpload, the reply is only the marker, checked for a remote
                    // exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFailCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getFailCode, data, reply, 0);
                    reply.readException();
                    // The fail code is the int that follows the marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProgress, data, reply, 0);
                    reply.readException();
                    // The progress value is passed through exactly as the remote side returned it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getCurrentFile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentFile, data, reply, 0);
                    reply.readException();
                    // Reads the length first; -1 gives null, so a null array from the remote
                    // getCurrentFile stays null here.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
