/*
 * Handles a failed startup request by showing the error panel with the error's text. It then tries
 * to go on from the last startup JSON cached under initData. If that cache parses, it becomes the
 * shared main view config and WebActivity is launched as on success. Otherwise the splash stays on
 * the error panel.
 */
package app.screens;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;

import org.json.JSONObject;

public class SplashErrorListener implements Response.ErrorListener {
    public final Splash splash;

    public SplashErrorListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        splash.apiErrorLayout.setVisibility(View.VISIBLE);
        splash.errorCodeText.setText(error.toString());
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext());
            // When nothing was cached, or the cached text is not valid JSON, the parse below
            // throws and the catch leaves the error panel showing.
            String initData = sharedPreferences.getString("initData", "");
            JSONObject jsonObj = new JSONObject(initData);
            AppState.instance.mainViewJsonConfig = jsonObj;
            // The fallback path calls saveHomeUrl, as the success path does.
            splash.saveHomeUrl();
            Intent i = new Intent(splash, WebActivity.class);
            // New task plus clear task makes WebActivity the only activity in a fresh task, so
            // back does not return to the splash.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (splash.getIntent() != null) {
                Uri data = splash.getIntent().getData();
                if (data != null) {
                    i.setData(data);
                }
            }
            if (AppConfig.launchUrl != null) {
                i.putExtra("url", AppConfig.launchUrl);
            }

            String pushData = splash.getIntent().getStringExtra("push_data");
            i.putExtra("push_data", pushData);
            splash.startActivity(i);
            splash.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
