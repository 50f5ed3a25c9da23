package app.fenratec.core;

/**
 * Notified when a timer starts and when it stops.
 */
public interface TimerListener {
    void onStart();

    void onStop();
}
