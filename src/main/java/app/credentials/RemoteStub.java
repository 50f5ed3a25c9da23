/*
 * Server-side Binder base that registers itself under a descriptor and routes incoming calls.
 * Codes above LAST_CALL_TRANSACTION go to Binder's own handling first, and user codes must carry a
 * matching interface token. Anything left over reaches handleTransaction.
 */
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

  protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    throw null;
  }

  protected RemoteStub(String descriptor) {
    // Once attached, queryLocalInterface on this binder returns this object to callers in the same
    // process.
    attachInterface(this, descriptor);
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above the user range go to Binder first
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // enforceInterface throws SecurityException when the caller's interface token differs from
      // this stub's descriptor.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply, flags);
  }
}
