/*
 * Records the current trip's id, start and end times, status, bike, shed and university in the
 * "CZAR_XM" preference file under keys prefixed with "t". The constructor loads all seven values,
 * and every getter reloads them all before returning one. Every setter commits its value to the
 * file before caching it, so any Trip instance sees the latest stored trip. init() ends that state
 * by writing the string "null" to every key.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Trip {
    String trip_startTim="null";
    String trip_endTime="null";
    String trip_status="null";
    String bike_id="null";
    String shed_id="null";
    String university_id="null";
    String trip_id="null";

    /**
     * Field initializers above run before this body, so getdate() leaves the fields holding stored
     * values, or "null" for missing keys.
     */
    public Trip(Context ctx) {
        this.ctx = ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        editor=sp.edit();
        getdate();
    }

    Context ctx;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Seven separate commits; afterwards getters on any instance return "null".
     */
    public void init()
    {
        trip_startTim="null";
        trip_endTime="null";
        trip_status="null";
        bike_id="null";
        shed_id="null";
        university_id="null";
        trip_id="null";

        setdate("trip_startTim",trip_startTim);
        setdate("trip_endTime",trip_endTime);
        setdate("trip_status",trip_status);
        setdate("bike_id",bike_id);
        setdate("shed_id",shed_id);
        setdate("university_id",university_id);
        setdate("trip_id",trip_id);
    }
    void getdate()
    {
        trip_startTim = sp.getString("ttrip_startTim", "null");
        trip_endTime = sp.getString("ttrip_endTime", "null");
        trip_status = sp.getString("ttrip_status", "null");
        bike_id = sp.getString("tbike_id", "null");
        shed_id = sp.getString("tshed_id", "null");
        university_id = sp.getString("tuniversity_id", "null");
        trip_id = sp.getString("ttrip_id", "null");
    }
    /**
     * Keys are "t" plus the name, so "bike_id" becomes "tbike_id", which keeps it apart from
     * Bike's "bbike_id" in the same file. commit() blocks until the value is written.
     */
    void setdate(String value,String data)
    {
        editor.putString("t"+value,data);
        editor.commit();
    }

    public void setBike_id(String bike_id) {
        setdate("bike_id",bike_id);
        this.bike_id = bike_id;
    }

    public void setShed_id(String shed_id) {
        setdate("shed_id",shed_id);
        this.shed_id = shed_id;
    }

    public void setTrip_endTime(String trip_endTime) {
        setdate("trip_endTime",trip_endTime);
        this.trip_endTime = trip_endTime;
    }

    public void setTrip_id(String trip_id) {
        setdate("trip_id",trip_id);
        this.trip_id = trip_id;
    }

    public void setTrip_startTim(String trip_startTim) {
        setdate("trip_startTim",trip_startTim);
        this.trip_startTim = trip_startTim;
    }

    public void setTrip_status(String trip_status) {
        setdate("trip_status",trip_status);
        this.trip_status = trip_status;
    }

    public void setUniversity_id(String university_id) {
        setdate("university_id",university_id);
        this.university_id = university_id;
    }

    public String getTrip_endTime() {
        getdate();
        return trip_endTime;
    }

    public String getBike_id() {
        getdate();
        return bike_id;
    }

    public String getShed_id() {
        getdate();
        return shed_id;
    }

    public String getTrip_id() {
        getdate();
        return trip_id;
    }

    /**
     * Reads the key "ttrip_startTim", the same spelling that setTrip_startTim writes.
     */
    public String getTrip_startTim() {
        getdate();
        return trip_startTim;
    }

    public String getTrip_status() {
        getdate();
        return trip_status;
    }

    public String getUniversity_id() {
        getdate();
        return university_id;
    }
}
