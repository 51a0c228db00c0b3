/*
 * Shows the activity_au layout; onCreate does nothing beyond inflating it.
 */
package com.zalrirel.czar.mybike.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalrirel.czar.mybike.R;

public class AuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_au);

    }
}
