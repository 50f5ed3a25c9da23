/*
 * Holds one d_2 constant built from "CLIENT_TELEMETRY" and 1L, plus a one-element array containing
 * it.
 */
package remote;

import c4.d_2;

public final class TelemetryFeatures {
    public static final d_2 CLIENT_TELEMETRY = new d_2("CLIENT_TELEMETRY", 1L);
    public static final d_2[] FEATURES = { CLIENT_TELEMETRY };
}
