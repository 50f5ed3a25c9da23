/*
 * Stand-in for Play Games services' Player (under its shrunk name h): b0() is the display name.
 */
package com.google.android.gms.games;

public interface h {
    String b0();
}
