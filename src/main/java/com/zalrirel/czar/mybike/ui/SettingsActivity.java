/*
 * Handles the four settings buttons through one click listener. "clean" only shows a toast,
 * "call_us" opens the dialer with a fixed number, "about" opens AuActivity, and "finished" calls
 * BikeApplication.clean and then starts MainActivity. Navigation goes through gotoActivity, which
 * starts the target without finishing this screen.
 */
package com.zalrirel.czar.mybike.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.MainActivity;
import com.zalrirel.czar.mybike.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.clean).setOnClickListener(this);
        findViewById(R.id.call_us).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.finished).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean:
                Toast.makeText(this , "清理完成！" , Toast.LENGTH_SHORT).show();
                break;
            case R.id.call_us:
                // ACTION_DIAL only fills in the dialer, so the user must place the call and no
                // call permission is used.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "00000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.about:
                gotoActivity(AuActivity.class);
                break;
            case R.id.finished:
                // Clearing runs before MainActivity starts; this screen is not finished and stays
                // on the back stack.
                BikeApplication.clean(this);
                gotoActivity(MainActivity.class);
                break;

        }

    }
    /**
     * Plain explicit intent with no extras or flags.
     */
    void gotoActivity(Class activity_id){
        Intent intent = new Intent();
        intent.setClass(this, activity_id);
        startActivity(intent);
    }
}
