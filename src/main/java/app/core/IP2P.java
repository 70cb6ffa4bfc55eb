/*
 * The binder interface of the P2P service. Only the server-side stub is defined here. It reads
 * each incoming transaction, calls the matching abstract method on the service, and writes the
 * reply. Five methods are numbered 0 to 4 from FIRST_CALL_TRANSACTION in the order they are
 * declared, and any client must use the same numbering and the same token.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The P2P service's binder contract (P2PService, P2PServiceCompat), server side in the shape aidl generates. */
public interface IP2P extends IInterface {

    void setSource(String source) throws RemoteException;

    void setBufferSize(long size) throws RemoteException;

    String resolveUrl(String source) throws RemoteException;

    void onIdle() throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class P2PStub extends Binder implements IP2P {
        static final String DESCRIPTOR = "app.core.IP2P";

        public P2PStub() {
            attachInterface(this, DESCRIPTOR);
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
            // Codes are mapped to call indexes: FIRST_CALL_TRANSACTION+2 gives 2, which is
            // resolveUrl. Codes outside 0 to 4 go to Binder's default handling.
            int call = code - IBinder.FIRST_CALL_TRANSACTION;
            if (call < 0 || call > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // This checks the interface token the caller wrote first, so a parcel meant for
            // another interface is rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            String result = null;
            switch (call) {
                case 0:
                    setSource(data.readString());
                    break;
                case 1:
                    setBufferSize(data.readLong());
                    break;
                case 2:
                    result = resolveUrl(data.readString());
                    break;
                case 3:
                    onIdle();
                    break;
                // The default branch handles only index 4 (shutdown), because the range check has
                // already excluded everything else.
                default:
                    shutdown();
            }
            reply.writeNoException();
            // Every reply carries the no-exception marker. Only resolveUrl adds a string after it,
            // so a client must read a result only for code +2.
            if (call == 2) {
                reply.writeString(result);
            }
            return true;
        }
    }
}
