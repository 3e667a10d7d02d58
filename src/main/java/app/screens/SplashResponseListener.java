/*
 * Handles a successful startup request. The reply is parsed as JSON, made the shared main view
 * config and cached raw under initData for the error path to reuse. Then WebActivity is started
 * with the splash's deep-link data, any launch URL and the push data, and the splash is finished.
 */
package app.screens;

import com.android.volley.Response;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashResponseListener implements Response.Listener {

    public final Splash splash;

    public SplashResponseListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onResponse(Object response) {
        String ret = (String) response;
        Log.i("Ret:", ret);
        try {
            JSONObject jsonObj = new JSONObject(ret);
            AppState.instance.mainViewJsonConfig = jsonObj;
            // Caching happens only after parsing succeeds, so invalid text never replaces a cached
            // copy.
            PreferenceManager.getDefaultSharedPreferences(splash.getApplicationContext()).edit().putString("initData", ret).apply();
            splash.saveHomeUrl();
            Intent i = new Intent(splash, WebActivity.class);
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

            // Push data is passed on even when it is null, and the extra is then present with a
            // null value.
            String pushData = splash.getIntent().getStringExtra("push_data");
            i.putExtra("push_data", pushData);
            splash.startActivity(i);
            splash.finish();
        } catch (JSONException e) {
            // A reply that is not JSON leaves the splash open, with nothing launched.
            e.printStackTrace();
        }
    }


}
