/*
 * Collects name, ID number and certificate number, rejects the form if any field is empty, and
 * posts the three with the user id held in BikeApplication.person. On success it copies the values
 * and the server's AuthenStatus into BikeApplication.authenticaiton, opens MainActivity and
 * finishes itself; on a server error it shows the server's info text and stays. The request blocks
 * the click handler until the server answers.
 */
package com.zalrirel.czar.mybike.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.MainActivity;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity verification for a user whose AuthenStatus is "0": sends the true name, ID number and
 * student certificate number to the server, stores them and opens MainActivity.
 */
public class ID_CardActivity extends AppCompatActivity implements View.OnClickListener {
    EditText true_name;
    EditText id_number;
    EditText certificate_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        true_name = findViewById(R.id.true_name);
        id_number = findViewById(R.id.id_number);
        certificate_number = findViewById(R.id.certificate_number);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String name = true_name.getText().toString();
                String id_num = id_number.getText().toString();
                String certificate = certificate_number.getText().toString();
                // Checked before any request: break leaves the switch, so an incomplete form never
                // reaches the server.
                if (name.isEmpty() || id_num.isEmpty() || certificate.isEmpty()) {
                    Toast.makeText(this, "请填写完整的认证信息！", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    JSONObject jsonObject = InterfaceAll.Up_IDCard_info(BikeApplication.person.getUser_id(), name, id_num, certificate);
                    // DidError true means nothing is stored here; the server's info text, such as
                    // its message for an unknown user, is shown as is.
                    if (jsonObject.getBoolean("DidError")) {
                        Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        BikeApplication.authenticaiton.setTrueName(name);
                        BikeApplication.authenticaiton.setUserIDNumber(id_num);
                        BikeApplication.authenticaiton.setUserCertificateNumber(certificate);
                        // The server returns AuthenStatus as an int; appending empty text turns it
                        // into the string form the holder keeps, so 1 becomes "1".
                        BikeApplication.authenticaiton.setAuthenStatus(jsonObject.getJSONObject("Model").getInt("AuthenStatus") + "");
                        gotoActivity(MainActivity.class);
                        // Finishing removes the form from the back stack, so Back from
                        // MainActivity does not return to it.
                        finish();
                    }
                } catch (ExecutionException e) {
                    // Network and parse failures are only printed; no toast is shown and the
                    // screen stays open for another try.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    void gotoActivity(Class activity_id){
        Intent intent = new Intent();
        intent.setClass(this, activity_id);
        startActivity(intent);
    }
}
