/*
 * Shows the agreement screen without a title bar and attaches AgreementFinishClickListener to the
 * to_login text.
 */
package com.dravanex.qnble.demo.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;

import com.dravanex.health.demo.R;

public class AgreementActivity extends AppCompatActivity {

    private void initLoginLink() {
        TextView textView = findViewById(R.id.to_login);
        textView.setOnClickListener(new AgreementFinishClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);
        initLoginLink();
    }
}
