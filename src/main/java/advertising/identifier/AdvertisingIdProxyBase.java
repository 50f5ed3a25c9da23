/*
 * Holds a binder and an interface descriptor and gives subclasses the two steps of every call.
 * newRequestParcel starts a parcel with the interface token, and transactAndReadException sends it
 * and rethrows any exception the reply carries. It then returns the reply for the caller to read
 * and recycle.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxyBase implements IInterface {
	private final IBinder binder;
	private final String descriptor;

	protected final Parcel transactAndReadException(int code, Parcel data)
			throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(code, data, reply, 0);
			reply.readException();
		} catch (RuntimeException | RemoteException e) {
			reply.recycle();
			throw e;
		} finally {
			// The request parcel is recycled on every path, so callers must not touch it after
			// sending.
			data.recycle();
		}
		return reply;
	}
	
	protected final Parcel newRequestParcel() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(this.descriptor);
		return data;
	}

	protected AdvertisingIdProxyBase(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	}

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
}
