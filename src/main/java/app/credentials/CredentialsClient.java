/*
 * Binds to a remote credentials service through the h_2 superclass. The constructor merges the
 * caller's options with CredentialsOptionsDefaults into a fixed settings object, and h() returns
 * that object's bundle. e() turns the bound IBinder into a CredentialsServiceProxy, while k() and
 * l() return the interface descriptor and start action strings.
 */
package app.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import f4.h_2;

public final class CredentialsClient extends h_2 {

  private final w3.a_2.a_3 clientSettings;

  public CredentialsClient(Context context, Looper looper, f4.e_2 settings, w3.a_2.a_3 options,
      d4.f_2.a_2 callbacks, d4.f_2.b_2 listener) {
    super(context, looper, 68, settings, callbacks, listener);
    // A null options argument falls back to w3.a_2.a_3.d, and CredentialsOptionsDefaults are
    // applied on top through builder.a.
    w3.a_2.a_3.a_4 builder = new w3.a_2.a_3.a_4(options == null ? w3.a_2.a_3.d : options);
    builder.a(CredentialsOptionsDefaults.get());
    this.clientSettings = new w3.a_2.a_3(builder);
  }

  @Override
  protected final IInterface e(IBinder iBinder) {
    IInterface queryLocalInterface;
    if (iBinder == null) {
      return null;
    }
    queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    // queryLocalInterface returns an object only when the binder is in this process and was
    // attached under that descriptor; otherwise the remote binder is wrapped in a new proxy.
    if (queryLocalInterface instanceof CredentialsServiceProxy) {
      return (CredentialsServiceProxy) queryLocalInterface;
    }
    return new CredentialsServiceProxy(iBinder);
  }

  @Override
  protected final Bundle h() {
    return clientSettings.a();
  }

  @Override
  public final int getMinApkVersion() {
    return 12800000;
  }

  @Override
  protected final String k() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  @Override
  protected final String l() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }
}
