/*
 * Phone verification screen shared by sign-up and password reset, chosen by the "type" extra. The
 * SMS button asks InterfaceAll.Send_sms to send a code and keeps the captcha_code from the
 * response together with the phone number it was sent to. The next button compares the typed code
 * and the current phone number with those saved values, and on a match opens PasswordActivity with
 * the same type.
 */
package com.zalrirel.czar.mybike.login;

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
import com.zalrirel.czar.mybike.ui.PasswordActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    EditText phone_number;
    EditText sms_num;
    /**
     * Both stay null until a send succeeds; equals(null) is false, so the next step refuses every
     * code until then.
     */
    String checksms=null;
    String sms_phone=null;
    int type=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.get_sms_button).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        phone_number = findViewById(R.id.text_uid);
        sms_num = findViewById(R.id.text_ukey);
        // Type 1 comes from the login screen's register button and type 2 from its forgot-password
        // button; 1 is used when the extra is missing.
        type=getIntent().getIntExtra("type",1);
        Log.d("test_login",""+type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_button:
                if (checkInput()) {
                    try {
                        // Type 1 sends purpose "0"; any other type sends "3".
                        if(type==1) {
                            JSONObject jsonObject = InterfaceAll.Send_sms(phone_number.getText().toString(), "0", "");
                            if (!jsonObject.getBoolean("DidError")) {
                                // The code and phone are saved only when DidError is false, so a
                                // failed resend keeps the previously sent code and number.
                                checksms = jsonObject.getJSONObject("Model").getString("captcha_code");
                                sms_phone = phone_number.getText().toString();
                            }
                            // The server's "info" text is shown both on success and on error.
                            Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            JSONObject jsonObject = InterfaceAll.Send_sms(phone_number.getText().toString(), "3", "");
                            if (!jsonObject.getBoolean("DidError")) {
                                checksms = jsonObject.getJSONObject("Model").getString("captcha_code");
                                sms_phone = phone_number.getText().toString();
                            }
                            Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(this, "请输入正确的电话号码！", Toast.LENGTH_SHORT).show();
                }
               break;
            case  R.id.btn_next:
                if(checkInput())
                {
                    if(sms_num.getText().toString().isEmpty())
                    {
                        Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The phone number is stored before the code check, so it holds the typed
                        // number even when the code turns out wrong.
                        BikeApplication.register_phone_num=phone_number.getText().toString();
                        // Requiring the current number to equal sms_phone rejects a code sent to
                        // one number after the field has been edited. For example, a code sent to
                        // A fails once the field reads B.
                        if(sms_num.getText().toString().equals(checksms) && BikeApplication.register_phone_num.equals(sms_phone)) {
                            gotoActivity(PasswordActivity.class);
                        }
                        else
                        {
                            Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;

        }
    }

    /**
     * Only emptiness is checked; the number's length and format are not.
     */
    boolean checkInput()
    {
        if(phone_number.getText().toString().isEmpty())
            return false;
        else
            return true;

    }

    /**
     * Passes type on so the next screen knows whether this is sign-up or reset. This activity is
     * not finished, so Back returns here.
     */
    void gotoActivity(Class activity_id)
    {
        Intent intent=new Intent();
        intent.putExtra("type",type);
        intent.setClass(this,activity_id);
        startActivity(intent);
    }

}
