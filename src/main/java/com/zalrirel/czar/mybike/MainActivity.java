/*
 * Shows the main layout and opens one screen per button. onCreate registers the activity itself as
 * click listener on eight buttons, onClick maps the clicked view's id to a screen class, and
 * gotoActivity starts that class with an explicit intent. This screen is not finished, so Back
 * from any opened screen returns here.
 */
package com.zalrirel.czar.mybike;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalrirel.czar.mybike.login.LoginUser;
import com.zalrirel.czar.mybike.ui.BOOK;
import com.zalrirel.czar.mybike.ui.Bike_cro_Activity;
import com.zalrirel.czar.mybike.ui.HelpActivity;
import com.zalrirel.czar.mybike.ui.Linences;
import com.zalrirel.czar.mybike.ui.MyWayActivity;
import com.zalrirel.czar.mybike.ui.SettingsActivity;
import com.zalrirel.czar.mybike.ui.SmsCheckActivity;

/**
 * The main screen: one button for each screen that no other screen opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every button registered here also needs a case in onClick; a button registered but left
        // out of the switch does nothing when tapped.
        findViewById(R.id.main_login).setOnClickListener(this);
        findViewById(R.id.main_bike).setOnClickListener(this);
        findViewById(R.id.main_trips).setOnClickListener(this);
        findViewById(R.id.main_settings).setOnClickListener(this);
        findViewById(R.id.main_help).setOnClickListener(this);
        findViewById(R.id.main_book).setOnClickListener(this);
        findViewById(R.id.main_licences).setOnClickListener(this);
        findViewById(R.id.main_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch silently, and each case breaks, so one click
        // starts at most one screen.
        switch (v.getId()){
            case R.id.main_login:
                gotoActivity(LoginUser.class);
                break;
            case R.id.main_bike:
                gotoActivity(Bike_cro_Activity.class);
                break;
            case R.id.main_trips:
                gotoActivity(MyWayActivity.class);
                break;
            case R.id.main_settings:
                gotoActivity(SettingsActivity.class);
                break;
            case R.id.main_help:
                gotoActivity(HelpActivity.class);
                break;
            case R.id.main_book:
                gotoActivity(BOOK.class);
                break;
            case R.id.main_licences:
                gotoActivity(Linences.class);
                break;
            case R.id.main_sms:
                gotoActivity(SmsCheckActivity.class);
                break;
        }
    }

    void gotoActivity(Class activity_id){
        // An explicit intent naming the class, so no intent filter is needed; the new screen is
        // pushed on top without finishing this one.
        Intent intent = new Intent();
        intent.setClass(this, activity_id);
        startActivity(intent);
    }
}
