/*
 * Sends a request to a web service to add or remove a word, then shows the outcome in a custom
 * toast. The constructor does all the work: it reads the base URL from the SETTINGS preferences,
 * builds a Retrofit service, and checks connectivity. It then either hands the request to
 * submitWord or shows a no-internet toast. The asynchronous callback reads the word and status
 * fields that submitWord sets before enqueueing, and every path ends in showStatusToast.
 */
package app.prilera;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.dralavia.fenratec.R;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordSubmitter {
    /**
     * Opened in the constructor; it also supplies the BestPercents value appended to each comment.
     */
    SharedPreferences prefs;
    private AppCompatActivity activity;

    private WordService wordService;
    private String word;
    private String comment;
    /**
     * Suffix for the success message, set by action in submitWord and read later in the response
     * callback.
     */
    private String status = "";

    public WordSubmitter(AppCompatActivity newActivity, String action, String word, String comment, String language, String variation) {
        this.activity = newActivity;
        prefs = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // The base URL comes from preferences, with a built-in default when the key is missing;
        // Retrofit rejects a base URL that does not end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefs.getString("com.dralavia.fenratec.wordsapi.baseurl", "https://api.example/android_connect/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        wordService = retrofit.create(WordService.class);

        // When offline no request is built or sent, and the long no-internet toast appears
        // instead.
        if (isNetworkAvailable()) {
            submitWord(action, word, comment, variation);
        } else {
            showStatusToast(R.drawable.sad_smile, activity.getString(R.string.no_internet), false);
        }
    }

    private void submitWord(String action, String newWord, String newComment, String variation) {
        word = newWord;
        comment = newComment;
        Call<JsonObject> call;
        // Actions match exactly and case-sensitively; any other value shows the short
        // could-not-send toast and sends nothing, and a null action throws NullPointerException.
        switch (action) {
            case "ADD":
                // The comment gets '-' plus the stored score, for example "typo" with BestPercents
                // 85 sends "typo-85", or "typo-0" when no score is stored.
                call = wordService.addWord(newWord, newComment + "-" + prefs.getInt("BestPercents", 0), action, variation);
                status = activity.getString(R.string.was_sent_for_add);
                break;
            case "REMOVE":
                Log.i("remo", "REMOVE");
                // A removal also embeds the variation in the comment: "typo", variation "v2" and
                // score 85 give "typo-v2 85".
                call = wordService.removeWord(newWord, newComment + "-" + variation + " " + prefs.getInt("BestPercents", 0), action, variation);
                status = activity.getString(R.string.was_sent_for_remove);
                break;
            default:
                showStatusToast(R.drawable.sad_smile, activity.getString(R.string.could_not_send), true);
                return;
        }

        // The call runs asynchronously, and on Android Retrofit delivers these callbacks on the
        // main thread, so showing toasts here is allowed.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful means an HTTP 2xx status; any other status, such as 404, is logged
                // and gets the short could-not-send toast.
                if (response.isSuccessful()) {
                    Log.i("response", "GOOD");
                    showStatusToast(R.drawable.check, activity.getString(R.string.the_word) + " '"
                            + word.trim() + "' " + status, false);
                } else {
                    Log.d("RESPONSE", "Error: " + response.code());
                    showStatusToast(R.drawable.sad_smile, activity.getString(R.string.could_not_send), true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Any IOException, which includes UnknownHostException, is reported as lost
                // connectivity; other errors append the exception message to the toast text.
                if (throwable instanceof UnknownHostException || throwable instanceof IOException) {
                    showStatusToast(R.drawable.sad_smile, activity.getString(R.string.no_internet), true);
                } else {
                    showStatusToast(R.drawable.sad_smile, activity.getString(R.string.could_not_send) + "failure" + throwable.getMessage(), true);
                    Log.i("failure", throwable.getMessage());
                }
            }
        });
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first that
     * reports connected; null info for a type means that type is absent.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected())
            return true;

        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public void showStatusToast(int image, String text, boolean isShort) {
        Toast toast;
        View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        TextView textV = layout.findViewById(R.id.text);
        ImageView img = layout.findViewById(R.id.toast_img);
        img.setImageResource(image);
        textV.setText(text);
        textV.setTextSize(16);
        // The toast is created with the application context, while its view is inflated from the
        // activity.
        toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // Success and the constructor's offline message use LENGTH_LONG; callback errors pass true
        // and use LENGTH_SHORT.
        if (isShort) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(layout);
        toast.show();
    }



}
