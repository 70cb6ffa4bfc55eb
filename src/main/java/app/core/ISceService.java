/*
 * The binder interface of the SCE service. The stub decodes transactions on the service side.
 * asInterface gives callers either the local stub or a Proxy that packs arguments into parcels.
 * Both sides depend on the same five transaction codes and the same interface token, so any
 * reordering must change both sides together.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The SCE service's binder contract (SceService, SceServiceCompat), in the shape aidl generates. */
public interface ISceService extends IInterface {

    String getPlayUrl(String url) throws RemoteException;

    boolean isStarted() throws RemoteException;

    long getServicePort() throws RemoteException;

    int getRetries() throws RemoteException;

    String getSceVersion() throws RemoteException;

    abstract class SceServiceStub extends Binder implements ISceService {
        static final String DESCRIPTOR = "app.core.ISceService";
        /**
         * The codes run one after another from FIRST_CALL_TRANSACTION, and onTransact's range
         * check and default branch rely on that order.
         */
        static final int GET_PLAY_URL = IBinder.FIRST_CALL_TRANSACTION;
        static final int IS_STARTED = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int GET_SERVICE_PORT = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int GET_RETRIES = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int GET_SCE_VERSION = IBinder.FIRST_CALL_TRANSACTION + 4;

        public SceServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process, attachInterface has registered the stub under DESCRIPTOR, so
            // calls go to it directly. Across processes queryLocalInterface returns nothing, and a
            // Proxy is built. A null binder gives null.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISceService) {
                return (ISceService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five are left to Binder, which handles system codes and returns
            // false for unknown ones.
            if (code < GET_PLAY_URL || code > GET_SCE_VERSION) {
                return super.onTransact(code, data, reply, flags);
            }
            // This matches the token the Proxy writes with writeInterfaceToken.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case GET_PLAY_URL: {
                    String result = getPlayUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case IS_STARTED: {
                    boolean result = isStarted();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; the Proxy turns it back with != 0.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case GET_SERVICE_PORT: {
                    long result = getServicePort();
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case GET_RETRIES: {
                    int result = getRetries();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                // Only GET_SCE_VERSION can reach this branch after the range check.
                default: {
                    String result = getSceVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                }
            }
            return true;
        }

        private static class Proxy implements ISceService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one transaction and returns the reply parcel for the caller to read and
             * recycle. The data parcel is always recycled. The reply is recycled here only when
             * the transaction or readException fails, and then the exception is thrown again.
             */
            private Parcel call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only getPlayUrl takes an argument. The other codes send just the token,
                    // matching what onTransact reads.
                    if (code == GET_PLAY_URL) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    // This throws any exception the service side wrote into the reply. After
                    // writeNoException it reads past the marker and returns, leaving the result
                    // next in the parcel.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getPlayUrl(String url) throws RemoteException {
                // The reply comes back positioned at the result, is read once, and is then
                // recycled. The other Proxy getters follow the same pattern.
                Parcel reply = call(GET_PLAY_URL, url);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isStarted() throws RemoteException {
                Parcel reply = call(IS_STARTED, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public long getServicePort() throws RemoteException {
                Parcel reply = call(GET_SERVICE_PORT, null);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public int getRetries() throws RemoteException {
                Parcel reply = call(GET_RETRIES, null);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public String getSceVersion() throws RemoteException {
                Parcel reply = call(GET_SCE_VERSION, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }
        }
    }
}
