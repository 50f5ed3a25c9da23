/*
 * Implements AppSetIdClient on top of the d4.e_2 base client, registered with one static API
 * descriptor that every instance shares. getAppSetIdInfo runs an availability check first. It then
 * either passes a built request to k or returns a Task that has already failed.
 */
package appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdClientImpl extends d4.e_2<d4.a_2.d_2.c_2> implements AppSetIdClient {

   //client side connection key
    private static final d4.a_2.g_2<AppSetServiceClient> CLIENT_KEY = new d4.a_2.g_2<>();
    private static final d4.a_2.a_3<AppSetServiceClient, d4.a_2.d_2.c_2> BUILDER = new AppSetIdResultConverter();
    /**
     * Built from the converter and the key above; the constructor passes this same instance to the
     * superclass.
     */
    private static final d4.a_2<d4.a_2.d_2.c_2> API = new d4.a_2<>("AppSet.API", BUILDER, CLIENT_KEY);
    private final Context context;
    private final c4.f_2 availability;

    /**
     * Construct the client.
     *
     * @param context the client context
     * @param availability checked before each request
     */
    AppSetIdClientImpl(Context context,  c4.f_2 availability) {
        super(context, API, d4.a_2.d_2.w, d4.e_2.a_2.c);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        // Only send the request when the availability check for the required version returns 0
        int versionCode = availability.h(context, 212800000);
        if (versionCode == 0) {
                // The request carries an AppSetIdCallback constructed with this client.
                return k(
                        com.google.android.gms.common.api.internal.r_2.a()
                                .d(zze.zza)
                                .b(new AppSetIdCallback(this))
                                .c(false)
                                .e(27601)
                                .a());
        }
        // Failure is reported through an already-failed Task holding Status 17, so callers receive
        // it through the Task's listeners rather than as a thrown exception.
        return Tasks.forException(new d4.b_2(new Status(17)));
    }
}
