package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Concrete services extend this and supply the three service methods.
 */
public abstract class AdvertisingIdStub extends AdvertisingIdBinder
		implements AdvertisingIdService {
	public static AdvertisingIdService asInterface(IBinder binder) {
		// If it is null object ->
		if (binder == null)
			return null;
		// The name must equal the descriptor the proxy writes, or local lookup and remote checks
		// fail.
		IInterface localIInterface = binder
				.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		/**
		 * if it is local interface, meaning it's this process -> return as is
		 */
		if ((localIInterface instanceof AdvertisingIdService)) {
			return ((AdvertisingIdService) localIInterface);
		}
		/**
		 * Otherwise the service lives in another process - we wrap it in a
		 * proxy.
		 */
		return new AdvertisingIdProxy(binder);
	}
}
