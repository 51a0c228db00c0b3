/*
 * Holds app-wide state in static fields that the screens read and write. onCreate first calls
 * init, which builds one Man, Trip, Wallet, University, Authenticaiton, Bike and Shed from the
 * application context and starts a thread that fetches system info into sys_isFullDeposit. It then
 * initializes JPushInterface and stores the registration ID in reg_id. clean calls init on the
 * same holders except shed, and firstRun records a first-start flag in the "my_bike" preferences.
 */
package com.zalrirel.czar.mybike;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.zalrirel.czar.mybike.util.Authenticaiton;
import com.zalrirel.czar.mybike.util.Bike;
import com.zalrirel.czar.mybike.util.Man;
import com.zalrirel.czar.mybike.util.Shed;
import com.zalrirel.czar.mybike.util.Trip;
import com.zalrirel.czar.mybike.util.University;
import com.zalrirel.czar.mybike.util.Wallet;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeApplication extends Application{
    /**
     * These holders are assigned only in init, so they stay null until Application.onCreate has
     * run.
     */
    public static Man person;
    public static  Trip trip;
    public static Wallet wallet;
    public static University university;
    public static Authenticaiton authenticaiton;
    public static Bike bike;
    public static Shed shed;
    /**
     * Written by RegisterActivity when the user moves past phone verification.
     */
    public static  String register_phone_num="";
    public static  String platform="";
    /**
     * Stays "" until the background fetch succeeds, and also when it fails, so readers cannot tell
     * a pending fetch from a failed one.
     */
    public static  String sys_isFullDeposit ="";
    /**
     * Set by init_jpush; LoginUser uploads it together with the user id after a successful login.
     */
    public static  String reg_id="";
    static SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    @Override
    public void onCreate() {
        super.onCreate();
        init();
        sp = getApplicationContext().getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        init_jpush();
    }

    void init()
    {
        person=new Man(getApplicationContext());
        trip=new Trip(getApplicationContext());
        wallet=new Wallet(getApplicationContext());
        university=new University(getApplicationContext());
        authenticaiton=new Authenticaiton(getApplicationContext());
        bike=new Bike(getApplicationContext());
        shed=new Shed(getApplicationContext());
        // Get_System_info can throw InterruptedException and ExecutionException, so it waits on
        // other work; running it on a new thread keeps that wait off the main thread.
        new Thread(runnable).start();
    }

    /**
     * Calls init on the existing objects instead of creating new ones, so every reader of these
     * static fields sees the reset state.
     */
    public static void clean(Context context)
    {
                person.init();
                trip.init();
               wallet.init();
                university.init();
                authenticaiton.init();
                bike.init();
    }

    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            getSys_Info();
        }
    };
    public void init_jpush()
    {
        JPushInterface.init(getApplicationContext());
        reg_id=JPushInterface.getRegistrationID(getApplicationContext());
        Log.d("test_reg",reg_id);
    }

    void getSys_Info()
    {
        try {
            JSONObject jsonObject= InterfaceAll.Get_System_info();
            Log.d("system_info",jsonObject.toString());
            // Any of the three caught exceptions leaves sys_isFullDeposit at its previous value,
            // which starts as "".
            sys_isFullDeposit =jsonObject.getJSONObject("Model").getString("isFullDeposit");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only while "first_start" is absent or true, then stores false. On a fresh
     * install the key is missing, so the default true is read, false is written and true is
     * returned; every later call returns false.
     */
    boolean firstRun()
    {
        boolean first=true;
        preferences= getSharedPreferences("my_bike",Context.MODE_PRIVATE);
        if(preferences.getBoolean("first_start",true))
        {
            editor= preferences.edit();
            editor.putBoolean("first_start",false);
            // commit writes synchronously, so a second call made right after this one already
            // reads false.
            editor.commit();
        }
        else
        {
            first=false;
        }
        return  first;
    }
}
