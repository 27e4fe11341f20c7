/*
 * Defines a binder interface through which a caller passes lists of ComponentName values, or a
 * single one, to another process together with a callback binder, and asks it for a list of
 * ExtensionListing values and a boolean. Stub receives incoming transactions, reads the arguments
 * from the Parcel in a fixed order and dispatches to its abstract methods. Proxy writes the same
 * arguments in the same order and sends them through the held IBinder. Both sides share DESCRIPTOR
 * and the transaction codes, so any change must be made on both at once. listenTo,
 * requestExtensionUpdate and showExtensionSettings are one-way and return nothing, while the two
 * query methods block for a reply; Default supplies do-nothing answers.
 */
package com.google.android.apps.dashclock.api.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.apps.dashclock.api.host.ExtensionListing;

import java.util.List;

public interface IDataConsumerHost extends IInterface {
    /**
     * Written as the first item of every call Parcel and checked by enforceInterface on receipt;
     * it is also the answer to INTERFACE_TRANSACTION.
     */
    static final String DESCRIPTOR = "com.google.android.apps.dashclock.api.internal.IDataConsumerHost";

    boolean areNonWorldReadableExtensionsVisible() throws RemoteException;

    /**
     * Helpers for nullable Parcelable values: a one-int presence marker (1 present, 0 null)
     * precedes the object's own data, so a value written with b must be read back with a.
     */
    class _Parcel {
        static private <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // A marker of 0 yields null without consuming further data; any nonzero marker hands
            // the rest of the value's bytes to creator.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        static private <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            // A null value costs exactly one int, so the reader sees 0 and stops there.
            parcel.writeInt(0);
        }

        /**
         * Untyped entry points used by Stub and Proxy; callers must cast the result to the
         * creator's type, as onTransact does for ComponentName.
         */
        static Object a(Parcel parcel, Parcelable.Creator<?> creator) {
            return readTypedObject(parcel, creator);
        }

        static void b(Parcel parcel, Parcelable value, int flags) {
            writeTypedObject(parcel, value, flags);
        }
    }

    void listenTo(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException;

    void requestExtensionUpdate(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException;

    void showExtensionSettings(ComponentName componentName, IDataConsumerHostCallback callback) throws RemoteException;

    java.util.List<ExtensionListing> getAvailableExtensions() throws RemoteException;

    static abstract class Stub extends Binder implements IDataConsumerHost {
        /**
         * These codes must match between Stub and Proxy; all lie from 1 upward, inside the user
         * call range, so onTransact checks the interface token for each of them.
         */
        static final int TRANSACTION_areNonWorldReadableExtensionsVisible = 5;
        static final int TRANSACTION_getAvailableExtensions = 4;
        static final int TRANSACTION_listenTo = 1;
        static final int TRANSACTION_requestExtensionUpdate = 3;
        static final int TRANSACTION_showExtensionSettings = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and object share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataConsumerHost asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls go straight to the
            // implementation without parceling; otherwise it is null and a Proxy is built.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IDataConsumerHost)) {
                return (IDataConsumerHost) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.util.List<ComponentName> _arg0;
            // INTERFACE_TRANSACTION lies outside this range, so descriptor queries skip the token
            // check; a mismatched token makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_listenTo:
                    // Reads must follow the Proxy's write order, list first and then the callback
                    // binder; a null binder becomes a null callback through asInterface.
                    _arg0 = data.createTypedArrayList(ComponentName.CREATOR);
                    listenTo(_arg0, IDataConsumerHostCallback.Stub.asInterface(data.readStrongBinder()));
                    // No reply is written because the Proxy sends this call one-way with a null
                    // reply Parcel.
                    return true;
                case TRANSACTION_showExtensionSettings:
                    // Marker-prefixed read that pairs with _Parcel.b in the Proxy, so a null
                    // ComponentName arrives as null.
                    ComponentName _arg02 = (ComponentName) _Parcel.a(data, ComponentName.CREATOR);
                    showExtensionSettings(_arg02, IDataConsumerHostCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_requestExtensionUpdate:
                    _arg0 = data.createTypedArrayList(ComponentName.CREATOR);
                    requestExtensionUpdate(_arg0, IDataConsumerHostCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getAvailableExtensions:
                    List<ExtensionListing> _result = getAvailableExtensions();
                    // writeNoException must come before the result so the Proxy's readException
                    // finds the status header first.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                case TRANSACTION_areNonWorldReadableExtensionsVisible:
                    boolean _result2 = areNonWorldReadableExtensionsVisible();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that turns each method call into a transact on the held
         * IBinder.
         */
        private static class Proxy implements IDataConsumerHost {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void listenTo(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token lets the receiving Stub check that the call targets this
                    // interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(componentNames);
                    _data.writeStrongInterface(callback);
                    // FLAG_ONEWAY returns without waiting for the remote side, so no reply Parcel
                    // is passed and exceptions thrown by the remote implementation do not reach
                    // this caller.
                    this.mRemote.transact(TRANSACTION_listenTo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void showExtensionSettings(ComponentName component, IDataConsumerHostCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.b(_data, component, 0);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(TRANSACTION_showExtensionSettings, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requestExtensionUpdate(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(componentNames);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(TRANSACTION_requestExtensionUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public java.util.List<ExtensionListing> getAvailableExtensions() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits until the Stub has filled
                    // _reply.
                    this.mRemote.transact(TRANSACTION_getAvailableExtensions, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in place of writeNoException;
                    // it must run before the list is read.
                    _reply.readException();
                    java.util.List<ExtensionListing> _result = _reply.createTypedArrayList(ExtensionListing.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean areNonWorldReadableExtensionsVisible() throws RemoteException {
                // Starts false and becomes true for any nonzero int, matching the Stub's 1 or 0
                // encoding.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_areNonWorldReadableExtensionsVisible, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation: the one-way calls ignore their arguments, getAvailableExtensions
     * returns null, the boolean query returns false, and asBinder returns null because no binder
     * backs it.
     */
    static class Default implements IDataConsumerHost {
        @Override
        public void listenTo(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException {
        }

        @Override
        public void showExtensionSettings(ComponentName component, IDataConsumerHostCallback callback) throws RemoteException {
        }

        @Override
        public void requestExtensionUpdate(java.util.List<ComponentName> componentNames, IDataConsumerHostCallback callback) throws RemoteException {
        }

        @Override
        public List<ExtensionListing> getAvailableExtensions() throws RemoteException {
            return null;
        }

        @Override
        public boolean areNonWorldReadableExtensionsVisible() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
