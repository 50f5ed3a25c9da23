/*
 * Submits one word to a remote moderation service as either a removal or an addition request, then
 * closes itself. onCreate checks connectivity and starts SendWordsTask, or shows a toast and
 * finishes when offline. The task shows a progress dialog and picks one of three category
 * endpoints from the saved dictionary type. It builds POST fields from the launching intent's
 * extras and reads the success field of the JSON reply. currentWord, resultMessage and
 * progressDialog are written before or during the background step and read in onPostExecute, which
 * toasts the outcome and finishes the activity.
 */
package com.dralavia.fenratec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SendWords extends Activity {
	Activity activity;
	private static final String firstCategoryUrl =
		   "http://words-api.example/android_connect/first_category.php";
	private static final String secondCategoryUrl =
		   "http://words-api.example/android_connect/second_category.php";
	private static final String thirdCategoryUrl =
		   "http://words-api.example/android_connect/third_category.php";
	/**
	 * Static, so every instance shares it and it keeps the last endpoint chosen. doInBackground
	 * overwrites it only when the stored dictionary type matches one of the three cases.
	 */
	private static String dictionaryUrl = "";
	private String currentWord;
	private String comment;
	SharedPreferences preferences;
	private static String PREFS_NAME = "SETTINGS";
	private int preferencesMode = MODE_PRIVATE; 
	/**
	 * Filled by whichever intent branch runs in doInBackground and appended to the success toast;
	 * it stays empty if neither branch matches.
	 */
	private String resultMessage = "";
	JsonHttpClient client = new JsonHttpClient();
	private ProgressDialog progressDialog; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_product);
        activity = this;
        // Without a connection the task is never started, and the activity finishes right after
        // the toast.
        if (isNetworkAvailable()){
        
        try {
           // Probes that the AsyncTask class can be loaded; if it cannot, the activity is asked to
           // finish.
           Class.forName("android.os.AsyncTask");
           } catch(ClassNotFoundException e) {
        	   e.printStackTrace();
        	   //The API could not be found
        	   finish();
        }
       
        	new SendWordsTask().execute();
        }
        else{
        	this.showToast(R.drawable.sad_smile, getString(R.string.no_internet), false);
        	activity.finish();
        }
    }
    
    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * reports connected. A null info for a type just moves on to the next check.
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
    
    /**
     * Inflates the shared toast layout. A true shortToast gives a short toast, false a long one.
     */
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
        // The toast is built from the application context reached through activity, and the
        // inflated layout becomes its whole view.
        Toast toast = new Toast(this.activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        if(shortToast) toast.setDuration(Toast.LENGTH_SHORT);
        else toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
 
    
    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground. The Boolean
     * result is true only when the server answers with success 1.
     */
    class SendWordsTask extends AsyncTask <String, String, Boolean> {

    	
    	/**
        * Before starting background thread
        * Show Progress Dialog
        * */
       @Override
       protected void onPreExecute() {
           super.onPreExecute();

           progressDialog = new ProgressDialog(SendWords.this);
           if(progressDialog!=null){
        	   progressDialog.setMessage(getString(R.string.send_to_moderation));
        	   progressDialog.setIndeterminate(false);
        	   // Cancelable, so the user can close the dialog while the request keeps running;
        	   // otherwise onPostExecute dismisses it.
        	   progressDialog.setCancelable(true);
        	   progressDialog.show();
           }
           else
        	   showToast(R.drawable.sad_smile, getString(R.string.could_not_send), false);
           
       }
    	
	@Override
	protected Boolean doInBackground(String... params) {
		List<NameValuePair> queryData = new ArrayList<NameValuePair>();
		SharedPreferences gamePreferences = getSharedPreferences ("Scores", Context.MODE_PRIVATE);
		preferences = getSharedPreferences(PREFS_NAME, preferencesMode);
		preferences.edit();
		Intent parentIntent = getIntent();
		
		// The dictionary type is read from the Scores preferences and falls back to the main
		// dictionary's string form when unset. The three case labels map child, main and rare to
		// the first, second and third category URLs.
		String dictionaryType = gamePreferences.getString("com.dralavia.fenratec.dictionary.type", String.valueOf(GameConstants.DictionaryType.MAIN_DICTIONARY));
		switch (dictionaryType){
		case "com.dralavia.fenratec.dictionary.child":
			dictionaryUrl = firstCategoryUrl;
			break;
		case "com.dralavia.fenratec.dictionary.main":
			dictionaryUrl = secondCategoryUrl;
			break;
		case "com.dralavia.fenratec.dictionary.rare":
			dictionaryUrl = thirdCategoryUrl;
			break;
		}
		
		Log.i("DicType", dictionaryUrl);
		
		// The intent must carry the removeOrAdd extra, or equals is called on null and throws. For
		// a removal the comment field joins reason, description and best score: reason "typo",
		// description "misspelled" and BestPercents 87 give "typo-misspelled 87".
		if(parentIntent.getStringExtra("com.dralavia.fenratec.removeOrAdd").equals("REMOVE")){
			currentWord = parentIntent.getStringExtra("com.dralavia.fenratec.wordToRemove");
			comment = parentIntent.getStringExtra("com.dralavia.fenratec.removeReason");
			String writtenDesc = parentIntent.getStringExtra("com.dralavia.fenratec.writtenDesc");
			String variation = parentIntent.getStringExtra("com.dralavia.fenratec.currentVariation");
			
			Log.i("mComment", "" + comment);
			
			
			
			queryData.add(new BasicNameValuePair("word", currentWord));
			queryData.add(new BasicNameValuePair("comment", comment + "-" + writtenDesc + " " + preferences.getInt("BestPercents", 0)));
			queryData.add(new BasicNameValuePair("addremove", "REMOVE"));
			queryData.add(new BasicNameValuePair("variation", variation));
			resultMessage = getString(R.string.was_sent_for_remove);
		}
		// Checked separately from REMOVE. For an addition the comment is the written description
		// plus the best score, so "animal" and 87 give "animal-87". With any other value,
		// queryData stays empty and is still posted.
		if(parentIntent.getStringExtra("com.dralavia.fenratec.removeOrAdd").equals("ADD")){
			currentWord = parentIntent.getStringExtra("com.dralavia.fenratec.wordToAdd");
			comment = parentIntent.getStringExtra("com.dralavia.fenratec.writtenDesc");
			String variation = parentIntent.getStringExtra("com.dralavia.fenratec.currentVariation");
			
			queryData.add(new BasicNameValuePair("word", currentWord));
			queryData.add(new BasicNameValuePair("comment", comment + "-" + preferences.getInt("BestPercents", 0)));
			queryData.add(new BasicNameValuePair("addremove", "ADD"));
			queryData.add(new BasicNameValuePair("variation", variation));
			resultMessage = getString(R.string.was_sent_for_add);
		}
		
		
		
		// getting JSON Object via POST
		JSONObject json = null;
		// An UnknownHostException is only logged, leaving json null so the next block reports
		// failure.
		try {
			json = client.makeHttpRequest(dictionaryUrl, "POST", queryData);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		                    
			            // check for success tag
			try {
				if(json == null){
					return false;
				}
				int success;
				success = json.getInt("success");

				// Only a success value of 1 counts. Any other number gives false, and a reply
				// lacking the field throws JSONException, which also returns false.
				if (success == 1) 
					return true;
				else
					return false;
			    } catch (JSONException e) {
			    	e.printStackTrace();
			    	return false;
			    	}
	}
    /**
    * After completing background task Dismiss the progress dialog
    * **/
   @Override
   protected void onPostExecute(Boolean result) {
		// Runs on the UI thread with doInBackground's result. The success text quotes the trimmed
		// word followed by resultMessage from the branch that ran.
		if(result){
			showToast(R.drawable.check, getString(R.string.the_word) + " '" + currentWord.trim() + "' " + resultMessage, false);
			showToast(R.drawable.check, getString(R.string.the_word) + " '" + currentWord.trim() + "' " + resultMessage, false);
		}
		else{
			showToast(R.drawable.sad_smile, getString(R.string.could_not_send), true);
			
		}
		// The activity finishes whatever the outcome; if the dialog is null or dismiss throws, the
		// catch still finishes it.
		try{
	        progressDialog.dismiss(); 
	        progressDialog = null;
	        activity.finish();
			}catch(Exception e){
				
				activity.finish();	
			}
   
  }
    }
}
