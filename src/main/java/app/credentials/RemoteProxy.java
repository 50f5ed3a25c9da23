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

  /**
   * Recycles the caller's request parcel as well as the reply, so a parcel from newRequestParcel
   * must not be touched after this call.
   */
  protected final void transact(int i, Parcel parcel) throws RemoteException {
    Parcel obtain = Parcel.obtain();
    try {
      binder.transact(i, parcel, obtain, 0);
      // Rethrows any exception the remote side wrote into the reply.
      obtain.readException();
    } finally {
      parcel.recycle();
      obtain.recycle();
    }
  }

  protected final Parcel newRequestParcel() {
    Parcel obtain = Parcel.obtain();
    obtain.writeInterfaceToken(this.descriptor);
    return obtain;
  }

  protected RemoteProxy(IBinder iBinder, String str) {
    this.binder = iBinder;
    this.descriptor = str;
  }
}
