/*
 * Sends one word and its letters to a single fixed endpoint for moderation, then closes itself.
 * onCreate locks portrait, checks connectivity and starts SendSmallTask, or toasts and finishes
 * when offline. The task posts the WORD_TO_SEND and LETTERS extras with the saved best score. It
 * reports its outcome through the wordSent field rather than its return value, which is always
 * null. onPostExecute reads that flag to pick the toast, then finishes the activity.
 */
package com.dralavia.fenratec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWordsSmall extends Activity{
	Activity activity;
	private static final String smallWordsUrl =
			   "http://words-api.example/android_connect/english_words_small.php";
	private String currentWord = "";
	/**
	 * Set only when the server replies with success 1. onPostExecute reads it on the UI thread
	 * after doInBackground returns, and it is the only result passed between them.
	 */
	private boolean wordSent = false;
	SharedPreferences preferences;
	private static String PREFS_NAME = "SETTINGS";
	private int preferencesMode = MODE_PRIVATE; 
	JsonHttpClient client = new JsonHttpClient();
	
	private ProgressDialog progressDialog; 
	
	/**
	 * Uses the same check order as SendWords: Wi-Fi, then mobile, then the active network,
	 * returning true at the first connected one.
	 */
	public boolean isNetworkAvailable() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	
    	//wifi in operation
    	NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	if(wifiNetwork != null && wifiNetwork.isConnected()) {
    	return true; }
    	
    	//mobile in operation
    	NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if(mobileNetwork != null && mobileNetwork.isConnected()) {
    	return true; }
    	
    	//active network in operation
    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	if(activeNetwork != null && activeNetwork.isConnected()) {
    	return true; }
    	
    	return false; 
    	} 
	
	public void showToast(int imgResource, String text, boolean shortToast){
    	LayoutInflater inflater = getLayoutInflater();
        View layout;
        	layout = inflater.inflate(R.layout.toast_layout,
         				(ViewGroup) findViewById(R.id.toast_layout_root));

        TextView textView = (TextView) layout.findViewById(R.id.text);
        ImageView imageView = (ImageView) layout.findViewById(R.id.toast_img);
        
        imageView.setImageResource(imgResource);
        textView.setText(text);
        textView.setTextSize(16);
        // Relies on activity, which onCreate assigns before any toast can be shown.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        if(shortToast) toast.setDuration(Toast.LENGTH_SHORT);
        else toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_product);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        if (isNetworkAvailable()){
        	new SendSmallTask().execute();
	    }
	    else{
	    	this.showToast(R.drawable.sad_smile, getString(R.string.no_internet), false);
	    	activity.finish();
	    }
	
	}
	
	class SendSmallTask extends AsyncTask <String, String, String> {


        
	    	
    @Override
    protected String doInBackground(String... params) {
     List<NameValuePair> queryData = new ArrayList<NameValuePair>();
     preferences = getSharedPreferences(PREFS_NAME, preferencesMode);
     preferences.edit();
     
     
     Intent parentIntent = getIntent();
     
     // The word comes from the WORD_TO_SEND extra. The comment field joins LETTERS and the best
     // score from SETTINGS, so letters "abcde" and BestPercents 87 give "abcde-87".
     currentWord = parentIntent.getStringExtra("WORD_TO_SEND");
     
     queryData.add(new BasicNameValuePair("word", currentWord));
     queryData.add(new BasicNameValuePair("comment", parentIntent.getStringExtra("LETTERS") + "-" + preferences.getInt("BestPercents", 0)));
     
     // getting JSON Object via POST
     JSONObject json = null;
	// An UnknownHostException is only logged; json stays null and the task returns with wordSent
	// still false.
	try {
		json = client.makeHttpRequest(smallWordsUrl, "POST", queryData);
	} catch (UnknownHostException e1) {
		e1.printStackTrace();
	}

	// no response: failure is reported in onPostExecute
	if (json == null) {
		return null;
	}

  	// check log cat for response
 
  	Log.d("Create Response", json.toString());

  	// check for success tag
  	try {
	int success;
	success = json.getInt("success");

	// Only a success value of 1 marks the word sent. A missing field throws JSONException, and the
	// task returns with the flag still false.
	if (success == 1) {
	    wordSent = true;
	    return null;
     }
	// failure is reported in onPostExecute
  	} catch (JSONException e) {
		e.printStackTrace();
		return null;
  	}
  	// Reached only when success holds some other number. The dialog is dismissed and cleared here,
  	// and the activity finishes if that throws.
  	try{
  		progressDialog.dismiss(); 
  		progressDialog = null;
  		
  	}catch(Exception e){
  		activity.finish();
  	}

    return null;

    }
    
    /**
     * After completing background task Dismiss the progress dialog
     * **/
    protected void onPostExecute(String result) {
		// The word is shown untrimmed, exactly as received in the intent.
		if(wordSent){
			showToast(R.drawable.check, getString(R.string.the_word) + " '" + currentWord + "' " + getString(R.string.was_sent_for_add), false);
			showToast(R.drawable.check, getString(R.string.the_word) + " '" + currentWord + "' " + getString(R.string.was_sent_for_add), false);
		}
		else{
			showToast(R.drawable.sad_smile, getString(R.string.could_not_send), true);
		}
		// If doInBackground already set progressDialog to null, dismiss throws and the catch
		// finishes the activity, so every path ends with finish.
		try{
	        progressDialog.dismiss(); 
	        progressDialog = null;
	        activity.finish();
		}catch(Exception e){
			
			activity.finish();	
		}	
    }
    /**
     * Before starting background thread
     * Show Progress Dialog
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created before doInBackground starts, so both the failure path there and onPostExecute
        // can dismiss it.
        progressDialog = new ProgressDialog(SendWordsSmall.this);
 	   if(progressDialog!=null){
     	   progressDialog.setMessage(getString(R.string.send_to_moderation));
     	   progressDialog.setIndeterminate(false);
     	   progressDialog.setCancelable(true);
     	   progressDialog.show();
        }
        else
     	   showToast(R.drawable.sad_smile, getString(R.string.could_not_send), false);
    }
	}
}
