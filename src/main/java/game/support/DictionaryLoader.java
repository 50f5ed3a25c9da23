/*
 * Reads three word maps from raw resources on a background thread and hands them to a
 * LoadListener. onPreExecute tells the listener that loading has started and records the start
 * time. doInBackground then reads the basic, main and rare maps in that order, and onPostExecute
 * logs the elapsed time and passes all three maps to onLoadFinished. Each resource is read as
 * consecutive line pairs, a key line followed by its value line.
 */
package game.support;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dralavia.fenratec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DictionaryLoader extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private HashMap<String, String> mainWords, basicWords, rareWords;
    private ArrayList<String> entries = new ArrayList<String>();
    private LoadListener listener;

	public interface LoadListener {
		public void onLoadStart();
		public void onProgress(int i);
		public void onLoadFinished(HashMap<String,String> basicWordsMap, HashMap<String,String> mainWordsMap,
                                   HashMap<String,String> rareWordsMap);
	}

    public DictionaryLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Lines are consumed two at a time: the first is the key and the next is the value. With an
     * odd line count the last key maps to null, and a repeated key keeps the value of its last
     * pair.
     */
    private HashMap<String, String>  readWordMap(int resId) throws IOException {
    	Log.d("APP_START","Entered read function ");
    	HashMap<String, String> map = new HashMap<String,String>();
        InputStream stream = this.context.getResources().openRawResource(resId);

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
            	String value = reader.readLine();
                map.put(line,value);
            }
        } finally {
        	reader.close();
        }
        return map;
    }
    

    @Override
    protected Void doInBackground(Void... params) {
		// An IOException stops the remaining reads, so a failure on the basic file leaves all
		// three maps null, and a failure on the main file leaves main and rare null. The listener
		// still receives them.
		try {
			Log.d("APP_START","Do in background Child start ");
			this.basicWords = this.readWordMap(R.raw.basic_out);
			Log.d("APP_START","Do in main start ");
			this.mainWords = this.readWordMap(R.raw.main_out);
			Log.d("APP_START","Do in background rare start ");
			this.rareWords = this.readWordMap(R.raw.rare_out);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
    }

	/**
	 * Set in onPreExecute and onPostExecute, both on the UI thread.
	 */
	long startTime =0,endTime=0;

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
		endTime = System.currentTimeMillis();
		Log.d("APP_START","PostExecute "+endTime);
		// Milliseconds converted to seconds, for example 2500 ms gives 2.5.
		Log.d("APP_START","loadedDicin " + (endTime-startTime)/ (float)1000+" seconds");
		listener.onLoadFinished(basicWords, mainWords, rareWords);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.listener.onLoadStart();
		startTime = System.currentTimeMillis();
		Log.d("APP_START","PreExecute"+startTime);
	}

}
