/*
 * Displays the activity_linences layout; its content comes from that layout, since onCreate only
 * inflates it.
 */
package com.zalrirel.czar.mybike.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalrirel.czar.mybike.R;

public class Linences extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linences);
    }
}
