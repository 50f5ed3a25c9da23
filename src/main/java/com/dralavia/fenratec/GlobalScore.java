/*
 * Screen shown after a game that signs the player into Google Play Games and gives access to
 * achievements and leaderboards. onStart connects the API client and onStop disconnects it. Failed
 * connections are passed to DialogHelper for a resolution started with RC_SIGN_IN, and a
 * successful result in onActivityResult connects again. Once connected, the buttons unlock
 * achievements and submit leaderboard scores using values from the "SETTINGS" and "Scores" shared
 * preferences, then open the Games screens. Without a connection they show an alert instead.
 */
package com.dralavia.fenratec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class GlobalScore extends Activity implements
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN =9001 ;

    // Client used to interact with Google APIs.
    private GoogleApiClient apiClient;
    private Activity activity;

    public static String settingsPrefName = "SETTINGS";
    /**
     * Holds pending-sync flags and counters. Whether it is clear decides the upload notice shown
     * in onConnected.
     */
    ProgressState progress = new ProgressState();

    // Are we currently resolving a connection failure?
    private boolean resolvingConnection = false;

    // Has the user clicked the sign-in button?
    private boolean signInRequested = false;

    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean shouldResolve = true;

    // UI
    private Button showAchievementsButton;
    private Button signInButton;
    private Button signOutButton;
    private Button newGameButton;
    private TextView winText;
    private Button showLeaderboardButton;
    /**
     * Access mode for the settings preferences, used each time prefs is reloaded.
     */
    private int prefsMode=MODE_PRIVATE;
    /**
     * Reloaded before each read, so it always reflects the latest stored values.
     */
    SharedPreferences prefs;
    private boolean isApiConnected() {
        return apiClient != null && apiClient.isConnected();
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("TanC", "onConnectionFailed(): attempting to resolve");

        // The guard stops a second resolution from starting while one is still waiting for its
        // result in onActivityResult.
        if (resolvingConnection) {
            Log.d("TanC", "onConnectionFailed(): already resolving");
            return;
        }

        // A resolution is attempted only after a sign-in click or while automatic sign-in is still
        // allowed. Clearing shouldResolve limits the automatic attempt to one per activity
        // instance; in other cases the failure is ignored and the sign-in button stays visible.
        if (signInRequested || shouldResolve) {
            shouldResolve = false;
            signInRequested = false;
            resolvingConnection = true;
            if (!DialogHelper.resolveConnectionFailure(this, apiClient, result, RC_SIGN_IN, getString(R.string.signin_other_error))) {
                // Resolution could not be started, allow a later attempt.
                resolvingConnection = false;
                return;
            }

        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("TanC", "onConnected(): connected to Google APIs");

        // Show sign-out button
        signInButton.setVisibility(View.GONE);
        signOutButton.setVisibility(View.VISIBLE);


        // Placeholder shown in the greeting when Games returns no current player.
        String name = "???";
        Player player = Games.Players.getCurrentPlayer(apiClient);
        if (player == null) {
            Log.w("TanC", "mGamesClient.getCurrentPlayer() is NULL!");

        } else
            name = player.getDisplayName();

        // Set the greeting
        winText.setText("Hello " + name + "! Now you can view Global Leaderboards and Achievements ");
        // The upload notice appears only when some progress is pending, as judged by
        // ProgressState.isClear.
        if (!progress.isClear()) {
            Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("TanC", "onConnectionSuspended(): attempting to connect");

        // Reconnects at once, and the outcome arrives again through onConnected or
        // onConnectionFailed.
        apiClient.connect();

    }

    class ProgressState {

        boolean pendingUpload = false;
        boolean pendingScoreSync = false;
        boolean pendingAchievementSync = false;
        boolean pendingLeaderboardSync = false;

        int unlockedCount = 0;
        int lastBestPercent = -1;
        int lastScore = -1;

        public void bind(Context ctx) {
        }

        /**
         * True only when no sync flag is set, unlockedCount is 0 and both "last" values are still
         * at their negative defaults.
         */
        boolean isClear() {
            return !pendingUpload && pendingScoreSync == false && pendingAchievementSync == false &&
                    pendingLeaderboardSync == false && unlockedCount == 0 && lastBestPercent < 0 && lastScore < 0;
        }
    }

    // Unlock all the achievements the user has earned.
    void unlockEarnedAchievements() {
        prefs = getSharedPreferences(settingsPrefName, prefsMode);
        // A missing key reads as 0, which unlocks nothing. The checks are independent, so 100
        // percent unlocks both the 100 and the 80 achievements.
        int bestPercents = prefs.getInt("BestPercents", 0);
        if (bestPercents == 100) {
            unlockAchievement(R.string.achievement_guessed_all_words100_result, "You are not signed in");

        }
        if (bestPercents >= 80) {
            unlockAchievement(R.string.achievement_guessed_80_of_words,  "You are not signed in");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Scores", MODE_PRIVATE);
        int totalScore = sharedPreferences.getInt("Score", 0);
        // Thresholds are cumulative; for example, a total of 6000 unlocks the 1000 and 5000
        // achievements but not 10000 or 50000.
        if (totalScore >= 1000) {
            unlockAchievement(R.string.achievement_earn_1000_total_points,  "You are not signed in");
        }
        if (totalScore >= 5000) {
            unlockAchievement(R.string.achievement_earn_5000_total_points,  "You are not signed in");
        }
        if (totalScore >= 10000) {
            unlockAchievement(R.string.achievement_earn_10000_total_points,  "You are not signed in");
        }
        if (totalScore >= 50000) {
            unlockAchievement(R.string.achievement_earn_50000_total_points,  "You are not signed in");
        }
    }

    // Unlocks the achievement when signed in, otherwise shows the fallback text in a toast.
    void unlockAchievement(int achievementId, String fallbackString) {

        if (isApiConnected()) {
            Games.Achievements.unlock(apiClient, getString(achievementId));
        } else {
            final String msg = getString(R.string.achievement) + ": " + fallbackString;
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only RC_SIGN_IN is handled; results from the achievements (5000) and leaderboards (5001)
        // screens fall through with no action.
        switch (requestCode) {
            case RC_SIGN_IN:
                // Both flags are cleared before reconnecting so that a new failure can start a
                // fresh resolution.
                signInRequested = false;
                resolvingConnection = false;
                if (responseCode == RESULT_OK) {
                    // Ready to try to connect again.
                    apiClient.connect();
                } else {
                    // Not OK.
                    DialogHelper.showActivityResultError(this, requestCode, responseCode, R.string.signin_other_error);
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_dialog);

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Games.API);
        builder.addScope(Games.SCOPE_GAMES);
        // The client is built here but connected only in onStart or on a sign-in click.
        apiClient = builder.build();
        activity = this;
        showAchievementsButton = findViewById(R.id.show_achi);
        signInButton = findViewById(R.id.sign_in_button);
        signOutButton = findViewById(R.id.sign_out_button);
        newGameButton  = findViewById(R.id.new_game);
        winText  = findViewById(R.id.win_text);
        showLeaderboardButton = findViewById(R.id.showlb);

        progress.bind(this);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInRequested = true;
                apiClient.connect();
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInRequested = false;
                // The sign-out request goes to Games first, and the UI switches back to the
                // signed-out state only if the client was still connected.
                Games.signOut(apiClient);
                if(apiClient.isConnected()) {
                    apiClient.disconnect();
                    winText.setText(R.string.signed_out_greeting);
                    signInButton.setVisibility(View.VISIBLE);
                    signOutButton.setVisibility(View.GONE);
                }
            }
        });
        showAchievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isApiConnected()) {
                    // Achievements are brought up to date with the stored progress before the list
                    // opens, so the screen shows fresh unlocks.
                    unlockEarnedAchievements();
                    startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 5000);
                } else {
                    DialogHelper.createAlertDialog(activity,
                            getString(R.string.achievements_not_available)).show();
                }
            }
        });
        showLeaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isApiConnected()) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Scores", MODE_PRIVATE);
                    prefs = getSharedPreferences(settingsPrefName, prefsMode);
                    int totalScore = sharedPreferences.getInt("Score", 0);
                    int levelScore = prefs.getInt("BestPercents", 0);
                    int winCount = sharedPreferences.getInt("com.dralavia.fenratec.wincount", 0);
                    Log.i("Level_Score", "" + levelScore);

                    if (!isApiConnected()) {
                        return;
                    }

                    Leaderboards leaderboards = Games.Leaderboards;

                    // Three scores are submitted: best percent, total score and win count, each
                    // defaulting to 0 when absent. The combined leaderboards screen opens
                    // afterwards.
                    leaderboards.submitScore(apiClient, getString(R.string.leaderboard_best_score_in_one_game), levelScore);
                    leaderboards.submitScore(apiClient, getString(R.string.leaderboard_total_score_summary), totalScore);
                    leaderboards.submitScore(apiClient, getString(R.string.wins_count), winCount);


                    startActivityForResult(leaderboards.getAllLeaderboardsIntent(apiClient), 5001);
                } else {
                    DialogHelper.createAlertDialog(activity, getString(R.string.leaderboards_not_available)).show();
                }
            }
        });


        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK to the launching activity, which can take it as a request to
                // start a new game.
                setResult(RESULT_OK);
                finish();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TanC", "onStart(): connecting");
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TanC", "onStop(): disconnecting");
        // Disconnects only a live client; a pending connection attempt is left as it is.
        if (apiClient.isConnected()) {
            apiClient.disconnect();

        }
    }

}
