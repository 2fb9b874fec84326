/*
 * Shows the privacy layout without a title bar and gives the to_login view a PrivacyCloseListener.
 */
package com.dravanex.qnble.demo.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.dravanex.health.demo.R;

public class PrivacyActivity extends AppCompatActivity {
    private void setupListeners() {
        findViewById(R.id.to_login).setOnClickListener(new PrivacyCloseListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        setupListeners();
    }
}
