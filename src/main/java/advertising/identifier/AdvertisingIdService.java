package advertising.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each call may block on a cross-process transaction and throws RemoteException when the binder
 * fails.
 */
public interface AdvertisingIdService extends IInterface {
	
	/**
	 * 
	 * @param id the flag sent with the request
	 * @return	the boolean reply of the service
	 * @throws RemoteException
	 */
	boolean setAdTrackingLimit(boolean id) throws RemoteException;

	/**
	 * 
	 * @return the advertising id
	 * @throws RemoteException
	 */
	String getAdvertisingId() throws RemoteException;
	
	/**
	 * 
	 * @return if the advertising id use is limited
	 * @throws RemoteException
	 */
	boolean isAdTrackingLimited() throws RemoteException;
	
}
