/*
 * Binder interface through which the app sends a Bundle to the plugin service and gets a Bundle
 * back in a single execute transaction. Stub is the receiving side: onTransact checks the
 * interface token, unmarshals the argument, calls execute and writes the result. Stub.Proxy is the
 * sending side, writing the token and argument into a Parcel and reading the reply. ParcelHelper
 * frames each Bundle as a nullable value, so both sides read and write the same layout.
 */
package com.jalnetor.crypto.plugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemotePgpService extends IInterface {

	/**
	 * Proxy writes this as the interface token and Stub checks it; both processes must use this
	 * exact string or enforceInterface rejects the call.
	 */
	static final String DESCRIPTOR = "com.jalnetor.crypto.plugin.IRemotePgpService";

	public Bundle execute( //
			Bundle data //
	) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements RemotePgpService {

		/**
		 * FIRST_CALL_TRANSACTION is the lowest code for user-defined calls; execute is the first
		 * and only one.
		 */
		static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into a RemotePgpService
		 * interface, generating a proxy if needed.
		 */
		public static RemotePgpService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			// A binder from the same process yields its local object, so calls skip marshalling; a
			// remote binder gets a Proxy.
			if (((iin != null)) && (iin instanceof RemotePgpService)) {
				return ((RemotePgpService) iin);
			}
			return new RemotePgpService.Stub.Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes in the user range must begin with this interface's token;
			// INTERFACE_TRANSACTION lies outside that range and skips the check.
			if (code >= TRANSACTION_execute && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_execute: {

				Bundle _arg0 = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
				Bundle _result = this.execute(_arg0);
				// Marks the reply as successful, so Proxy's readException finds no exception
				// before it reads the Bundle.
				reply.writeNoException();
				ParcelHelper.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			}
			// Binder handles any other code itself, answering system transactions and returning
			// false for unknown ones.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements RemotePgpService {

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public Bundle execute(Bundle data) throws RemoteException {
				Parcel parcelData = Parcel.obtain();
				Parcel parcelResult = Parcel.obtain();
				Bundle result = null;
				try {

					parcelData.writeInterfaceToken(DESCRIPTOR);

					ParcelHelper.writeParcelable(parcelData, data, 0);

					// Flags 0 make this a two-way call, so it blocks until the remote onTransact
					// has written the reply.
					this.remote.transact(TRANSACTION_execute, parcelData, parcelResult, 0);

					// Rethrows an exception that the remote side wrote into the reply in place of
					// a result.
					parcelResult.readException();

					result = (Bundle) ParcelHelper.readParcelable(parcelResult, Bundle.CREATOR);

				} finally {
					// Parcels from obtain() go back to the pool on every path, including a failed
					// transact.
					parcelResult.recycle();
					parcelData.recycle();
				}
				return result;
			}
		}
	}

	static class ParcelHelper {

		static Object readParcelable(Parcel data, Parcelable.Creator<?> c) {
			return readNullableParcelable(data, c);
		}

		static void writeParcelable(Parcel out, Parcelable data, int flags) {
			writeNullableParcelable(out, data, flags);
		}

		private static <T> T readNullableParcelable(Parcel p, Parcelable.Creator<T> creator) {
			// The leading int marks null: 0 means null with no payload, and any other value means
			// a Parcelable follows.
			if (p.readInt() != 0) {
				return creator.createFromParcel(p);
			}
			return null;
		}

		/**
		 * Mirror of readNullableParcelable: writes 1 and then the value, or only 0 for null.
		 */
		private static <T extends Parcelable> void writeNullableParcelable(Parcel p, T value, int i) {
			if (value != null) {
				p.writeInt(1);
				value.writeToParcel(p, i);
			} else {
				p.writeInt(0);
			}
		}
	}

	/**
	 * Returns null from both methods and has no binder behind it.
	 */
	class NullRemotePgpService implements RemotePgpService {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public Bundle execute(Bundle data) throws RemoteException {
			return null;
		}
	}
}
