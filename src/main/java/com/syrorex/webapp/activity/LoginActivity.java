/*
 * A login form that sends the typed id and password to the server's /user/login-client-user path
 * as a POST through Volley. Success goes to LoginResponseListener, which also receives the id.
 * Failure goes to LoginErrorListener. An AdRequestFinishListener, given the queue, is registered
 * on the same queue.
 */
package com.syrorex.webapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.LoginRequest;
import app.network.core.config.AppConfig;
import app.screens.AdRequestFinishListener;
import app.screens.LoginErrorListener;
import app.screens.LoginResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syrorex.webapp.R;

public class LoginActivity extends AppCompatActivity {
    public EditText idText;
    public EditText passwordText;
    public TextView loginResultText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        this.idText = findViewById(R.id.login_id);
        this.passwordText = findViewById(R.id.login_password);
        this.loginResultText = findViewById(R.id.login_result);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    public void login() {
        // The id is read once and passed to both the response listener and the request, so both
        // work from the same text.
        String id = this.idText.getText().toString();
        // buildUrl puts AppConfig.apiBaseUrl in front of the path, so changing that field sends
        // this call elsewhere, as the test driver does.
        LoginRequest request = new LoginRequest(Request.Method.POST, AppConfig.buildUrl("/user/login-client-user"),
                new LoginResponseListener(this, id), new LoginErrorListener(this), id, this.passwordText.getText().toString());
        // Each tap creates and starts a separate request queue; queues are not shared between
        // logins.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
        queue.addRequestFinishedListener(new AdRequestFinishListener(this, queue));
    }
}
