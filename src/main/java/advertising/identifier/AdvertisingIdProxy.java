/*
 * Calls a remote advertising-id interface through a binder. Each method starts a request from the
 * base's newRequestParcel, writes any argument, and sends it through transactAndReadException with
 * a fixed transaction code: 1 reads the id, 2 sets the limit flag and 6 asks whether tracking is
 * limited. The reply is then read here and recycled.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdProxyBase implements
		AdvertisingIdService {
	AdvertisingIdProxy(IBinder binder) {
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public final boolean setAdTrackingLimit(boolean options)
			throws RemoteException {
		Parcel localParcel1 = newRequestParcel();
		ParcelUtil.writeBoolean(localParcel1, options);
		Parcel localParcel2 = transactAndReadException(2, localParcel1);
		boolean bool = ParcelUtil.readBoolean(localParcel2);
		// The reply is recycled only on success; when the call throws, the base has already
		// recycled it.
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final String getAdvertisingId() throws RemoteException {
		Parcel localParcel = this.newRequestParcel();
		localParcel = this.transactAndReadException(1, localParcel);
		String str = localParcel.readString();
		localParcel.recycle();
		return str;
	}

	@Override
	public final boolean isAdTrackingLimited() throws RemoteException {
		Parcel localParcel1 = this.newRequestParcel();
		Parcel localParcel2 = this.transactAndReadException(6, localParcel1);
		boolean bool = ParcelUtil.readBoolean(localParcel2);
		localParcel2.recycle();
		return bool;
	}
}
