/*
 * Builds the activity named by the manifest's launch intent, runs pending main-looper work, then
 * dumps the visible view tree of its window and of the latest showing dialog to standard output.
 * The replacement server starts before the launch and is torn down in finally, so a failed launch
 * still stops it. The dump recurses depth-first and adds two spaces of indent per level.
 */
package com.dralavia.fenratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

/**
 * The start command (README), no test: launches the app the way a launcher does, from the
 * manifest's launcher intent, with the replacement server running, and prints the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer();
        System.out.println("Replacement server on port " + server.start(0));
        server.useAsProxy();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // This is null when the manifest declares no launcher activity, and the getComponent
            // call below then fails.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("Launcher intent: " + launch);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // Robolectric's setup() takes the activity through create, start, postCreate, resume
            // and visible.
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("First screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            // The latest dialog may already be dismissed, which is why isShowing is checked.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on it:");
                print(dialog.getWindow().getDecorView(), "");
            }
        } finally {
            ReplacementServer.clearProxy();
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id is named only if its top byte is 0x7f, the app's own resource package; NO_ID (-1)
        // and framework ids print bare. For example, 0x7f0a0012 >>> 24 gives 0x7f.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
