/*
 * Sets a password for the phone number stored in BikeApplication.register_phone_num, either as a
 * new registration or as a key update. The "type" intent extra picks the call: 1, also the
 * default, registers with BikeApplication.reg_id, and any other value updates the key. onClick
 * checks that both fields match, calls InterfaceAll, toasts the server's info text, and on success
 * opens LoginUser and finishes this screen.
 */
package com.zalrirel.czar.mybike.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.zalrirel.czar.mybike.login.LoginUser;
import com.zalrirel.czar.mybike.util.PopEditText;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText p1;
    EditText p2;
    /**
     * Stays 1 when the launching intent carries no "type" extra, so registration is the default.
     */
    int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // The cast requires pass_1 to be a PopEditText in the layout; the six-character rule is
        // only displayed, since onClick checks equality and not length.
        p1 = findViewById(R.id.pass_1);
        ((PopEditText) p1).setRuleTextSize(36);
        ((PopEditText) p1).setRuleText("密码至少6位");
        p2 = findViewById(R.id.pass_2);
        findViewById(R.id.register).setOnClickListener(this);
        type = getIntent().getIntExtra("type" , 1);
        Log.d("test_login" , "" + type);
    }

    @Override
    public void onClick(View v) {
        // Only equality is checked, so two empty fields pass and are sent.
        if(p1.getText().toString().equals(p2.getText().toString())){
            try {
                if(type == 1) {
                    JSONObject jsonObject = InterfaceAll.Register(BikeApplication.register_phone_num, p1.getText().toString(), BikeApplication.reg_id);

                    // The info text is toasted whether or not the server reports an error.
                    Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    if (!jsonObject.getBoolean("DidError")) {
                        gotoActivity(LoginUser.class);
                        finish();
                    }
                }else{
                    JSONObject jsonObject = InterfaceAll.Update_key(BikeApplication.register_phone_num, p1.getText().toString());
                    Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    if (!jsonObject.getBoolean("DidError")) {
                        gotoActivity(LoginUser.class);
                        finish();
                    }
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            } catch (InterruptedException e) {
                // An interrupted request is only logged, with no message to the user.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this , "两次密码输入不一致！" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the given activity with a bare explicit intent, carrying no extras or flags.
     */
    void gotoActivity(Class activity_id){
        Intent intent = new Intent();
        intent.setClass(this, activity_id);
        startActivity(intent);
    }
}
