/*
 * Application subclass whose startup runs only the default platform initialization.
 */
package com.dralavia.fenratec;


public class AnalyticsApplication extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}
}
