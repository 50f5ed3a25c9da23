/*
 * Callback pair reporting, per tag, either an error or a result.
 */
package app.fenratec.work;

import androidx.work.h_2;

public interface WorkStatusListener {
    void onError(String tag);
    void onResult(String tag, h_2 info);
}
