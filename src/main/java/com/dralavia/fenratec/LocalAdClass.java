/*
 * Full-screen house ad. The close image ends the activity, and tapping the ad background opens the
 * store page of gamePackage, falling back to the web store listing when no store app handles the
 * market link.
 */
package com.dralavia.fenratec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class LocalAdClass extends Activity {

	   /**
	    * marketUrl and gamePackage must name the same app so that the web fallback shows the same
	    * listing.
	    */
	   public static  String marketUrl = "market://details?id=com.example.wordgame";
	   public static String gamePackage="com.example.wordgame";
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.localad);
	    ImageView btnClose = (ImageView) findViewById(R.id.btn_close);

	    ImageView adBackground = (ImageView) findViewById(R.id.adBackground);
	    btnClose.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v){
	            finish();
	        }
	    });

	    adBackground.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Uri uri = Uri.parse(marketUrl);
	        	Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,uri);
	        	// NEW_DOCUMENT with MULTIPLE_TASK opens the store in its own task, and NO_HISTORY
	        	// keeps it out of the back stack once the user leaves it.
	        	final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
	        	Intent.FLAG_ACTIVITY_NO_HISTORY |
	        	Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
	        	Intent.FLAG_ACTIVITY_MULTIPLE_TASK : Intent.FLAG_ACTIVITY_NO_HISTORY |
	        	Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
	        	Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
	        	myAppLinkToMarket.addFlags(flags);
	        	try {
				      startActivity(myAppLinkToMarket);
				   } catch (ActivityNotFoundException e) {
					   // No store app: opens the web listing of gamePackage instead.
					   startActivity(new 
							    Intent(Intent.ACTION_VIEW, 
							    Uri.parse("https://play.google.com/store/apps/details?id=" + gamePackage)));
				   }
	        	// The ad closes after launching the store, so returning from the store does not
	        	// show the ad again.
	        	finish();
	        }
	    });
	}

}
