/*
 * String request whose getHeaders returns the app id, the device uuid and the package name from
 * AppConfig. The Splash argument is not kept.
 */
package app.screens;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.syrorex.webapp.activity.Splash;

import app.network.core.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class InitRequest extends StringRequest {
    public InitRequest(Splash splash, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so the AppConfig values are read when Volley asks for
        // headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("app-id", "YOUR_APP_ID");
        headers.put("uuid", AppConfig.uuid);
        headers.put("package_name", AppConfig.packageName);
        return headers;
    }


}
