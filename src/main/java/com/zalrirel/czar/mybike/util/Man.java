/*
 * Holds the signed-in user's profile and session token in the "CZAR_XM" preference file under keys
 * prefixed with "m". Each getter calls getdate() to reload all ten values before returning one.
 * Each setter commits its value to the file and then caches it, so the file is the shared source
 * of truth between Man instances. init() clears the user by writing the string "null" to every
 * key, the same value getters return when a key was never stored.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Man {
    /**
     * The constructor's getdate() replaces these "null" defaults, because field initializers run
     * before the constructor body.
     */
    String user_id = "null";
    String user_head = "null";
    String user_type = "null";
    String user_phone = "null";
    String user_name = "null";
    String user_id_num = "null";
    String user_student_num = "null";
    String user_status = "null";
    String gender = "null";
    String token = "null";


    public Man(Context ctx) {
        this.ctx = ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        editor=sp.edit();
        getdate();
    }

    /**
     * Reloads everything first, so a token stored through another Man instance is returned here.
     */
    public String getToken() {
        getdate();
        return token;
    }

    public void setToken(String token) {
        setdate("token",token);

        this.token = token;
    }

    SharedPreferences sp;

    public void setGender(String gender) {
        setdate("gender",gender);
        this.gender = gender;
    }

    public String getGender() {
        getdate();
        return gender;
    }

    public String getUser_head() {
        getdate();
        return user_head;
    }

    public String getUser_id() {
        getdate();
        return user_id;
    }

    public String getUser_id_num() {
        getdate();
        return user_id_num;
    }

    public String getUser_name() {
        getdate();
        return user_name;
    }

    public String getUser_phone() {
        getdate();
        return user_phone;
    }

    public String getUser_status() {
        getdate();
        return user_status;
    }

    public String getUser_student_num() {
        getdate();
        return user_student_num;
    }

    public String getUser_type() {
        getdate();
        return user_type;
    }

    public void setUser_head(String user_head) {
        setdate("user_head",user_head);

        this.user_head = user_head;
    }

    public void setUser_id(String user_id) {
        setdate("user_id",user_id);
        this.user_id = user_id;
    }

    public void setUser_id_num(String user_id_num) {
        setdate("user_id_num",user_id_num);

        this.user_id_num = user_id_num;
    }

    public void setUser_name(String user_name) {
        setdate("user_name",user_name);
        this.user_name = user_name;
    }

    public void setUser_phone(String user_phone) {
        setdate("user_phone",user_phone);

        this.user_phone = user_phone;
    }

    public void setUser_status(String user_status) {
        setdate("user_status",user_status);
        this.user_status = user_status;
    }

    public void setUser_student_num(String user_student_num) {
        setdate("user_student_num",user_student_num);
        this.user_student_num = user_student_num;
    }

    public void setUser_type(String user_type) {
        setdate("user_type",user_type);
        this.user_type = user_type;
    }

    Context ctx;
    SharedPreferences.Editor editor;

    /**
     * The write order differs from the field order, but that does not matter because each key is
     * committed on its own; ten commits in total.
     */
    public void init()
    {
        user_id = "null";
        user_head = "null";
        user_type = "null";
        user_phone = "null";
        user_name = "null";
        user_id_num = "null";
        user_student_num = "null";
        user_status = "null";
        gender = "null";
        token = "null";


        setdate("user_student_num",user_student_num);
        setdate("user_type",user_type);
        setdate("user_status",user_status);
        setdate("user_phone",user_phone);
        setdate("user_name",user_name);
        setdate("user_id_num",user_id_num);
        setdate("user_id",user_id);
        setdate("user_head",user_head);
        setdate("gender",gender);
        setdate("token",token);
    }
    void getdate()
    {
        user_id = sp.getString("muser_id", "null");
        user_head = sp.getString("muser_head", "null");
        user_type = sp.getString("muser_type", "null");
        user_phone = sp.getString("muser_phone", "null");
        user_name = sp.getString("muser_name", "null");
        user_id_num = sp.getString("muser_id_num", "null");
        user_student_num = sp.getString("muser_student_num", "null");
        user_status = sp.getString("muser_status", "null");
        gender = sp.getString("mgender", "null");
        token=sp.getString("mtoken","null");
    }
    /**
     * Stores data under "m" plus the name, so "token" is stored under "mtoken". commit() finishes
     * the write before it returns.
     */
    void setdate(String value,String data)
    {
        editor.putString("m"+value,data);
        editor.commit();
    }

    /**
     * Ignores this instance and builds a new Man from ctx, which loads its values from the file
     * and so reflects whatever was last committed.
     */
    public Man getOld(Context ctx)
    {
        return new Man(ctx);
    }
}
