/*
 * Caches a shed's id, GPS id, university id, name and spare value in the "CZAR_XM" preference file
 * under keys prefixed with "s". Getters reload all five values from the file before returning one,
 * and setters commit to the file before updating the field. init() writes the string "null" to
 * every key, which matches the default getters return for keys never set.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Shed {
    String shed_id="null";
    String gps_id="null";
    String university_id="null";
    String shed_name="null";
    String spare="null";

    public String getShed_id() {
        getdate();
        return shed_id;
    }

    public String getGps_id() {
        getdate();
        return gps_id;
    }

    public String getShed_name() {
        getdate();
        return shed_name;
    }

    public String getSpare() {
        getdate();
        return spare;
    }

    public String getUniversity_id() {
        getdate();
        return university_id;
    }

    public void setUniversity_id(String university_id) {
        setdate("university_id",university_id);

        this.university_id = university_id;
    }

    public void setShed_id(String shed_id) {
        setdate("shed_id",shed_id);
        this.shed_id = shed_id;
    }

    public void setGps_id(String gps_id) {
        setdate("gps_id",gps_id);
        this.gps_id = gps_id;
    }

    public void setShed_name(String shed_name) {
        setdate("shed_name",shed_name);
        this.shed_name = shed_name;
    }

    public void setSpare(String spare) {
        setdate("spare",spare);
        this.spare = spare;
    }

    SharedPreferences sp;

    /**
     * Loads the stored values at once; the "null" field initializers above have already run, so
     * they cannot overwrite what is loaded.
     */
    public Shed(Context ctx) {
        this.ctx = ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        editor=sp.edit();
        getdate();
    }

    Context ctx;
    SharedPreferences.Editor editor;

    public void init()
    {
        shed_id="null";
        gps_id="null";
        university_id="null";
        shed_name="null";
        spare="null";

        // Five separate commits; afterwards every getter returns "null" until a setter runs.
        setdate("shed_id",shed_id);
        setdate("gps_id",gps_id);
        setdate("university_id",university_id);
        setdate("shed_name",shed_name);
        setdate("spare",spare);
    }
    void getdate()
    {
                shed_id = sp.getString("sshed_id", "null");
                 gps_id= sp.getString("sgps_id", "null");
                 university_id = sp.getString("suniversity_id", "null");
                shed_name = sp.getString("sshed_name", "null");
                 spare= sp.getString("sspare", "null");

    }
    void setdate(String value ,String data)
    {
        // setShed_name("A") stores "A" under "sshed_name"; commit() is synchronous, so the next
        // getdate() reads it.
        editor.putString("s"+value,data);
        editor.commit();
    }
}
