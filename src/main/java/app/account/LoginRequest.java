/*
 * POST request for the login call that supplies its own headers and form fields, with the
 * credentials stored at construction. Volley reads getParams when it builds the body and
 * form-encodes the returned map.
 */
package app.account;

import app.network.core.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends StringRequest {
    public final String userStringId;
    public final String password;

    public LoginRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String userStringId, String password) {
        super(method, url, listener, errorListener);
        this.userStringId = userStringId;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Same header set as the join and device-token requests in AccountRequests.
        headers.put("app-id", "YOUR_APP_ID");
        headers.put("uuid", AppConfig.uuid);
        headers.put("package_name", AppConfig.packageName);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_string_id", this.userStringId);
        params.put("password", this.password);
        params.put("id_type", "I");
        params.put("app_id", "YOUR_APP_ID");
        return params;
    }

}
