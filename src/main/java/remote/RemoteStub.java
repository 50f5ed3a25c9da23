/*
 * Serves as a server-side Binder base that registers itself under a descriptor and sends each
 * incoming call to handleTransaction. For codes up to LAST_CALL_TRANSACTION it first checks the
 * caller's interface token. Higher system codes go to Binder's own handling, and only the ones
 * Binder does not take fall through.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the parcel's token does not match this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return handleTransaction(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected RemoteStub(String descriptor) {
        // Lets queryLocalInterface return this object for the descriptor when caller and stub
        // share a process.
        attachInterface(this, descriptor);
    }

    // Overridden by subclasses to handle each incoming call.
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Without an override, every call reaching here throws a NullPointerException.
        throw null;
    }
}
