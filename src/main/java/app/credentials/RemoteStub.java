package app.credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
  @Override // android.os.IInterface
  public final IBinder asBinder() {
    return this;
  }

  protected boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    throw null;
  }

  protected RemoteStub(String str) {
    attachInterface(this, str);
  }

  @Override
  public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    // Codes above the user range go to Binder first
    if (i > IBinder.LAST_CALL_TRANSACTION) {
      // If Binder handled the code itself, it never reaches handleTransaction.
      if (super.onTransact(i, parcel, parcel2, i2)) {
        return true;
      }
    } else {
      // Rejects calls whose interface token differs from the descriptor attached in the
      // constructor.
      parcel.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(i, parcel, parcel2, i2);
  }
}
