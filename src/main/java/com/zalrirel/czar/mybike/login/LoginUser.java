/*
 * Login screen. The login button shows a progress bar and, two seconds later, validates the
 * fields, calls InterfaceAll.Login and copies the returned Model's User, Wallet, Authentication,
 * token and optional University and Trip into BikeApplication's static holders. It then opens
 * ID_CardActivity when AuthenStatus is "0" and MainActivity otherwise. The register and
 * forgot-password buttons open RegisterActivity with type 1 or 2. Failures are reported in a
 * dialog that also hides the progress bar. getImageStream and getImageURI fetch images over HTTP,
 * and getImageURI keeps a copy in a cache directory.
 */
package com.zalrirel.czar.mybike.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.MainActivity;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.zalrirel.czar.mybike.ui.ID_CardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends Activity implements View.OnClickListener{

    EditText edit_uid;
    EditText edit_ukey;
    private File cache;
    ProgressBar progressBar;
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        edit_uid =findViewById(R.id.text_uid);
        edit_ukey =findViewById(R.id.text_ukey);
        // The directory sits under the external storage root; mkdirs also creates missing parents,
        // and its result is not checked.
        cache = new File(Environment.getExternalStorageDirectory(), "cache");
        if(!cache.exists()){
            cache.mkdirs();
        }
        progressBar=findViewById(R.id.progress_bar);
        findViewById(R.id.for_button).setOnClickListener(this);
        findViewById(R.id.back_login).setOnClickListener(this);
    }

    /**
     * Hiding the progress bar here means that any failure reported through this dialog also stops
     * the spinner.
     */
    private void showNormalDialog(String title,String text_){
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
          normalDialog.setIcon(R.drawable.icon_new);
          normalDialog.setTitle(title);
        normalDialog.setMessage(text_);
        normalDialog.setPositiveButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case  R.id.btn_register:
                // Type 1 marks sign-up; RegisterActivity maps it to SMS code "0" and any other
                // type to "3".
                goto_Rigster(1);
                break;
            case R.id.back_login:
                finish();
                break;
            case  R.id.btn_login:
                progressBar.setVisibility(View.VISIBLE);
                // The Handler is bound to the main looper, so onClick returns and the visible
                // progress bar can be drawn first; doLogin itself still runs on the main thread,
                // 2000 ms later.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doLogin();
                    }
                }, 2000L);
                break;
            case R.id.for_button:
                // Type 2 opens the same verification screen for the forgot-password path.
                goto_Rigster(2);
                break;
        }
    }

    private void goto_Rigster(int type){
        Intent intent=new Intent();
        intent.setClass(this,RegisterActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * Order matters: the input check runs before any network call, and routing reads AuthenStatus
     * only after checkUser has filled it through FixAuthentication. When checkUser returns false
     * it reports through its own dialog, so nothing is shown here.
     */
    private void doLogin() {
        if(checkInput()) {
            if (checkUser()) {
                Log.d("auther",BikeApplication.authenticaiton.getAuthenStatus());
                // FixAuthentication stores the status as the string form of an int, so 0 becomes
                // "0" and sends the user to ID card upload; any other value goes to the main
                // screen.
                if (BikeApplication.authenticaiton.getAuthenStatus().equals("0")) {
                    gotoUpUser();
                } else {
                    gotoMain();
                }
            }
        }
        else
        {
            showNormalDialog("登录失败！","请检查输入，确保用户名密码正确..");
        }
    }

    private  void gotoMain(){
        Intent intent=new Intent();//MainActivity
        intent.setClass(this,MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so Back from the next screen does not return here.
        this.finish();
    }

    private  void gotoUpUser(){
        Intent intent=new Intent();
        intent.setClass(this,ID_CardActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * A response with DidError true shows the server's "info" text. Otherwise the Model is handed
     * to FixAllInfo. Because FixAllInfo catches its own JSONException, success is reported even
     * when some sections of the Model could not be read.
     */
    private boolean checkUser(){
        boolean isSuccess=false;
        try {

            JSONObject login_data= InterfaceAll.Login(edit_uid.getText().toString(),edit_ukey.getText().toString());
            if(login_data.getBoolean("DidError"))
            {
                isSuccess=false;
                showNormalDialog("登录失败！",login_data.getString("info"));
                Log.d("test_login","false");
            }
            else
            {
                Log.d("test_login","true");
                JSONObject Model=login_data.getJSONObject("Model");
                FixAllInfo(Model);
                isSuccess=true;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            showNormalDialog("登录失败！","网络异常，请稍后再试！");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            showNormalDialog("登录失败！","网络异常，请稍后再试！");
        }
        return isSuccess;
    }

    /**
     * The sections are read in a fixed order: User, Wallet, Authentication, then TokenCode. A
     * missing required key throws at that step and skips the rest, including University and Trip.
     * For example, a Model without "Wallet" sets the user fields but no wallet, authentication or
     * token. The device upload below runs in every case because it sits in a separate try.
     */
    void FixAllInfo(JSONObject allInfo) {
        try {
            FixUser_info(allInfo.getJSONObject("User"));
            FixWalletInfo(allInfo.getJSONObject("Wallet"));
            FixAuthentication(allInfo.getJSONObject("Authentication"));
            BikeApplication.person.setToken(allInfo.getString("TokenCode"));
            // isNull is true both for an absent key and for a JSON null, so University and Trip
            // are optional.
            if (!allInfo.isNull("University"))
            {
                FixUniversityInfo(allInfo.getJSONObject("University"));
            }
            if(!allInfo.isNull("Trip"))
            {
                FixTripInfo(allInfo.getJSONObject("Trip"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Sends the user id set by FixUser_info together with the JPush registration ID
            // captured when the app started.
            JSONObject jsonObject= InterfaceAll.UP_Load_device_info(BikeApplication.person.getUser_id(),BikeApplication.reg_id);
            Log.d("reg_id_",BikeApplication.reg_id+"back:"+jsonObject.toString());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Fix method catches its own JSONException, so setters that ran before a missing key keep
     * their values.
     */
    void FixUser_info(JSONObject userInfo)
    {
        try{
            // Numeric fields are stored as strings through int + "", for example 42 becomes "42";
            // getInt also accepts a numeric string and throws on anything else.
            BikeApplication.person.setUser_id(userInfo.getInt("user_id")+"");
            BikeApplication.person.setUser_phone(userInfo.getString("user_phone"));
            BikeApplication.person.setUser_head(userInfo.getString("user_icon"));
            BikeApplication.person.setUser_type(userInfo.getInt("memberRank")+"");
            BikeApplication.person.setGender(userInfo.getInt("user_gender")+"");
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void FixUniversityInfo(JSONObject Unversity)
    {
        try{
            Log.d("test_login","falseuni");
            BikeApplication.university.setGps_id(Unversity.getInt("gps_id")+"");
            BikeApplication.university.setUniversity_id(Unversity.getInt("university_id")+"");
            BikeApplication.university.setUniversity_name(Unversity.getString("university_name"));
            BikeApplication.university.setUniversity_photo(Unversity.getString("university_photo"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void FixAuthentication(JSONObject authentication){
        try{
            BikeApplication.authenticaiton.setAuthenStatus(authentication.getInt("AuthenStatus")+"");
            // TrueName is copied into both person and authenticaiton.
            BikeApplication.person.setUser_name(authentication.getString("TrueName"));
            BikeApplication.authenticaiton.setTrueName(authentication.getString("TrueName"));
            BikeApplication.authenticaiton.setUniversityID(authentication.getInt("UniversityID")+"");
            BikeApplication.authenticaiton.setMajor(authentication.getString("Major"));
            BikeApplication.authenticaiton.setUniversityName(authentication.getString("UniversityName"));
            BikeApplication.authenticaiton.setUserCertificateNumber(authentication.getString("UserCertificateNumber"));
            BikeApplication.authenticaiton.setUserIDCardPhoto(authentication.getString("UserIDCardPhoto"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void FixWalletInfo(JSONObject wallets){
        try{
            BikeApplication.wallet.setDeposit(wallets.getInt("deposit")+"");
            BikeApplication.wallet.setRemaining(wallets.getInt("day_remaining")+"");
            BikeApplication.wallet.setDeposit_status(wallets.getInt("deposit_status")+"");
            BikeApplication.wallet.setFrozen_funds(wallets.getInt("frozen_funds")+"");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the trip first, because the bike lookup below needs the trip's bike id and the user id
     * set earlier by FixUser_info. The broad catch also absorbs the network exceptions of
     * Get_Bike_info, so a failed lookup leaves the trip set and the bike unchanged.
     */
    void FixTripInfo(JSONObject trip_) {
        Log.d("all_test","trip___"+trip_.toString());
        try{
            BikeApplication.trip.setTrip_id(trip_.getInt("trip_id")+"");
            BikeApplication.trip.setTrip_status(trip_.getInt("trip_status")+"");
            Log.d("all_test","trip___"+BikeApplication.trip.getTrip_status());
            BikeApplication.trip.setBike_id(trip_.getInt("bike_id")+"");
            BikeApplication.trip.setUniversity_id(trip_.getInt("university_id")+"");
            BikeApplication.trip.setShed_id(trip_.getInt("shed_id")+"");
            JSONObject jsonObject=InterfaceAll.Get_Bike_info(BikeApplication.person.getUser_id(),BikeApplication.trip.getBike_id());

            JSONObject bike_=jsonObject.getJSONObject("Model");
            BikeApplication.bike.setBike_id(bike_.getInt("bike_id")+"");
            BikeApplication.bike.setBike_status(bike_.getInt("bike_status")+"");
            BikeApplication.bike.setGps_id(bike_.getInt("gps_id")+"");
            BikeApplication.bike.setShed_id(bike_.getInt("shed_id")+"");
            BikeApplication.bike.setBike_num(bike_.getString("bike_num"));
            BikeApplication.bike.setBike_description(bike_.getString("bike_description"));
            Log.d("head_", jsonObject.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
   }

    /**
     * Returns the open stream only on HTTP 200 and null for any other status; the caller must
     * close the stream. The connect timeout is 5 * 1000 = 5000 ms, and no read timeout is set.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * The user id must be at least 10 characters and the key at least 6; for example "0123456789"
     * with "abc123" passes, and a 9-character id fails.
     */
    private boolean checkInput()
    {
        if(edit_ukey.getText().toString()=="" |edit_uid.getText().toString()==""|edit_uid.getText().toString().length()<10 |edit_ukey.getText().toString().length()<6 )
            return false;
        else
            return true;
    }

    /**
     * The file name is MD5.getMD5(path) plus everything from the last '.', so ".../a.png" becomes
     * that hash followed by ".png". A path with no '.' makes lastIndexOf return -1, and
     * substring(-1) throws StringIndexOutOfBoundsException.
     */
    public  Uri getImageURI(String path, File cache) throws Exception {
        // 根据图片的url路径获得Bitmap对象
        String name = MD5.getMD5(path) + path.substring(path.lastIndexOf("."));
        File file = new File(cache, name);
        // A cached file is returned without any network request.
        if (file.exists()) {// 如果该文件存在
            return Uri.fromFile(file);
        }
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // On any status other than 200, nothing is written and null is returned, so the next call
        // tries the download again.
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies up to 1024 bytes at a time until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.close();
            return Uri.fromFile(file);
        }
        return null;
    }


}
