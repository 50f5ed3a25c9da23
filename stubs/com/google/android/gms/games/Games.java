/*
 * Stand-in for Play Games services' Games entry point, for GoogleApiClient and for the clients
 * of a signed-in account. API is a real Api of play-services-base whose client never connects:
 * with no Play Games service here, connecting reports API_UNAVAILABLE. Unlocks and scores are
 * kept in GamesRecord; the intents open nothing.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * Hands out Play Games entry points that keep unlocks and scores in GamesRecord instead of a
 * service; the achievement and leaderboard clients ignore the activity and account, and a
 * GoogleApiClient built with API gets an offline client whose connect reports API_UNAVAILABLE.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API",
            new Api.AbstractClientBuilder<OfflineClient, Api.ApiOptions.NoOptions>() {
                @Override
                public OfflineClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                 Api.ApiOptions.NoOptions options,
                                                 ConnectionCallbacks callbacks,
                                                 OnConnectionFailedListener failedListener) {
                    return new OfflineClient(looper);
                }
            },
            new Api.ClientKey<OfflineClient>());

    public static final Achievements Achievements = new Achievements();

    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final Players Players = new Players();

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    /**
     * The stand-in holds no sign-in to clear.
     */
    public static void signOut(GoogleApiClient client) {
        // Unlike Play Games services, which signs the player out of the client, this stub only
        // logs and returns nothing.
        Log.i(TAG, "signOut (stand-in, nothing to clear)");
    }

    /**
     * The client behind API. It never connects: connecting reports API_UNAVAILABLE.
     */
    private static final class OfflineClient implements Api.Client {
        private final Handler handler;

        OfflineClient(Looper looper) {
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // A real client binds to the Play Games service here; this one posts API_UNAVAILABLE
            // to the given looper, or the main looper when none is given.
            handler.post(() -> callbacks.onReportServiceBinding(
                    new ConnectionResult(ConnectionResult.API_UNAVAILABLE)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "Games stand-in client (offline)");
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
