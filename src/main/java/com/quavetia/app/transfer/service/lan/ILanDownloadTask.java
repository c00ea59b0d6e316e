/*
 * Defines the cross-process interface of one download task, with both ends of its Binder calls. A
 * caller passes its IBinder to Stub.asInterface, which returns the implementing object itself when
 * it is in the same process and a Proxy otherwise. Proxy writes the interface token and the
 * arguments into a Parcel and transacts with a call code. Stub.onTransact checks the token, reads
 * the arguments in the same order, runs the implementation and writes a no-exception marker and
 * then the result, which Proxy reads back in that order. The codes, the argument order and the
 * result types are the protocol both ends share.
 */
package com.quavetia.app.transfer.service.lan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of one LAN download task of LanTransService: credentials, start, cancel and progress.
 */
public interface ILanDownloadTask extends IInterface {
    /**
     * Interface token that Proxy writes first in every call; enforceInterface throws
     * SecurityException when it does not match, and asInterface finds the local object by it, so
     * both ends must use the same string.
     */
    String DESCRIPTOR = "com.quavetia.app.transfer.service.lan.ILanDownloadTask";
    int setCredentials(String username, String password) throws RemoteException;
    boolean start() throws RemoteException;
    boolean cancel() throws RemoteException;
    int getPercent() throws RemoteException;
    String getStateName() throws RemoteException;
    /**
     * May be null: writeStringArray and createStringArray carry a null array through as null.
     */
    String[] getSpeeds() throws RemoteException;
    int getFailCount() throws RemoteException;

    abstract class Stub extends Binder implements ILanDownloadTask {
        /**
         * Each call code is FIRST_CALL_TRANSACTION (1) plus the method's position, so
         * setCredentials is 1 and getFailCount is 7; Stub and Proxy both use these constants, and
         * putting a method in between would shift every later code.
         */
        static final int TRANSACTION_setCredentials = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPercent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStateName = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getSpeeds = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getFailCount = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it, so callers
         * in the same process skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives the implementation itself,
         * whose methods then run directly on the calling thread. Any other binder is wrapped in a
         * Proxy that sends each call as a transaction.
         */
        public static ILanDownloadTask asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILanDownloadTask) {
                return (ILanDownloadTask) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch and without enforceInterface,
            // because that request carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setCredentials: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments from left to right, so the first readString is the
                    // username and the second is the password, in the order Proxy writes them.
                    int result = setCredentials(data.readString(), data.readString());
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = start();
                    reply.writeNoException();
                    // A boolean travels as 1 or 0, and Proxy reads any nonzero int as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = cancel();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPercent: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPercent();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStateName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getStateName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSpeeds: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] result = getSpeeds();
                    reply.writeNoException();
                    // A null array is written as a length of -1 and arrives at the Proxy as null.
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_getFailCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getFailCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Codes not listed here fall through to Binder.onTransact, which handles the
                // system codes and returns false for any other code.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller side for a binder that lives in another process; each method waits until the
         * remote side replies.
         */
        public static final class Proxy implements ILanDownloadTask {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int setCredentials(String username, String password) throws RemoteException {
                // Parcels come from a shared pool, and the finally block returns both of them even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(username);
                    data.writeString(password);
                    // Flags 0 makes this a two-way call: the thread blocks until the reply arrives
                    // instead of sending the call one way.
                    remote.transact(TRANSACTION_setCredentials, data, reply, 0);
                    // Rethrows any exception the remote side wrote in place of the no-exception
                    // marker, before the result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                    // Reads the 1 or 0 written by onTransact; nonzero means true.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                    // Reads the int the same way start does, so any nonzero value means the cancel
                    // succeeded.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPercent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPercent, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStateName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStateName, data, reply, 0);
                    reply.readException();
                    // readString returns null when the remote getStateName returned null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getSpeeds() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSpeeds, data, reply, 0);
                    reply.readException();
                    // createStringArray reads the length first and returns null for -1, so a null
                    // array from the remote side stays null.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFailCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getFailCount, data, reply, 0);
                    reply.readException();
                    // The fail count is the single int written after the marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
