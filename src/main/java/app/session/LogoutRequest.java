/*
 * A Volley string request whose headers carry a fixed app id, the device uuid and the package name
 * from AppConfig.
 */
package app.session;

import app.network.core.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequest extends StringRequest {
    /**
     * The session argument does not reach StringRequest; only the method, URL and both listeners
     * do.
     */
    public LogoutRequest(UserSession parent, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is built anew on each call, so the header values are AppConfig's current uuid
        // and packageName at send time.
        Map<String, String> headers = new HashMap<>();
        headers.put("app-id", "YOUR_APP_ID");
        headers.put("uuid", AppConfig.uuid);
        headers.put("package_name", AppConfig.packageName);
        return headers;
    }
}
