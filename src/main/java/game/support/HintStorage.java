/*
 * Stores two hint counters in SharedPreferences, one for each HintType. Each type names a
 * preferences file through a string resource, and that same name is the key of the int inside the
 * file. A counter reads as 5 until it is first written. addHints reads the current count with
 * getHints and writes the sum, while setHints overwrites it, and both commit synchronously.
 */
package game.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.fenratec.R;

public class HintStorage {

	public Context context;
	public HintStorage(Context c) {
		this.context = c;
	}

	/**
	 * Reassigned by every method call; it only holds the file opened most recently.
	 */
	SharedPreferences preferences;

	public void addHints(HintType hintType,int hints) {
		String preferenceName = "";
		if (hintType == HintType.REGULAR_HINT) {
			preferenceName = context.getString(R.string.preference_file_key);
		} else if (hintType == HintType.TARGETED_HINT) {
			preferenceName = context.getString(R.string.preference_targeted_hint);
		}
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Example: with nothing stored, getHints returns 5, so adding 3 stores 8; a negative count
		// lowers the total.
		int stored = this.getHints(hintType);
		editor.putInt(preferenceName, stored + hints);
		editor.commit();
	}
	
	public int getHints(HintType hintType) {
        String preferenceName = "";
        if (hintType == HintType.REGULAR_HINT) {
            preferenceName = context.getString(R.string.preference_file_key);
        } else if (hintType == HintType.TARGETED_HINT) {
            preferenceName = context.getString(R.string.preference_targeted_hint);
        }
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// 5 is the starting count before anything has been written for this type.
		return preferences.getInt(preferenceName, 5);
	}
	public void setHints(HintType hintType,int hints) {
        String preferenceName = "";
        if (hintType == HintType.REGULAR_HINT) {
            preferenceName = context.getString(R.string.preference_file_key);
        } else if (hintType == HintType.TARGETED_HINT) {
            preferenceName = context.getString(R.string.preference_targeted_hint);
        }
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(preferenceName, hints);
		editor.commit();
	}
}
