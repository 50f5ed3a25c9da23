/*
 * Runs the main menu screen. onCreate inflates the layout, starts the ad, billing, analytics and
 * consent libraries, applies the stored theme, grants a hint at most once a day when launched from
 * a notification, and wires each menu button to its dialog, activity or share chooser. onStart
 * schedules the notification alarm, starts the daily reward check once a theme has been chosen,
 * and loads the banner. onResume re-reads the ad-removal flag and the theme, and retries a daily
 * reward dialog that failed to show. The SETTINGS and Scores preference files hold the theme,
 * ad-removal, notification-reward and continue-game flags this screen reads, and a day number
 * passed to onCurrentDayReceived is logged and shown in the reward dialog on the UI thread.
 */
package com.dralavia.fenratec;

import app.dialog.GamesDialogFragment;
import app.dialog.OptionsDialog;
import app.dialog.RateDialogFragment;
import app.dialog.ThemeSelectionDialog;
import app.reward.DailyRewardDialog;
import app.reward.DailyRewardManager;
import game.support.ConsentManager;
import game.support.HintStorage;
import game.support.HintType;
import game.support.ScreenSize;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.fenratec.billing.Market;
import com.dralavia.fenratec.billing.PurchaseManager;

import java.util.Calendar;
import java.util.List;

public class MenuActivity extends AppCompatActivity {

    /**
     * Set to this instance in onCreate and kept in a static field so code outside the activity can
     * reach the running menu; it is also passed to PurchaseManager.
     */
    public static AppCompatActivity currentActivity;
    public static boolean isInForeground;
    private boolean isLaunchHandled = false;
    private final boolean isEnabled = true;
    private final int defaultCount = 0;
    /**
     * Day number last delivered to onCurrentDayReceived; passed to the reward dialog as its
     * currentDay argument.
     */
    private int currentDay = 0;
    /**
     * Handle to the SETTINGS preferences file; assigned in onCreate and again in onResume, so
     * onStart and onResume rely on onCreate having run first.
     */
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private AdView adView;
    private ConstraintLayout mainLayout;
    private ImageView marketButton;
    private ImageView gdprButton;
    private View bgView;
    private View separatorBg;
    private View buttonsBg;
    private ImageView gameTitleView;
    private ImageView shareButton;
    private ImageView settingsButton;
    private ImageView leaderboardButton;
    private ImageView ratingButton;
    private TextView playButton;
    private DailyRewardManager dailyManager;
    private AppCompatActivity activityContext;
    /**
     * Set when showing the daily reward dialog threw; onResume clears it and tries again.
     */
    private boolean pendingReward = false;
    /**
     * Copy of the ad-removal flag, refreshed in each onResume and read by onStart to decide
     * whether to load the banner.
     */
    private boolean adsRemoved = false;
    /**
     * Timestamp that onWindowFocusChanged measures startup time from.
     */
    private long appStartTime;
    /**
     * Zero until the window first gains focus, so the startup timing is logged only once per
     * instance.
     */
    private long firstFocusTime;


    private void loadBannerAd() {
        // The request is built by ConsentManager, so it carries the user's current consent state
        // instead of being a plain default request.
        AdRequest request = ConsentManager.buildAdRequest(this);
        adView.loadAd(request);
    }

    private void scheduleDailyAlarms(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Resolves every receiver that matches the implicit notification intent; each one gets its
        // own alarm below.
        List<ResolveInfo> alarmReceivers = packageManager.queryBroadcastReceivers(intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        for (ResolveInfo alarmReceiver : alarmReceivers) {
            // Copies the intent and pins it to one receiver component, so the broadcast goes to
            // that receiver explicitly.
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(new ComponentName(
                    alarmReceiver.activityInfo.applicationInfo.packageName,
                    alarmReceiver.activityInfo.name));
            // Fires two days from now at hour 19, keeping the current minute and second; called at
            // 10:25:30 on the 3rd, the alarm is set for 19:25:30 on the 5th.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            // A pending intent with the same request code and an equal intent is reused, and
            // setting an alarm for an existing pending intent replaces the earlier one, so calling
            // this on every start keeps one alarm per receiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, explicitIntent, PendingIntent.FLAG_IMMUTABLE);
            // From Android 12 exact alarms need the exact-alarm permission; without it no alarm is
            // set and only a log line is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    Log.i("PermissionWMX", "Granded");
                } else {
                    Log.i("PermissionWMX", "Not Granded");
                }
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    private void showDailyReward() {
        Log.i("wmx_daily", "trying to show daily");
        // post queues the show on the layout's message queue, so when this is called on the UI
        // thread, as both callers do, the arguments set below are attached before the dialog is
        // displayed.
        DailyRewardDialog dialog = new DailyRewardDialog();
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                // A fragment cannot be shown on a finishing or destroyed activity, so the show is
                // skipped in that case.
                if (!MenuActivity.this.isFinishing() && !MenuActivity.this.isDestroyed()) {
                    try {
                        Log.i("wmx_daily", "post is called");
                        dialog.show(MenuActivity.this.getSupportFragmentManager(), "rewardDialog");
                    } catch (IllegalStateException ignored) {
                        // the dialog cannot be shown once the activity state is saved
                    }
                }
            }
        });
        Bundle args = new Bundle();
        args.putInt("currentDay", currentDay);
        dialog.setArguments(args);
    }

    /**
     * Shows a centered custom toast with an icon and message; shortDuration picks LENGTH_SHORT,
     * otherwise LENGTH_LONG.
     */
    public void showToast(int iconRes, String message, boolean shortDuration) {
        View layout = getLayoutInflater()
                .inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        ((ImageView) layout.findViewById(R.id.toast_img)).setImageResource(iconRes);
        // The base size of 18 is scaled by ScreenSize for the current window and applied in dip
        // units.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 18));
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (shortDuration) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(layout);
        toast.show();
    }

    /**
     * The work is moved to the UI thread, because the dialog shown here must be added there
     * whatever thread delivers the day.
     */
    public void onCurrentDayReceived(int day) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wmx_daily", "recieving data");
                currentDay = day;
                Bundle bundle = new Bundle();
                // The day is logged as an item name under daily_event; day 3 is sent as
                // current_day_3.
                bundle.putString("item_name", "current_day_" + currentDay);
                analytics.logEvent("daily_event", bundle);
                // A failure here sets pendingReward, so the next onResume retries the dialog
                // instead of dropping it.
                try {
                    showDailyReward();
                } catch (Exception e) {
                    // retried on the next resume
                    pendingReward = true;
                }
            }
        });
    }

    // -1 selects the old wooden theme, any other value the new colored one
    public void applyTheme(int theme) {
        // The old theme sets the three panels to color 0, which is transparent, and uses the wood
        // background; the new branch sets panel colors and the title but leaves mainLayout's
        // background as it is.
        if (theme == -1) {
            playButton.setBackgroundResource(R.drawable.old_buttons_play);
            shareButton.setBackgroundResource(R.drawable.old_buttons_share);
            marketButton.setBackgroundResource(R.drawable.old_buttons_market);
            ratingButton.setBackgroundResource(R.drawable.old_buttons_rate_menu);
            settingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
            leaderboardButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_menu);
            bgView.setBackgroundColor(0);
            separatorBg.setBackgroundColor(0);
            buttonsBg.setBackgroundColor(0);
            mainLayout.setBackgroundResource(R.drawable.bg_wood);
            gameTitleView.setBackgroundResource(R.drawable.title_wood);
            gdprButton.setBackgroundResource(R.drawable.old_buttons_gdpr);
        } else {
            playButton.setBackgroundResource(R.drawable.new_buttons_play);
            shareButton.setBackgroundResource(R.drawable.new_buttons_share);
            marketButton.setBackgroundResource(R.drawable.new_buttons_menu_market);
            ratingButton.setBackgroundResource(R.drawable.new_buttons_rate_menu);
            settingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
            leaderboardButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_menu);
            bgView.setBackgroundColor(Color.parseColor("#DDDCCB"));
            separatorBg.setBackgroundColor(Color.parseColor("#735A2B"));
            buttonsBg.setBackgroundColor(Color.parseColor("#1F4A64"));
            gameTitleView.setBackgroundResource(R.drawable.title_color);
            gdprButton.setBackgroundResource(R.drawable.new_buttons_gdpr);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appStartTime is zero only on a fresh instance, so this stamp marks entry to onCreate
        // before the layout is inflated.
        if (appStartTime == 0L) {
            appStartTime = System.currentTimeMillis();
            Log.d("APP_START_TIME", "OnCreate " + appStartTime);
        }
        setContentView(R.layout.main_menu_new);
        // Restamped after inflation; this later value is the one onWindowFocusChanged measures
        // from.
        appStartTime = System.currentTimeMillis();
        Log.d("APP_START_TIME_After", "OnCreateSetLayout " + appStartTime);
        Log.i("AppStarted", "OnCreate");
        // The initialization callback does nothing, and banner loading in onStart does not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {}
        });
        ScreenSize.initScreenSize(getWindowManager());
        activityContext = this;
        currentActivity = this;
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        new PurchaseManager(currentActivity);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        AppLovinSdk.initializeSdk(activityContext);
        // Starts a consent status update before onStart builds any banner request.
        new ConsentManager(this).requestConsentUpdate();
        adView = (AdView) findViewById(R.id.menuActivityAdView);
        playButton = (TextView) findViewById(R.id.playbutton);
        marketButton = (ImageView) findViewById(R.id.marketButton);
        settingsButton = (ImageView) findViewById(R.id.gameSetttings);
        leaderboardButton = (ImageView) findViewById(R.id.timerStandard);
        ratingButton = (ImageView) findViewById(R.id.RaitingButton);
        shareButton = (ImageView) findViewById(R.id.share_button);
        gdprButton = (ImageView) findViewById(R.id.gameSetttingsGDPR);
        bgView = findViewById(R.id.bg_view);
        separatorBg = findViewById(R.id.separator_bg);
        buttonsBg = findViewById(R.id.buttons_bg);
        mainLayout = (ConstraintLayout) findViewById(R.id.mainLayout);
        gameTitleView = (ImageView) findViewById(R.id.gameTitle);
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // Any theme value other than -1 selects the new theme. The stored theme is applied before
        // the first-run check below, so on first launch the default false gives the old theme
        // until onResume re-reads the flag.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
            if (analytics != null) {
                analytics.logEvent("NEW_THEME", null);
            }
        } else {
            if (analytics != null) {
                analytics.logEvent("OLD_THEME", null);
            }
            applyTheme(-1);
        }
        // While themeselected is false, a random starting theme is stored and the selection dialog
        // opens. Math.random() is in [0,1) and rounds to 0 below 0.5 and to 1 from 0.5, so the new
        // theme is stored for values below 0.5, about half the time; commit writes synchronously,
        // so the onResume that follows reads the new flag.
        if (!prefs.getBoolean("com.dralavia.fenratec.themeselected", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("com.dralavia.fenratec.newthemeselected", Math.round(Math.random()) != 1L);
            editor.commit();
            new ThemeSelectionDialog().show(getSupportFragmentManager(), "firstTheme");
        }
        Intent intent = getIntent();
        // A launch from the notification grants one regular hint, at most once per 24 hours.
        if (intent.getBooleanExtra("com.dralavia.fenratec.isfromnotification", false)) {
            SharedPreferences scores = getSharedPreferences("Scores", MODE_PRIVATE);
            long lastRewardTime = scores.getLong("com.dralavia.fenratec.lastrewardtime", 0L);
            long now = System.currentTimeMillis();
            long elapsed = now - lastRewardTime;
            // at most one notification reward per day
            if (elapsed / DateUtils.DAY_IN_MILLIS >= 1L) {
                showToast(R.drawable.lampsm, "You have got 1 free hint", false);
                // Removing the extra keeps a later read of this same intent from granting again.
                intent.removeExtra("com.dralavia.fenratec.isfromnotification");
                Log.i("Notification : ",
                        "isFromAfter = " + intent.getBooleanExtra("com.dralavia.fenratec.isfromnotification", false));
                new HintStorage(getApplicationContext()).addHints(HintType.REGULAR_HINT, 1);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the notification with this id now that its reward has been claimed.
                    notificationManager.cancel(11101001);
                }
                SharedPreferences.Editor editor = scores.edit();
                // Stores the grant time as the base for the next 24-hour check; apply writes it
                // asynchronously.
                editor.putLong("com.dralavia.fenratec.lastrewardtime", now);
                editor.apply();
            } else {
                Log.i("Notification : ", "Double Reward " + elapsed / 1000L);
            }
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = MenuActivity.this.getSharedPreferences("SETTINGS", MODE_PRIVATE);
                SharedPreferences scores = MenuActivity.this.getSharedPreferences("Scores", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                boolean canContinue = scores.getBoolean("com.dralavia.fenratec.is.continue_new", false);
                Log.i("ON_RESUME", "" + canContinue);
                Log.i("wmxsettings",
                        "" + settings.getBoolean("com.dralavia.fenratec.issettingschanged", false));
                Intent gameIntent = new Intent(MenuActivity.this, GamePlay.class);
                // GamePlay is asked to continue the saved game only when the Scores file marks one
                // as continuable and settings have not changed since; otherwise a new game is
                // requested.
                if (canContinue && !settings.getBoolean("com.dralavia.fenratec.issettingschanged", false)) {
                    gameIntent.putExtra("com.dralavia.fenratec.is.continue_new", true);
                } else {
                    gameIntent.putExtra("com.dralavia.fenratec.is.continue_new", false);
                }
                MenuActivity.this.startActivity(gameIntent);
                // The settings-changed flag is cleared after launching, so the next press can
                // continue a saved game again.
                editor.putBoolean("com.dralavia.fenratec.issettingschanged", false);
                editor.commit();
            }
        });
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RateDialogFragment().show(MenuActivity.this.getSupportFragmentManager(), "NoMoreHints");
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OptionsDialog takes the activity as its context and is shown directly, not
                // through the fragment manager.
                new OptionsDialog(activityContext).show();
            }
        });
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GamesDialogFragment().show(MenuActivity.this.getSupportFragmentManager(), "LeaderboardDialog");
            }
        });
        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent marketIntent = new Intent(MenuActivity.this.getApplicationContext(), Market.class);
                MenuActivity.this.startActivity(marketIntent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.dralavia.fenratec");
                shareIntent.setType("text/plain");
                // The chooser lists apps that accept plain text; the share press is logged after
                // the chooser starts.
                MenuActivity.this.startActivity(Intent.createChooser(shareIntent, "Choose App to Share the game"));
                analytics.logEvent("SHARE_PRESSED", null);
            }
        });
        (prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE)).edit();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        gdprButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setMessage(R.string.dialog_message)
                        .setTitle(R.string.dialog_title);
                // Reset clears the stored consent through ConsentManager; cancel only dismisses
                // the dialog.
                builder.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentManager.resetConsentState(MenuActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.canceleng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenSize.initScreenSize(getWindowManager());
        Log.i("wmx_resume", "resume called");
        // The GDPR button stays visible only when the request location is in the EEA or unknown.
        if (!ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
            gdprButton.setVisibility(View.GONE);
        }
        // Reads the ad-removal purchase flag; when set, the banner is hidden but keeps its layout
        // space, since it is made INVISIBLE rather than GONE.
        adsRemoved = prefs.getBoolean("com.dralavia.fenratec.doesadsremoved.NEED_TO_REMOVE_ADS", false);
        if (adsRemoved) {
            adView.setVisibility(View.INVISIBLE);
        }
        // Retries a daily reward that failed to show in onCurrentDayReceived; the flag is cleared
        // before the retry.
        if (pendingReward) {
            pendingReward = false;
            showDailyReward();
        }
        // The theme is re-read on every resume, so a theme flag changed while the menu was in the
        // background takes effect on return.
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds the implicit notification intent that scheduleDailyAlarms resolves to receivers;
        // this runs on every start and replaces the alarm each time.
        Intent notificationIntent = new Intent("com.dralavia.fenratec.notification");
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        scheduleDailyAlarms(this, notificationIntent);
        dailyManager = new DailyRewardManager(this);
        // The daily reward check runs only once the themeselected flag is set; on a first run it
        // is skipped.
        if (prefs.getBoolean("com.dralavia.fenratec.themeselected", false)) {
            Log.i("wmx_daily", "Daily manager executed");
            dailyManager.execute();
        }
        // adsRemoved is refreshed in onResume, which runs after onStart, so this check uses the
        // value from the previous resume; on the first start it is still false and the banner
        // loads, then onResume hides it if ads are removed.
        if (!adsRemoved) {
            loadBannerAd();
        } else {
            Log.i("wmx", "REMOVE ADS IS ACTIVE");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs, once, the seconds between appStartTime and the first focus; 1500 ms apart logs
        // Diff= 1.5.
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis();
            Log.d("APP_START_TIME_First", "WindowhasFocus =" + firstFocusTime);
            Log.d("APP_START_TIME_First", "Diff= " + (firstFocusTime - appStartTime) / 1000.0F);
        }
    }

}
