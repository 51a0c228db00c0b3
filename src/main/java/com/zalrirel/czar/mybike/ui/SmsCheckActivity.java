/*
 * Shows the activity_sms_check layout and adds no listeners or logic of its own.
 */
package com.zalrirel.czar.mybike.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalrirel.czar.mybike.R;

public class SmsCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_check);
    }
}
