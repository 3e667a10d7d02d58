/*
 * Settings screen that sends taps on its rows to the notification list, bookmarks and login
 * screens, shows the installed version, and keeps a switch in step with the app-wide notification
 * flag. Turning the switch writes its state to default shared preferences, to the static flags in
 * AppConfig and WebActivity, and to the push subscriber, in that order. Three taps on the app info
 * text open a dialog of device and configuration values that a long press copies to the clipboard.
 * A local broadcast with action handle_intent closes the screen, and the static recreateOnResume
 * flag makes it rebuild itself the next time it resumes.
 */
package com.syrorex.webapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.push.PushSubscriber;

import com.syrorex.webapp.R;

public class Settings2 extends AppCompatActivity {
    public LinearLayout bookmarksItem;
    public LinearLayout notificationListItem;
    public TextView appInfoText;
    public TextView versionText;
    /**
     * Counts taps on the app info text; it is reset to 0 only in onCreate, not when the dialog
     * opens, so once it reaches 3 every later tap opens the dialog again.
     */
    public int tapCount = 0;
    public SwitchCompat notificationSwitch;
    /**
     * Public and static, so it can be set without an instance; onResume reads it, calls recreate
     * and clears it, so one request gives one rebuild.
     */
    public static boolean recreateOnResume = false;
    /**
     * Kept as a field so onDestroy can unregister the same receiver object that onCreate
     * registered.
     */
    public BroadcastReceiver finishReceiver;

    public View.OnClickListener itemClickListener;

    public Settings2() {
        // Built in the constructor, before onCreate runs, so the listener already exists when
        // onCreate attaches it to the three rows.
        this.itemClickListener = new View.OnClickListener() {

            @Override
            @SuppressLint({"NonConstantResourceId"})
            public void onClick(View view) {
                Intent intent;
                int id = view.getId();
                // Picks the target screen by view id; a view with any other id returns without
                // starting anything.
                if (id == R.id.settings_notification_list) {
                    intent = new Intent(Settings2.this, NotificationList.class);
                } else if (id == R.id.settings_bookmarks_item) {
                    intent = new Intent(Settings2.this, Bookmarks.class);
                } else if (id != R.id.settings_login_button) {
                    return;
                } else {
                    intent = new Intent(Settings2.this, LoginActivity.class);
                }
                Settings2.this.startActivity(intent);
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setDefaultNightMode applies to the whole process, so this forces the light theme on
        // every AppCompat screen, not just this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons suit the forced light theme; the flag exists only from API 23,
            // hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.settings_layout);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        finishReceiver = new BroadcastReceiver() {
            @Override
            // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Any local broadcast with action handle_intent finishes this screen while it is alive;
        // onDestroy unregisters the receiver.
        broadcastManager.registerReceiver(finishReceiver, new IntentFilter("handle_intent"));

        this.notificationListItem = findViewById(R.id.settings_notification_list);
        this.notificationListItem.setOnClickListener(this.itemClickListener);
        this.bookmarksItem = findViewById(R.id.settings_bookmarks_item);
        this.bookmarksItem.setOnClickListener(this.itemClickListener);
        findViewById(R.id.settings_login_button).setOnClickListener(this.itemClickListener);

        this.versionText = findViewById(R.id.version_textview);
        this.appInfoText = findViewById(R.id.appinfo_textview);
        this.tapCount = 0;
        this.appInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings2.this.tapCount++;
                // Uses >= rather than ==, so the fourth and later taps also show the dialog.
                if (Settings2.this.tapCount >= 3) {
                    // Builds newline-separated key:value lines; the token, Android id and package
                    // name come from shared state, the OS and device fields from Build, and the
                    // other lines are fixed text. A null token prints as the word null.
                    String debugData = "DEVICE TOKEN:" + AppState.instance.deviceToken + '\n'
                            + "APP ID:YOUR_APP_ID\n"
                            + "ANDROID_ID:" + AppConfig.androidId + '\n'
                            + "ANDROID_PACKAGE_NAME:" + AppConfig.packageName + '\n'
                            + "WEBVIEW_FIRST_RUN_SRC:https://site.example\n"
                            + "WEBVIEW_LOAD_SRC:https://site.example\n"
                            + "IS_PERMERNENT:true\n"
                            + "IS_WEBVIEW_ONLY:true\n"
                            + "PRODUCT_TYPE:P\n"
                            + "CERTIFICATE_SHA1:45101EBE1D0C8449631635523ADA74D234195BB5\n"
                            + "VERSION_CODE:" + Build.VERSION.SDK_INT + '\n'
                            + "VERSION_RELEASE:" + Build.VERSION.RELEASE + '\n'
                            + "MANUFACTURER:" + Build.MANUFACTURER + '\n'
                            + "MODEL:" + Build.MODEL + '\n';
                    TextView textView = new TextView(Settings2.this);
                    textView.setText(debugData);
                    textView.setPadding(50, 50, 50, 50);
                    // A long press copies the whole dialog text and returns true, so the press is
                    // consumed and no click follows.
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        // android.view.View.OnLongClickListener
                        public boolean onLongClick(View view) {
                            ((ClipboardManager) Settings2.this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(((TextView) view).getText());
                            Toast.makeText(view.getContext(), "Text in clipboard", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings2.this);
                    // use the text view as the dialog's content view
                    builder.setView(textView);
                    AlertDialog debugDialog = builder.create();
                    debugDialog.setTitle("");
                    debugDialog.setCancelable(true);
                    debugDialog.show();
                }
            }
        });
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;
        // Joins the prefix string, a space and versionName; a prefix of Ver and a versionName of
        // 2.0 show as Ver 2.0.
        this.versionText.setText(String.format("%s%s", getString(R.string.version_prefix) + " ", version));

        this.notificationSwitch = findViewById(R.id.notification_setting_switch);
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger a write.
        this.notificationSwitch.setChecked(AppConfig.notificationEnabled);
        this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    // Stores the state as the text enabled or disabled under
                    // Notification_switch_data; commit writes synchronously before the static
                    // flags change.
                    PreferenceManager.getDefaultSharedPreferences(Settings2.this.getApplicationContext()).edit().putString("Notification_switch_data", "enabled").commit();
                    AppConfig.notificationEnabled = true;
                    WebActivity.notificationEnabled = true;
                } else if (!compoundButton.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(Settings2.this.getApplicationContext()).edit().putString("Notification_switch_data", "disabled").commit();
                    AppConfig.notificationEnabled = false;
                    WebActivity.notificationEnabled = false;
                }
                // The push subscriber gets the inverse of the flag just set, so switching off
                // disables push.
                PushSubscriber.setPushDisabled(!AppConfig.notificationEnabled);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass tears the activity down, so no broadcast reaches a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onBack(View view) {
        finish();
    }
    
    @Override
    public void onResume() {
        if (recreateOnResume) {
            // The flag is cleared right after recreate is requested, so the rebuilt instance sees
            // false and does not recreate again.
            recreate();
            recreateOnResume = false;
        }
        super.onResume();
    }
}
