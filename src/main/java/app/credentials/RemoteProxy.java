/*
 * Base for client-side Binder calls. A subclass gets a parcel from newRequestParcel, already
 * stamped with the descriptor, fills it, and passes it to transact.
 */
package app.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  @Override // android.os.IInterface
  public final IBinder asBinder() {
    return binder;
  }

  protected final void transact(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, data, reply, 0);
      // readException rethrows any exception that the remote side wrote into the reply.
      reply.readException();
    } finally {
      // The request parcel is recycled here, so callers must not touch it after transact returns.
      data.recycle();
      reply.recycle();
    }
  }

  protected final Parcel newRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(this.descriptor);
    return data;
  }

  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }
}
