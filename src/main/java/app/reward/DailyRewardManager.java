package app.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dralavia.fenratec.MenuActivity;

import java.util.Calendar;

import game.support.HintStorage;
import game.support.HintType;

/**
 * Once per calendar day, moves the five-day streak on, grants that day's hints and tells the menu
 * which day it is. A missed day starts the streak again; after the last day it stays there.
 */
public class DailyRewardManager {
    private static final String LAST_DATE_KEY = "com.dralavia.fenratec.daily.lastdate";
    private static final String DAY_KEY = "com.dralavia.fenratec.daily.day";
    private final MenuActivity activity;

    public DailyRewardManager(MenuActivity activity) {
        this.activity = activity;
    }

    public void execute() {
        new RewardTask().execute();
    }

    private static long dateNumber(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private class RewardTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            SharedPreferences prefs = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();
            long today = dateNumber(calendar);
            long lastDate = prefs.getLong(LAST_DATE_KEY, 0L);
            if (lastDate == today) {
                return -1;
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int day = 0;
            if (lastDate == dateNumber(calendar)) {
                day = Math.min(prefs.getInt(DAY_KEY, 0) + 1, DailyRewards.amounts.length - 1);
            }
            // Days 1, 3 and 5 give regular hints, days 2 and 4 targeted ones.
            new HintStorage(activity.getApplicationContext()).addHints(
                    day % 2 == 0 ? HintType.REGULAR_HINT : HintType.TARGETED_HINT, DailyRewards.amounts[day]);
            prefs.edit().putLong(LAST_DATE_KEY, today).putInt(DAY_KEY, day).commit();
            return day;
        }

        @Override
        protected void onPostExecute(Integer day) {
            if (day >= 0) {
                activity.onCurrentDayReceived(day);
            }
        }
    }
}
