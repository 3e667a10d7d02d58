/*
 * A screen that only shows its layout. onBack takes a View, the signature an android:onClick
 * handler needs, and closes the screen.
 */
package com.syrorex.webapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrorex.webapp.R;

public class NotificationList extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification_list);
    }

    public void onBack(View view) {
        finish();
    }
}
