package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    /**
     * Blocks until the reply arrives, then rethrows any exception the remote side wrote into it.
     * Both parcels are recycled even on failure, so callers must not touch the request afterwards.
     */
    protected final void transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } finally {
            parcel.recycle();
            parcelObtain.recycle();
        }
    }

    /**
     * Fire-and-forget call with no reply parcel; the request is recycled even if transact throws.
     */
    protected final void transactOneway(int i, Parcel parcel) throws RemoteException {
        try {
            this.binder.transact(i, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    private final IBinder binder;
    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel parcelObtain = Parcel.obtain();
        // The token goes first so the receiving stub's enforceInterface check matches this
        // descriptor.
        parcelObtain.writeInterfaceToken(this.descriptor);
        return parcelObtain;
    }

    protected RemoteProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
