/*
 * Serves as a base for client-side Binder proxies. A subclass gets a request parcel that starts
 * with the interface token, writes its arguments into it, and sends it. transactAndRead waits for
 * the reply and rethrows any exception the remote side wrote, while transactOneway returns without
 * waiting. Both recycle the data parcel, so the caller must not touch it after sending.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    protected final void transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            // Throws if the remote side wrote an exception; the finally block still recycles both
            // parcels.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // FLAG_ONEWAY returns without waiting, so no reply parcel is needed.
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    private final IBinder binder;
    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        // Leads with the descriptor token that the receiving stub checks with enforceInterface.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
