/*
 * Defines the binder channel for the callback object passed to IDataConsumerHost, carrying
 * ExtensionData for a ComponentName and a list of ExtensionListing values with a boolean flag.
 * Proxy serializes each call into a one-way transaction, and Stub reads the arguments back in the
 * same order before dispatching to its abstract methods. Neither call returns a value or writes a
 * reply, and Default supplies empty bodies.
 */
package com.google.android.apps.dashclock.api.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.host.ExtensionListing;

public interface IDataConsumerHostCallback extends IInterface {
    static final String DESCRIPTOR = "com.google.android.apps.dashclock.api.internal.IDataConsumerHostCallback";

    /**
     * Same presence-marker encoding as in IDataConsumerHost, held per interface; every b write
     * must pair with an a read.
     */
    class _Parcel {
        static private <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        static private <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }

        static Object a(Parcel parcel, Parcelable.Creator<?> creator) {
            return readTypedObject(parcel, creator);
        }

        static void b(Parcel parcel, Parcelable value, int flags) {
            writeTypedObject(parcel, value, flags);
        }
    }

    void notifyUpdate(ComponentName componentName, ExtensionData data) throws RemoteException;

    void notifyAvailableExtensionChanged(java.util.List<ExtensionListing> extensions, boolean nonWorldReadableExtensionsVisible) throws RemoteException;

    static abstract class Stub extends Binder implements IDataConsumerHostCallback {
        static final int TRANSACTION_notifyAvailableExtensionChanged = 2;
        /**
         * Both codes lie from 1 upward, inside the user call range where the token is checked, and
         * must match the Proxy.
         */
        static final int TRANSACTION_notifyUpdate = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataConsumerHostCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub itself; for any other binder a Proxy is built
            // around it.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IDataConsumerHostCallback)) {
                return (IDataConsumerHostCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyUpdate:
                    // ComponentName is read before ExtensionData because the Proxy writes them in
                    // that order; either arrives as null when its marker is 0.
                    ComponentName _arg0Cast = (ComponentName) _Parcel.a(data, ComponentName.CREATOR);
                    notifyUpdate(_arg0Cast, (ExtensionData) _Parcel.a(data, ExtensionData.CREATOR));
                    return true;
                case TRANSACTION_notifyAvailableExtensionChanged:
                    // Java evaluates arguments left to right, so the list is read before the int,
                    // matching the write order; any nonzero int means true.
                    notifyAvailableExtensionChanged(data.createTypedArrayList(ExtensionListing.CREATOR), data.readInt() != 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDataConsumerHostCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyUpdate(ComponentName componentName, ExtensionData extensionData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.b(_data, componentName, 0);
                    _Parcel.b(_data, extensionData, 0);
                    // One-way: the caller does not wait and there is no reply Parcel, so nothing
                    // comes back from the remote side.
                    this.mRemote.transact(TRANSACTION_notifyUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void notifyAvailableExtensionChanged(java.util.List<ExtensionListing> extensions, boolean nonWorldReadableExtensionsVisible) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(extensions);
                    // Encodes the boolean as 1 or 0, which onTransact decodes with != 0.
                    int i = 0;
                    if (nonWorldReadableExtensionsVisible) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(TRANSACTION_notifyAvailableExtensionChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation whose calls are ignored and whose asBinder returns null.
     */
    static class Default implements IDataConsumerHostCallback {
        @Override
        public void notifyUpdate(ComponentName componentName, ExtensionData data) throws RemoteException {
        }

        @Override
        public void notifyAvailableExtensionChanged(java.util.List<ExtensionListing> extensions, boolean nonWorldReadableExtensionsVisible) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
