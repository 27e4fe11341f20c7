/*
 * Binder interface with no methods of its own. Stub attaches itself as the local implementation
 * for the descriptor. asInterface returns that local object when the binder lives in the same
 * process, and a Proxy that wraps the remote binder otherwise.
 */
package com.elmelia.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeepUsAlive extends IInterface {
    public static abstract class Stub extends Binder implements KeepUsAlive {
        /**
         * Descriptor that names this interface in binder transactions; the literals below use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.elmelia.service.KeepUsAlive";

        public Stub() {
            this.attachInterface(this, "com.elmelia.service.KeepUsAlive");
        }

        /**
         * A null binder gives null. A local object is used when the binder is in this process and
         * implements KeepUsAlive; any other binder is wrapped in a Proxy.
         */
        public static KeepUsAlive asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface("com.elmelia.service.KeepUsAlive");
                return (iin != null && iin instanceof KeepUsAlive) ? (KeepUsAlive) iin : new Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This transaction code is answered with the descriptor string; every other code
                // goes to Binder's default handling.
                case 1598968902: {
                    reply.writeString("com.elmelia.service.KeepUsAlive");
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements KeepUsAlive {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.elmelia.service.KeepUsAlive";
            }
        }
    }
}
