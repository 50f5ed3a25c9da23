package com.dralavia.fenratec;


/**
 * Its onCreate adds nothing beyond the superclass call.
 */
public class AnalyticsApplication extends b.m.b_2 {

	@Override
	public void onCreate() {
		super.onCreate();

	}
}
