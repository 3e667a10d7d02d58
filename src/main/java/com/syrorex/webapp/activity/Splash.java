/*
 * Launch screen that waits for a network connection, then after a short delay opens WebActivity
 * with the deep link data, url extra and push data from its own intent. If the device is offline
 * at start, a timer task checks every five seconds and onResume checks again, with the shared
 * loaded flag guarding against a second load and the timer cancelled once loading starts. Before
 * that it creates two notification channels, stores the Android id and package name in AppConfig,
 * and records whether a custom_loading drawable exists. requestWebviewInit, wired to the retry
 * button, sends the init request, and saveHomeUrl turns the main_home config in AppState into
 * preference values, while loadApp writes fixed home and first-run URLs itself.
 */
package com.syrorex.webapp.activity;

import app.sdk.config.global.AppIdentity;
import app.network.NetworkUtils;
import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.screens.InitRequest;
import app.screens.SplashErrorListener;
import app.screens.SplashRequestFinishListener;
import app.screens.SplashResponseListener;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.syrorex.webapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    public Context appContext;
    public Button retryButton;
    public LinearLayout apiErrorLayout;
    public TextView errorCodeText;
    /**
     * Set to true just before the first loadApp call; NetworkCheckTask and onResume test it so
     * they do not start another load.
     */
    public boolean loaded = false;
    /**
     * Built once when the activity is constructed; the retry button passes it to
     * requestWebviewInit.
     */
    public String webviewInitPath = AppConfig.buildUrl("/webview/v3_webview_init");
    public SharedPreferences prefs = null;
    /**
     * One timer per activity instance; once cancelled it cannot schedule again, and it is only
     * scheduled in onCreate.
     */
    public Timer retryTimer = new Timer();

    /**
     * Runs on the timer's background thread, first at once and then every five seconds, only when
     * the device was offline in onCreate.
     */
    public class NetworkCheckTask extends TimerTask {
        public Context context;

        public NetworkCheckTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // 현재 끊겨있는 인터넷이 끊겨있는 상태가 아니면 로딩 완료되게 한다.

            if (!Splash.this.loaded && !NetworkUtils.isNetworkUnavailable(context)) {
                // Marks loaded before loading, so an onResume check that comes after sees true and
                // skips its own load.
                Splash.this.loaded = true;
                // Cancelling from inside the task ends the periodic schedule, so no later run
                // reaches loadApp.
                Splash.this.retryTimer.cancel();
                Splash.this.loadApp();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        // A url extra overrides AppConfig.launchUrl, which loadApp passes on to WebActivity;
        // without the extra the existing value is kept.
        String dataString = getIntent().getStringExtra("url");

        if (dataString != null) {
            AppConfig.launchUrl = dataString;
        }
        // Notification channels exist only from API 26; creating a channel with an id that already
        // exists does not add a duplicate, so running this on every launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("com.syrorex.custom.ANDROID", "com.syrorex.custom.ANDROID", NotificationManager.IMPORTANCE_DEFAULT));
        }
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored in AppConfig before anything below reads it; the settings screen shows both this
        // id and the package name.
        AppConfig.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The package name is assigned to AppConfig.packageName inside the argument, and the same
        // value names the private preferences file that holds the firstrun flag.
        this.prefs = getSharedPreferences(AppConfig.packageName = getPackageName(), MODE_PRIVATE);
        AppIdentity.appId = "YOUR_APP_ID";
        AppIdentity.prefix = "@wd";
        boolean customLoading = true;

        try {
            // getIdentifier returns 0 when no drawable named custom_loading is packaged, which
            // turns customLoading off; any exception also leaves the flag false.
            if (getResources().getIdentifier("custom_loading", "drawable", getPackageName()) == 0) {
                customLoading = false;
            }
            AppConfig.hasCustomLoading = customLoading;
        } catch (Exception e3) {
            AppConfig.hasCustomLoading = false;
        }
        this.retryButton = findViewById(R.id.error_retry_btn);
        this.apiErrorLayout = findViewById(R.id.api_error_layout);
        this.errorCodeText = findViewById(R.id.error_code);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-sends the init request only when online; offline it just repeats the toast.
                if (NetworkUtils.isNetworkUnavailable(appContext)) {

                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                } else {
                    requestWebviewInit(Splash.this, webviewInitPath);
                }
            }
        });
        // Assigned after the retry listener is set; the listener reads appContext only when
        // clicked, by which time it holds a value.
        this.appContext = getApplicationContext();
        if (NetworkUtils.isNetworkUnavailable(this.appContext)) {

            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            // First run at delay 0, then every 5000 ms, until a run finds the network up or
            // onDestroy cancels the timer.
            this.retryTimer.schedule(new NetworkCheckTask(this), 0L, 5000L);
            return;
        }
        // Online at start: loaded is set before loadApp, so a later onResume does not load again.
        this.loaded = true;

        loadApp();
    }

    /**
     * Returns true only on the first call for this install: it reads firstrun with a default of
     * true, saves the current time as app_install_date in yyyy/MM/dd HH:mm:ss form, and commits
     * firstrun as false, so every later call returns false.
     */
    public final boolean handleFirstRun() {
        if (this.prefs.getBoolean("firstrun", true)) {
            String format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("app_install_date", format).apply();
            this.prefs.edit().putBoolean("firstrun", false).commit();
            return true;
        }
        return false;
    }

    /**
     * Reads main_home from AppState's config and, when its menuFlag is MAIN_HOME, stores linkUrl
     * as homeUrl. linkMeta is itself a JSON string; when its webviewSpecificUrlYn is Y,
     * webviewUrlFirstRun becomes the first-run URL. A linkMeta that fails to parse is printed and
     * ignored, while a missing menuFlag, linkUrl or linkMeta ends the method in the JSONException
     * catch with nothing saved.
     */
    public final void saveHomeUrl() {
        String menuFlag = null;
        String linkUrl = null;
        String firstRunUrl = null;
        String linkMeta = null;
        try {
            JSONObject mainHome = (JSONObject) AppState.instance.mainViewJsonConfig.get("main_home");
            menuFlag = mainHome.getString("menuFlag");
            linkUrl = mainHome.getString("linkUrl");
            firstRunUrl = null;
            linkMeta = mainHome.getString("linkMeta");

            try {
                JSONObject meta = new JSONObject(linkMeta);

                if (meta.has("webviewSpecificUrlYn")) {
                    if ("Y".equals(meta.getString("webviewSpecificUrlYn"))) {
                        firstRunUrl = meta.getString("webviewUrlFirstRun");
                    }
                }
            } catch (Exception e) {
                System.out.println(e);
            }

            if ("MAIN_HOME".equals(menuFlag)) {
                // handleFirstRun is evaluated before the null check, so the first run is used up
                // even when no first-run URL is set; both branches still store homeUrl.
                if (handleFirstRun() && firstRunUrl != null) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", firstRunUrl).apply();

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", linkUrl).apply();

                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", linkUrl).apply();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends app, menu, version_value and platform=AND as query values to the given path, giving
     * path?app=ID&menu=M&version_value=2.0&platform=AND for menu M and version 2.0, then sends it
     * as a GET. The response, error and finish handlers are the Splash listener classes, each
     * given this activity.
     */
    public static void requestWebviewInit(Splash splash, String str) {
        PackageInfo info = null;
        try {
            info = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("?app=");
        sb.append("YOUR_APP_ID");
        sb.append("&menu=");
        sb.append(AppConfig.menu);
        sb.append("&version_value=");
        sb.append(version);
        sb.append("&platform=");
        sb.append("AND");

        Request<String> stringRequest = new InitRequest(splash, Request.Method.GET, sb.toString(), new SplashResponseListener(splash), new SplashErrorListener(splash));
        // A new RequestQueue is created on each call, so every retry tap gets its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(splash);
        // With Volley's DefaultRetryPolicy each retry adds timeout times the multiplier, so a
        // multiplier of 1.0 doubles it: 2000, 4000 and 8000 ms over the first attempt and two
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 2, 1.0f));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new SplashRequestFinishListener(splash));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers coming back to the screen after connectivity returns: if nothing is loaded yet
        // and the device is now online, stop the timer and load; still offline only shows the
        // toast again.
        if (!this.loaded) {
            if (NetworkUtils.isNetworkUnavailable(this.appContext)) {

                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                return;
            }

            this.loaded = true;
            this.retryTimer.cancel();
            loadApp();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no task run can call loadApp after the activity is gone.
        this.retryTimer.cancel();
        super.onDestroy();
    }

    /**
     * Starts a worker thread that waits, then saves the home and first-run URL preferences and
     * opens WebActivity in a cleared new task before finishing this screen. The same launch steps
     * also run when the wait is interrupted or throws, so the user still reaches WebActivity.
     */
    public final void loadApp() {
        Thread thread = new Thread() {
            int terminal = 1000;
            int progress = 0;

            @Override
            public void run() {
                try {
                    super.run();
                    // With terminal 1000 and steps of 100 the loop sleeps ten times, about one
                    // second; a terminal of 0 or less skips the wait.
                    if (this.terminal > 0) {
                        while (this.progress < this.terminal) {
                            sleep(100);
                            this.progress += 100;
                        }
                    }

                } catch (Exception e) {

                    if (Splash.this.handleFirstRun()) {
                        PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("firstRunUrl", "https://site.example").apply();

                    }
                    PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("homeUrl", "https://site.example").apply();
                    Intent intent = new Intent(Splash.this, WebActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen from the back stack,
                    // so Back from WebActivity does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Forwards the launch intent's data URI only when both the intent and its data
                    // are present.
                    if (!(Splash.this.getIntent() == null || Splash.this.getIntent().getData() == null)) {
                        intent.setData(Splash.this.getIntent().getData());
                    }
                    if (AppConfig.launchUrl != null) {
                        intent.putExtra("url", AppConfig.launchUrl);
                    }

                    // push_data is copied as is; when the launch intent has no such extra, the
                    // extra is put with a null value.
                    intent.putExtra("push_data", Splash.this.getIntent().getStringExtra("push_data"));
                    Splash.this.startActivity(intent);
                    Splash.this.finish();
                    return;
                } catch (Throwable th) {
                    if (Splash.this.handleFirstRun()) {
                        PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("firstRunUrl", "https://site.example").apply();

                    }
                    PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("homeUrl", "https://site.example").apply();

                    Intent intent2 = new Intent(Splash.this, WebActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (!(Splash.this.getIntent() == null || Splash.this.getIntent().getData() == null)) {
                        intent2.setData(Splash.this.getIntent().getData());
                    }
                    if (AppConfig.launchUrl != null) {
                        intent2.putExtra("url", AppConfig.launchUrl);
                    }

                    intent2.putExtra("push_data", Splash.this.getIntent().getStringExtra("push_data"));
                    Splash.this.startActivity(intent2);
                    Splash.this.finish();
                    // Rethrows after launching, so the error still ends this worker thread once
                    // WebActivity has been started.
                    throw th;
                }

                // splash delay is over: open the web screen
                if (Splash.this.handleFirstRun()) {
                    PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("firstRunUrl", "https://site.example").apply();

                }
                // homeUrl is rewritten on every launch, while firstRunUrl above is written only
                // when handleFirstRun reports the first run.
                PreferenceManager.getDefaultSharedPreferences(Splash.this.getApplicationContext()).edit().putString("homeUrl", "https://site.example").apply();
                Intent intent3 = new Intent(Splash.this, WebActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (!(Splash.this.getIntent() == null || Splash.this.getIntent().getData() == null)) {
                    intent3.setData(Splash.this.getIntent().getData());
                }
                if (AppConfig.launchUrl != null) {
                    intent3.putExtra("url", AppConfig.launchUrl);
                }

                intent3.putExtra("push_data", Splash.this.getIntent().getStringExtra("push_data"));
                Splash.this.startActivity(intent3);
                Splash.this.finish();
            }

        };
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
