/*
 * Stores the current bike's details (ids, number, status, power, description, shed, university,
 * device and last operation time) in the shared "CZAR_XM" preference file under keys prefixed with
 * "b". Construction loads all ten values. Every getter reloads the whole set before returning its
 * field, and every setter commits the value to the file before caching it, so all Bike instances
 * read the same stored state. init() overwrites every key with the string "null", which is also
 * what getters return for keys never written.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Bike {
    /**
     * These "null" initializers, and those further down, run before the constructor body, so the
     * getdate() call in the constructor still replaces them with stored values.
     */
    String bike_id = "null";
    String bike_num = "null";
    String bike_status = "null";
    String gps_id = "null";
    String bike_power = "null";
    String bike_description="null";

    public String getDevice_id() {
        getdate();
        return device_id;
    }

    public void setDevice_id(String device_id) {
        setdate("device_id",device_id);
        this.device_id = device_id;
    }

    /**
     * This field has no initializer and takes its first value from getdate() in the constructor.
     */
    String device_id;

    public Bike(Context ctx) {
        this.ctx=ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        editor=sp.edit();
        getdate();
    }

    public String getUniversity_id() {
        getdate();
        return university_id;
    }

    String shed_id="null";
    String university_id="null";

    public String getBike_description() {
        getdate();
        return bike_description;
    }

    public String getBike_id() {
        getdate();
        return bike_id;
    }

    public String getBike_num() {
        getdate();
        return bike_num;
    }

    public String getBike_power() {
        getdate();
        return bike_power;
    }

    public String getBike_status() {
        getdate();
        return bike_status;
    }

    public String getGps_id() {
        getdate();
        return gps_id;
    }

    public String getLastOperation_time() {
        getdate();
        return lastOperation_time;
    }

    public String getShed_id() {
        getdate();
        return shed_id;
    }

    public void setBike_description(String bike_description) {
        setdate("bike_description",bike_description);

        this.bike_description = bike_description;
    }

    public void setBike_id(String bike_id) {
        setdate("bike_id",bike_id);
        this.bike_id = bike_id;
    }

    public void setBike_num(String bike_num) {
        setdate("bike_num",bike_num);
        this.bike_num = bike_num;
    }

    public void setBike_power(String bike_power) {
        setdate("bike_power",bike_power);
        this.bike_power = bike_power;
    }

    public void setBike_status(String bike_status) {
        setdate("bike_status",bike_status);
        this.bike_status = bike_status;
    }

    public void setGps_id(String gps_id) {
        setdate("gps_id",gps_id);
        this.gps_id = gps_id;
    }

    public void setLastOperation_time(String lastOperation_time) {
        setdate("lastOperation_time",lastOperation_time);
        this.lastOperation_time = lastOperation_time;
    }

    public void setShed_id(String shed_id) {
        setdate("shed_id",shed_id);
        this.shed_id = shed_id;
    }

    public void setUniversity_id(String university_id) {
        setdate("university_id",university_id);
        this.university_id = university_id;
    }

    String lastOperation_time="null";

    Context ctx;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Writes the "null" marker to all ten keys with one commit each, so afterwards getters on any
     * instance return "null".
     */
    public void init()
    {
        bike_id="null";
        bike_num = "null";
        bike_status = "null";
        gps_id = "null";
        bike_power = "null";
        bike_description="null";
        shed_id="null";
        university_id="null";
        lastOperation_time="null";
        device_id="null";

        setdate("bike_id",bike_id);
        setdate("bike_num",bike_num);
        setdate("bike_status",bike_status);
        setdate("gps_id",gps_id);
        setdate("bike_power",bike_power);
        setdate("bike_description",bike_description);
        setdate("shed_id",shed_id);
        setdate("university_id",university_id);
        setdate("lastOperation_time",lastOperation_time);
        setdate("device_id",device_id);

    }
    /**
     * Missing keys come back as the string "null": before setBike_id has ever run, getBike_id()
     * returns "null", not a Java null.
     */
    void getdate()
    {
        bike_id = sp.getString("bbike_id", "null");
        bike_num = sp.getString("bbike_num", "null");
        bike_status = sp.getString("bbike_status", "null");
        gps_id = sp.getString("bgps_id", "null");
        bike_power = sp.getString("bbike_power", "null");
        bike_description=sp.getString("bbike_description","null");
        shed_id=sp.getString("bshed_id","null");
        university_id = sp.getString("buniversity_id", "null");
        lastOperation_time=sp.getString("blastOperation_time","null");
        device_id = sp.getString("bdevice_id", "null");

    }
    /**
     * Keys become "b" plus the name, so "bike_id" is stored as "bbike_id". commit() writes
     * synchronously, so the next getdate() sees the value.
     */
    void setdate(String value ,String data)
    {
        editor.putString("b"+value,data);
        editor.commit();
    }
}
