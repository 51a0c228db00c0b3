/*
 * Shows a splash screen with a banner ad placed into the adsRl layout and a skip label that counts
 * down. A daemon Timer posts a message every second to a main-thread Handler, which lowers
 * seconds_left and rewrites the label. Three events open MainActivity through gotoMainactivity:
 * the count drops below zero, the ad is dismissed, or the skip label is tapped. That method then
 * cancels the timer and finishes this screen.
 */
package com.zalrirel.czar.mybike.sys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrirel.czar.mybike.MainActivity;
import com.zalrirel.czar.mybike.R;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class splashScreen extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        findViewById(R.id.jump_ad).setOnClickListener(this);
        // textView must be assigned before start_timer runs, because the first tick writes to it
        // one second later.
        textView = findViewById(R.id.jump_ad);
        start_timer();


        RelativeLayout adsParent = this.findViewById(R.id.adsRl);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                gotoMainactivity();
            }
            @Override
            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdPresent() {
            }
            @Override
            public void onAdClick() {
            }
        };

        String adPlaceId = "YOUR_AD_PLACE_ID";
        // No reference to the ad is kept. Among its listener callbacks, only onAdDismissed leaves
        // the screen.
        new SplashAd(this, adsParent, listener, adPlaceId, true);

    }

    Timer timer_state;
    /**
     * Starting at 4, the ticks show 3, 2, 1 and 0. The fifth tick, about five seconds after start,
     * takes it to -1 and opens the main screen.
     */
    int seconds_left = 4;
    /**
     * Runs on the Timer's own thread, so it only posts message 1 and leaves the label update to
     * handler on the main thread.
     */
    TimerTask task = new TimerTask(){
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    // Counts down once per second and opens the main screen when it runs out
    final android.os.Handler handler = new android.os.Handler() {

        public void handleMessage(Message msg) {
            seconds_left--;
            if(seconds_left<0){
                gotoMainactivity();
            }else{
                textView.setText("跳过"+seconds_left);
            }
            super.handleMessage(msg);
        }

    };

    TextView textView;
    void start_timer(){
        // true makes the timer thread a daemon. The first tick comes after one second, then one
        // comes every second.
        timer_state = new Timer(true);
        timer_state.schedule(task,1000,1000);
    }
    void gotoMainactivity(){
        Intent intent = new Intent();
        intent.setClass(splashScreen.this, MainActivity.class);
        splashScreen.this.startActivity(intent);
        // The null check lets this run again from the skip label, the ad or the countdown without
        // touching a timer that was already cleared.
        if(timer_state!=null){
            timer_state.cancel();
            timer_state = null;
        }
        splashScreen.this.finish();
    }



    @Override
    public void onClick(View v) {
        gotoMainactivity();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, by Back too, ends the countdown so that it opens nothing later.
        if(timer_state!=null){
            timer_state.cancel();
            timer_state = null;
        }
        handler.removeMessages(1);
        super.onDestroy();
    }
}
