package app.dialog;

/**
 * Listener with separate success and error hooks. Neither hook carries a value.
 */
public interface Callback {
    void onDone();
    void onError();
}
