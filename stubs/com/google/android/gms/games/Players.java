/*
 * Stand-in for Play Games services' Players API, used with a GoogleApiClient: no player is known
 * without the service, so the current player is null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    Players() {
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return null;
    }
}
