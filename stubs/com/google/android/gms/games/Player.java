/*
 * Stand-in for Play Games services' Player: only its display name is read.
 */
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
