/*
 * Lets the player sign in to or out of Google Play Games, open the leaderboards and achievements
 * screens, and push locally saved results through submitScores and unlockAchievements.
 * onCreateDialog binds and sizes the views, wires the buttons, applies the saved theme and starts
 * a silent sign-in. That sign-in, or the explicit one returned under request code 9001, ends in
 * onConnected, which builds the game clients, or in onDisconnected, which clears them.
 * onConnected, onDisconnected, submitScores and unlockAchievements touch views only while
 * interactive is true. signInSilently must run first, since it creates signInClient for sign-in
 * and sign-out.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dralavia.fenratec.R;

import app.fenratec.core.GameAssets;
import game.support.ScreenSize;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;


/**
 * Views are bound only in onCreateDialog and stay null before it; signInSilently with interactive
 * false lets the fragment connect and score without them.
 */
public class GamesDialogFragment extends DialogFragment {
    public TextView titleText;
    public TextView messageText;
    public TextView signInText;
    public ImageView closeButton;
    public ImageView backgroundView;
    public Button achievementsButton, leaderboardsButton;
    SharedPreferences prefs;
    /**
     * Preferences file holding the theme flag and BestPercents; scoresPrefsName names the one
     * holding Score and the win count.
     */
    public String prefsName = "SETTINGS";
    public String scoresPrefsName = "Scores";
    /**
     * Set by onCreateDialog, or by signInSilently when interactive is false; while it is null,
     * onConnected and onDisconnected return early and submitScores skips submission.
     */
    public Activity activity;

    private final int flags = 0;
    /**
     * Non-null only from onConnected until onDisconnected; the leaderboards and achievements
     * buttons and unlockAchievements check them before use.
     */
    private PlayersClient playersClient;
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    /**
     * Created in signInSilently and used by startSignIn and signOut, so those must come after a
     * call to signInSilently that did not throw.
     */
    private GoogleSignInClient signInClient;
    /**
     * True once signInSilently is called with true, as onCreateDialog does; it gates the view
     * updates in the connection and scoring methods.
     */
    private boolean interactive = false;


    /**
     * Exceptions of type ApiException contribute their code. Any other type is logged with code 0.
     */
    private void logException(Exception e, String extra) {
        int errorCode = 0;

        if (e instanceof ApiException) {
            errorCode = ((ApiException) e).getStatusCode();
        }
        Log.i("TanC", activity.getString(R.string.status_exception_error, extra, errorCode, e));
    }


    private boolean isSignedIn() {
        // Tests only for a cached account, not for the clients, so handlers that use a client also
        // check it for null.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("TanC", "onConnected(): connected to Google APIs");
        // Without an activity no client can be built, so the account is dropped and the clients
        // keep their previous values.
        if (activity == null) {
            return;
        }

        achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
        playersClient = Games.getPlayersClient(activity, googleSignInAccount);

        // With interactive false the clients are ready for unlockAchievements but no view is
        // changed.
        if (interactive) {
            signInText.setText(R.string.sing_out_txt);
            // The name arrives later; if the lookup fails the exception is logged and the message
            // reads "Hello, ???".
            Task<Player> playerTask = playersClient.getCurrentPlayer();
            playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {
                    String userName;
                    if (task.isSuccessful()) {
                        userName = task.getResult().getDisplayName();
                    } else {
                        logException(task.getException(), activity.getString(R.string.players_exception));
                        userName = "???";
                    }

                    messageText.setText("Hello, " + userName);
                }
            });
        }


    }


    private void onDisconnected() {
        Log.d("TanC", "onDisconnected()");
        if (activity == null) {
            return;
        }


        // With the clients cleared, the leaderboards and achievements buttons report not available
        // or do nothing.
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;


        // This runs from async callbacks that can finish after the dialog has left the foreground,
        // so labels change only while it is at least RESUMED and interactive.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (interactive) {
                signInText.setText(getString(R.string.sing_in_txt));
                messageText.setText(getString(R.string.signing_in));
            }
        }
    }

    private void signOut() {
        Log.d("TanC", "signOut()");

        // With no cached account the call stops here and no onDisconnected runs, so the clients
        // are left as they are.
        if (!isSignedIn()) {
            Log.w("TanC", "signOut() called, but was not signed in!");
            return;
        }

        Task<Void> signOutTask = signInClient.signOut();
        // The listener is scoped to the activity, so it is removed if the activity stops first;
        // success and failure both end in onDisconnected.
        signOutTask.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean successful = task.isSuccessful();
                Log.d("TanC", "signOut(): " + (successful ? "success" : "failed"));
                onDisconnected();
            }
        });
    }

    private void startSignIn() {
        // The result comes back to onActivityResult, which acts only on request code 9001.
        startActivityForResult(signInClient.getSignInIntent(), 9001);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_leaderboard, null, false);
        activity = getActivity();

        // Roles follow these assignments, not the ID names: timerOff is the sign-in label and
        // timerStandard and timerExtended the two buttons.
        signInText = v.findViewById(R.id.timerOff);
        leaderboardsButton = v.findViewById(R.id.timerStandard);
        achievementsButton = v.findViewById(R.id.timerExtended);
        closeButton = v.findViewById(R.id.closeCross);
        messageText = v.findViewById(R.id.dialog_global_text);
        // This is reset here, then set to true by the signInSilently call below.
        interactive = false;
        titleText = v.findViewById(R.id.settings_dialog_title);
        backgroundView = v.findViewById(R.id.dialog_bg);


        // Base sizes of 25 for the title and 18 for the rest pass through
        // ScreenSize.scaleForScreen, whose result is applied in dip.
        WindowManager wm = (WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        leaderboardsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        achievementsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        signInText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));


        // The activity field is assigned above. With interactive set to true, signInSilently does
        // not overwrite it.
        signInSilently(activity, true);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit sign-in flow starts only when GameAssets.isOnline reports a
                // connection; otherwise the offline text is shown.
                if (!isSignedIn()) {
                    if (GameAssets.isOnline(activity)) {
                        startSignIn();
                    } else {
                        messageText.setText(getString(R.string.no_internet));
                        // No account is signed in, so the label keeps offering sign-in.
                        signInText.setText(R.string.sing_in_txt);
                    }
                } else {
                    // The label switches at once, before the async sign-out completes;
                    // onDisconnected sets it again only while resumed and interactive.
                    signOut();
                    signInText.setText(R.string.sing_in_txt);
                }
            }
        });

        leaderboardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in alone is not enough. The client only exists after onConnected.
                if (isSignedIn() && leaderboardsClient != null) {
                    // The leaderboards screen is fetched as an Intent and launched with request
                    // code 5001, which onActivityResult does not act on; failures are only logged.
                    leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, 5001);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            logException(e, getString(R.string.leaderboards_exception));
                        }
                    });
                } else {
                    if (messageText != null) {
                        messageText.setText(getString(R.string.leaderboards_not_available));
                    }
                }
            }
        });

        achievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening achievements first runs unlockAchievements so thresholds already met in
                // saved preferences are unlocked; being signed in without a client returns with no
                // message.
                if (isSignedIn()) {
                    if (achievementsClient == null) {
                        return;
                    }
                    unlockAchievements();
                    Task<Intent> intentTask = achievementsClient.getAchievementsIntent();
                    intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, 5001);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            logException(e, getString(R.string.achievements_exception));
                        }
                    });
                } else {
                    messageText.setText(getString(R.string.achievements_not_available));
                }
            }
        });


        builder.setView(v);


        Dialog d = builder.create();
        // A transparent window background leaves the layout's own drawables as the visible frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //APPLY THEME
        prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The saved flag defaults to false, so with no saved choice the wood theme (-1) is
        // applied; applyTheme needs the views bound above.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }

        return d;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TanC", "activity for result called");
        // Results from the leaderboards and achievements screens arrive under 5001 and pass
        // through with only the log line above.
        if (requestCode == 9001) {
            Log.i("TanC", "activity for result");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                Log.i("TanC", "result good... calling connected");
                onConnected(result.getSignInAccount());
            } else {
                // On failure the status message is shown, or signin_other_error when it is null or
                // empty; onDisconnected runs first so any text it sets is overwritten by this one.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                onDisconnected();
                messageText.setText(message);
            }
        }
    }

    // -2 selects the colour theme, any other value the wood theme
    public void applyTheme(int theme) {
        // Both branches set backgrounds on the same six views and the message text colour;
        // closeButton and the title colour are left untouched.
        if (theme == -2) {
            titleText.setBackgroundResource(R.drawable.dialogue_top);
            messageText.setBackgroundResource(R.drawable.dialg_hole_color);
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            leaderboardsButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_buttons);
            achievementsButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_buttons);
            signInText.setBackgroundResource(R.drawable.new_buttons_singin_out);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
        } else {
            titleText.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageText.setBackgroundResource(R.drawable.dialg_hole_wood);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            leaderboardsButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_buttons);
            achievementsButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_buttons);
            signInText.setBackgroundResource(R.drawable.old_buttons_singin_out);


        }
    }


    public void signInSilently(Activity activity, boolean interactive) {
        // interactive is set first so the callbacks of this sign-in already see it; with true the
        // activity field is kept and the argument only builds the client and scopes the listener.
        this.interactive = interactive;
        if (!interactive) this.activity = activity;
        Log.d("TanC", "signInSilently()");
        try {
            // If building the client throws, a toast appears and the method returns with
            // signInClient unchanged and no callback registered.
            signInClient = GoogleSignIn.getClient(activity,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Cannot connect", Toast.LENGTH_SHORT).show();
            return;
        }

        // Success passes the account to onConnected and failure goes to onDisconnected, both
        // through the activity-scoped listener.
        signInClient.silentSignIn().addOnCompleteListener(activity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("TanC", "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d("TanC", "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    public void submitScores() {
        // Each value defaults to 0 when never saved: Score and the win count come from Scores,
        // BestPercents from SETTINGS, and each goes to the leaderboard whose ID is a string
        // resource.
        if (isSignedIn() && activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(scoresPrefsName, Context.MODE_PRIVATE);
            prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            int scoreSummary = preferences.getInt("Score", 0);
            int scoreInOneGame = prefs.getInt("BestPercents", 0);
            int winCount = preferences.getInt("com.dralavia.fenratec.wincount", 0);

            Log.i("Level_Score", "" + scoreInOneGame);

            // A client is built here from the last signed-in account, so submission works even
            // when onConnected never ran.
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
            leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_best_score_in_one_game), scoreInOneGame);

            leaderboardsClient = Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
            leaderboardsClient.submitScore(activity.getString(R.string.leaderboard_total_score_summary), scoreSummary);

            leaderboardsClient = Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
            leaderboardsClient.submitScore(activity.getString(R.string.wins_count), winCount);


        } else {
            // The message is set only when interactive, because without the dialog messageText may
            // be null.
            if (interactive) {
                messageText.setText(getString(R.string.leaderboards_not_available));
            }
        }
    }

    public void unlockAchievements() {

        if (isSignedIn() && achievementsClient != null) {
            // BestPercents is checked with separate ifs: 100 unlocks both the 100 and 80
            // achievements, 85 only the 80 one, and 79 neither.
            prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            int scoreable = prefs.getInt("BestPercents", 0);
            if (scoreable == 100) {
                achievementsClient.unlock(activity.getString(R.string.achievement_guessed_all_words100_result));
            }
            if (scoreable >= 80) {
                achievementsClient.unlock(activity.getString(R.string.achievement_guessed_80_of_words));
            }

            SharedPreferences scoresPrefs = activity.getSharedPreferences(scoresPrefsName, Context.MODE_PRIVATE);
            // scoreable is reused for the total Score; the first test is strict, so 20 unlocks
            // nothing, while 6000 unlocks the over-20, 1000 and 5000 ones but not 10000 or 50000.
            scoreable = scoresPrefs.getInt("Score", 0);

            if (scoreable > 20) {
                Log.i("TanC", "trying to unlock");
                achievementsClient.unlock("YOUR_ACHIEVEMENT_ID");
            }
            if (scoreable >= 1000) {
                achievementsClient.unlock(activity.getString(R.string.achievement_earn_1000_total_points));
            }
            if (scoreable >= 5000) {
                achievementsClient.unlock(activity.getString(R.string.achievement_earn_5000_total_points));
            }
            if (scoreable >= 10000) {
                achievementsClient.unlock(activity.getString(R.string.achievement_earn_10000_total_points));
            }
            if (scoreable >= 50000) {
                achievementsClient.unlock(activity.getString(R.string.achievement_earn_50000_total_points));
            }
        } else {
            // Shown only when interactive, since views may be missing otherwise; a signed-in call
            // before onConnected also lands here.
            if (interactive) {
                messageText.setText(getString(R.string.achievements_not_available));
            }
        }
    }
}
