/*
 * Keeps the user's university fields in the private preferences file CZAR_XM, which Wallet also
 * uses, under keys prefixed with "u". The constructor loads all four fields; setters write through
 * and commit synchronously before updating the field, and getUniversity_name re-reads the stored
 * values so it sees commits made through another instance. init resets everything to the text
 * "null", the same default getdate uses for missing keys.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's university stored in the shared file "CZAR_XM" under keys with the prefix "u".
 * Getters reload from preferences and setters commit at once.
 */
public class University {
    String gps_id="null";
    String university_id="null";
    String university_name="null";
    String university_photo="null";

    Context ctx;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public University(Context ctx) {
        this.ctx = ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        editor=sp.edit();
        // Fields start as the text "null" and are replaced here by stored values where keys exist.
        getdate();
    }

    public String getUniversity_name() {
        getdate();
        return university_name;
    }

    public void setGps_id(String gps_id) {
        setdate("gps_id",gps_id);
        this.gps_id = gps_id;
    }

    public void setUniversity_id(String university_id) {
        setdate("university_id",university_id);
        this.university_id = university_id;
    }

    public void setUniversity_name(String university_name) {
        setdate("university_name",university_name);
        this.university_name = university_name;
    }

    public void setUniversity_photo(String university_photo) {
        setdate("university_photo",university_photo);
        this.university_photo = university_photo;
    }

    public void init()
    {
        // The literal text "null", not Java null, matching what getdate returns for a missing key,
        // so a reset field and a never-set one read alike.
        gps_id="null";
        university_id="null";
        university_name="null";
        university_photo="null";

        setdate("gps_id",gps_id);
        setdate("university_id",university_id);
        setdate("university_name",university_name);
        setdate("university_photo",university_photo);
    }

    void getdate()
    {
        gps_id = sp.getString("ugps_id", "null");
        university_id = sp.getString("uuniversity_id", "null");
        university_name = sp.getString("uuniversity_name", "null");
        university_photo = sp.getString("uuniversity_photo", "null");
    }

    void setdate(String value ,String data)
    {
        // The prefix keeps these keys apart from Wallet's "w" keys in the same file:
        // setdate("gps_id", x) writes ugps_id, the key getdate reads.
        editor.putString("u"+value,data);
        editor.commit();
    }
}
