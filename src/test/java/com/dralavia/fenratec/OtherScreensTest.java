/*
 * Robolectric tests cover the reminder receiver, the word-report dialog and screens, the global
 * score screen, the local ad and the JSON HTTP client, with network calls answered by a local
 * ReplacementServer. setUp starts that server, installs it with useAsProxy, runs AsyncTasks inline
 * and stores BestPercents 87, which reappears in the comment field of the word posts. tearDown
 * resets the AsyncTask shadow, clears the proxy and stops the server. Most tests start an
 * activity, idle the main looper, then check the request the server received, the latest toast and
 * whether the activity is finishing.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.dialog.DescriptionDialogFragment;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private static final String P = "com.dralavia.fenratec.";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp and stopped in tearDown; tests read the requests it recorded with
     * getReceived and empty that record with clearReceived.
     */
    private final ReplacementServer server = new ReplacementServer();

    /** Retrofit's Android platform posts callbacks to the main looper; on the JVM it picks none. */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class ShadowRetrofitPlatform {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // Queues each Retrofit callback on the main looper, so it runs only when the test
            // idles the looper (see waitFor).
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start(0);
        server.useAsProxy();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The value 87 appears in the comment of every word post asserted below.
        context.getSharedPreferences("SETTINGS", 0).edit().putInt("BestPercents", 87).commit();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        ReplacementServer.clearProxy();
        server.stop();
    }

    @Test
    public void reminderIsPostedOnlyWhenServerTimeIsReachable() throws Exception {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Uses the same action as the alarm set by the menu, with the default category added so
        // the implicit broadcast matches the receiver.
        Intent alarm = new Intent(P + "notification").addCategory(Intent.CATEGORY_DEFAULT);
        // With the server down the time request fails, and no notification is posted.
        server.stop();
        context.sendBroadcast(alarm);
        idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        server.start(0);
        server.useAsProxy();
        context.sendBroadcast(alarm);
        idle();
        // The receiver's request goes to time.php, and after it succeeds one notification is
        // posted on a channel named after the package.
        assertTrue(server.getReceived().get(0).path().endsWith("/time.php"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(context.getPackageName(), shadowOf(nm).getNotification(11101001).getChannelId());
    }

    /**
     * The dialog reports the word only after a reason is chosen; the post goes to the words API
     * base URL stored in settings.
     */
    @Test
    @Config(shadows = ShadowRetrofitPlatform.class)
    public void descriptionDialogReportsWordOnlyWhenConfirmed() throws Exception {
        // Points the words API at the local server's port, so Retrofit requests reach it directly.
        context.getSharedPreferences("SETTINGS", 0).edit()
                .putString(P + "wordsapi.baseurl", "http://127.0.0.1:" + server.getPort() + "/").commit();
        GamePlay host = Robolectric.buildActivity(GamePlay.class).setup().get();
        DescriptionDialogFragment fragment = new DescriptionDialogFragment();
        Bundle args = new Bundle();
        // targetWord keeps a trailing space: the toast shows it trimmed, while the post sends it
        // unchanged.
        for (String[] kv : new String[][] {{"dialogText", "A small cat"}, {"targetWord", "kitten "}, {"letters", "nettik"}}) {
            args.putString(kv[0], kv[1]);
        }
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "Description");
        idle();
        Dialog dialog = fragment.getDialog();
        assertEquals("A small cat", ((TextView) dialog.findViewById(R.id.dialog_global_text)).getText().toString());

        // OK with no reason chosen keeps the dialog open and shows no toast.
        dialog.findViewById(R.id.btn_result_ok).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        // Choosing the wood_button reason and then OK dismisses the dialog and sends the report.
        dialog.findViewById(R.id.wood_button).performClick();
        dialog.findViewById(R.id.btn_result_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Retrofit makes the call on its own thread and posts the callback to the main looper, so
        // the toast is polled for instead of expected after a single idle.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("The word 'kitten' was sent to be removed", toastText());
        ReplacementServer.Received post = server.getReceived().get(0);
        assertEquals("/makewordstotal.php", post.path());
        // The comment field ends with the letters and BestPercents, and variation also carries the
        // letters.
        assertEquals(Map.of("word", "kitten ", "comment", "1.0-nettik 87", "addremove", "REMOVE", "variation", "nettik"),
                post.fields());
    }

    @Test
    public void sendWordsAddsToTheStoredDictionaryEndpoint() {
        // Maps each dictionary type to its endpoint: child to first, main to second, rare to third
        // category.
        String[][] dictionaries = {{"child", "first"}, {"main", "second"}, {"rare", "third"}};
        for (String[] d : dictionaries) {
            // Cleared on each pass so that get(0) is this iteration's request.
            server.clearReceived();
            Activity screen = sendWords(d[0], "ADD", "otter");
            ReplacementServer.Received post = server.getReceived().get(0);
            assertEquals("/android_connect/" + d[1] + "_category.php", post.path());
            // For ADD the comment is the description, a dash and the percent: animal-87.
            assertEquals(Map.of("word", "otter", "comment", "animal-87", "addremove", "ADD", "variation", "uk"),
                    post.fields());
            assertEquals("The word 'otter' was sent to be added", toastText());
            assertTrue(screen.isFinishing());
        }
        server.clearReceived();
        // With the dictionary type removed, the post goes to the second category, the same
        // endpoint as main.
        sendWords(null, "ADD", "otter");
        assertEquals("/android_connect/second_category.php", server.getReceived().get(0).path());
    }

    @Test
    public void sendWordsRemoveSendsReasonAndDescription() {
        // For REMOVE the comment is reason-description, then a space and the percent: rude-animal
        // 87.
        Activity screen = sendWords("rare", "REMOVE", "otter");
        assertEquals(Map.of("word", "otter", "comment", "rude-animal 87", "addremove", "REMOVE", "variation", "uk"),
                server.getReceived().get(0).fields());
        assertEquals("The word 'otter' was sent to be removed", toastText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wordPostsReportFailureWhenServerRefusesOrIsGone() {
        // A blank word makes the post fail, and both word screens show could_not_send.
        sendWords("main", "ADD", " ");
        assertEquals(context.getString(R.string.could_not_send), toastText());
        Activity small = Robolectric.buildActivity(SendWordsSmall.class,
                new Intent(context, SendWordsSmall.class).putExtra("WORD_TO_SEND", " ")).setup().get();
        idle();
        assertEquals(context.getString(R.string.could_not_send), toastText());
        assertTrue(small.isFinishing());
        // With the server stopped the post fails the same way, and the screen still finishes.
        server.stop();
        Activity screen = sendWords("main", "ADD", "otter");
        assertEquals(context.getString(R.string.could_not_send), toastText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendWordsSmallPostsWordWithLetters() {
        Intent intent = new Intent(context, SendWordsSmall.class).putExtra("WORD_TO_SEND", "cats").putExtra("LETTERS", "tsac");
        Activity screen = Robolectric.buildActivity(SendWordsSmall.class, intent).setup().get();
        idle();
        ReplacementServer.Received post = server.getReceived().get(0);
        assertEquals("/android_connect/english_words_small.php", post.path());
        // The small screen sends only word and comment, with the comment made of the letters, a
        // dash and the percent.
        assertEquals(Map.of("word", "cats", "comment", "tsac-87"), post.fields());
        assertEquals("The word 'cats' was sent to be added", toastText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wordScreensWithoutNetworkSayNoInternet() {
        // With no network, both screens toast no_internet, finish and send nothing to the server.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity words = sendWords("main", "ADD", "otter");
        assertEquals(context.getString(R.string.no_internet), toastText());
        assertTrue(words.isFinishing());
        Activity small = Robolectric.buildActivity(SendWordsSmall.class,
                new Intent(context, SendWordsSmall.class).putExtra("WORD_TO_SEND", "cats")).setup().get();
        // Asserted without idle(), so the small screen shows this toast during setup itself.
        assertEquals(context.getString(R.string.no_internet), toastText());
        assertTrue(small.isFinishing());
        assertTrue(server.getReceived().isEmpty());
    }

    /**
     * Without sign-in, both buttons show their not-available text in an alert; New game returns
     * RESULT_OK and finishes.
     */
    @Test
    public void globalScoreWithoutSignInOffersOnlyNewGame() {
        GlobalScore screen = Robolectric.buildActivity(GlobalScore.class).setup().get();
        idle();
        screen.findViewById(R.id.show_achi).performClick();
        assertEquals(context.getString(R.string.achievements_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.findViewById(R.id.showlb).performClick();
        assertEquals(context.getString(R.string.leaderboards_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.findViewById(R.id.new_game).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void localAdClosesOrOpensTheStore() {
        // Tapping close only finishes the ad; tapping the background opens the market address and
        // finishes.
        LocalAdClass closed = Robolectric.buildActivity(LocalAdClass.class).setup().get();
        closed.findViewById(R.id.btn_close).performClick();
        assertTrue(closed.isFinishing());

        LocalAdClass opened = Robolectric.buildActivity(LocalAdClass.class).setup().get();
        opened.findViewById(R.id.adBackground).performClick();
        Intent store = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(LocalAdClass.marketUrl, store.getDataString());
        assertTrue(opened.isFinishing());

        // No store app, only a browser: the web listing opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw for intents that no activity resolves,
        // so the market intent fails and the click falls back to the https listing handled by the
        // browser registered here.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        LocalAdClass noStore = Robolectric.buildActivity(LocalAdClass.class).setup().get();
        noStore.findViewById(R.id.adBackground).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + LocalAdClass.gamePackage,
                shadowOf(noStore).getNextStartedActivity().getDataString());
    }

    @Test
    public void jsonClientGivesNullForNonJsonAndThrowsForUnknownHost() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", ex -> {
            // The content length of 6 matches the six bytes of the body.
            ex.sendResponseHeaders(200, 6);
            ex.getResponseBody().write("<html>".getBytes());
            ex.close();
        });
        html.start();
        try {
            // A 200 response whose body is not JSON yields null rather than an exception.
            assertNull(new JsonHttpClient().makeHttpRequest("http://127.0.0.1:" + html.getAddress().getPort() + "/x.php",
                    "POST", Collections.emptyList()));
        } finally {
            html.stop(0);
        }
        // The proxy is cleared so the name is looked up directly; the reserved .invalid domain
        // does not resolve, so UnknownHostException reaches the caller.
        ReplacementServer.clearProxy();
        try {
            new JsonHttpClient().makeHttpRequest("http://no-such-host.invalid/x.php", "POST", Collections.emptyList());
            fail("unknown host not thrown");
        } catch (UnknownHostException expected) {
        }
    }

    /**
     * Stores the dictionary type, or removes it when null so the default applies. It then starts
     * SendWords with the action, the word under the extra key that action reads, and a fixed
     * reason, description and variation, and idles so the post and toast complete.
     */
    private Activity sendWords(String dictionary, String action, String word) {
        SharedPreferences.Editor scores = context.getSharedPreferences("Scores", 0).edit();
        (dictionary == null ? scores.remove(P + "dictionary.type")
                : scores.putString(P + "dictionary.type", P + "dictionary." + dictionary)).commit();
        Intent intent = new Intent(context, SendWords.class)
                .putExtra(P + "removeOrAdd", action)
                .putExtra(action.equals("ADD") ? P + "wordToAdd" : P + "wordToRemove", word)
                .putExtra(P + "removeReason", "rude")
                .putExtra(P + "writtenDesc", "animal")
                .putExtra(P + "currentVariation", "uk");
        Activity screen = Robolectric.buildActivity(SendWords.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Toasts use a custom view whose message is in its R.id.text TextView.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 5 seconds, idling the main looper on each pass so posted
     * callbacks run; fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }
}
