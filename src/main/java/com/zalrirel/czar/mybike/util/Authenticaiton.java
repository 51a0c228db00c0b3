/*
 * Keeps a user's verification details (status, names, ID and certificate numbers, photo values,
 * university) in the app-private SharedPreferences file "CZAR_XM". Its keys are the letter "a"
 * plus the field name, which keeps them apart from the other classes that share that file. The
 * constructor loads every value, each getter reloads all nine from the file before returning one,
 * and each setter writes to the file before updating its field. Separate instances therefore stay
 * in step through the file, not through memory. Absent keys read as the four-letter string "null",
 * not a Java null, and init() writes that marker into every key.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Authenticaiton {
    /**
     * Like every field below, this only caches the last value read from or written to the
     * preference file, since the getters overwrite it on every call.
     */
    String AuthenStatus;

    public String getAuthenStatus() {
        getdate();
        return AuthenStatus;
    }

    public String getMajor() {
        getdate();
        return Major;
    }

    public String getTrueName() {
        getdate();
        return TrueName;
    }

    public String getUniversityID() {
        getdate();
        return UniversityID;
    }

    public String getUniversityName() {
        getdate();
        return UniversityName;
    }

    public String getUserCertificateNumber() {
        getdate();
        return UserCertificateNumber;
    }

    public String getUserCertificatePhoto() {
        getdate();
        return UserCertificatePhoto;
    }

    public String getUserIDCardPhoto() {
        getdate();
        return UserIDCardPhoto;
    }

    public String getUserIDNumber() {
        getdate();
        return UserIDNumber;
    }

    public void setAuthenStatus(String authenStatus) {
        setdate("AuthenStatus",authenStatus);
        AuthenStatus = authenStatus;
    }

    public void setMajor(String major) {
        setdate("Major",major);
        Major = major;
    }

    public void setTrueName(String trueName) {
        setdate("TrueName",trueName);
        TrueName = trueName;
    }

    public void setUniversityID(String universityID) {
        setdate("UniversityID",universityID);

        UniversityID = universityID;
    }

    public void setUniversityName(String universityName) {
        setdate("UniversityName",universityName);
        UniversityName = universityName;
    }

    public void setUserCertificateNumber(String userCertificateNumber) {
        setdate("UserCertificateNumber",userCertificateNumber);
        UserCertificateNumber = userCertificateNumber;
    }

    public void setUserCertificatePhoto(String userCertificatePhoto) {
        setdate("UserCertificatePhoto",userCertificatePhoto);
        UserCertificatePhoto = userCertificatePhoto;
    }

    public void setUserIDCardPhoto(String userIDCardPhoto) {
        setdate("UserIDCardPhoto",userIDCardPhoto);
        UserIDCardPhoto = userIDCardPhoto;
    }

    public void setUserIDNumber(String userIDNumber) {
        setdate("UserIDNumber",userIDNumber);
        UserIDNumber = userIDNumber;
    }

    String UserIDCardPhoto;
    String UserCertificatePhoto;
    String UserIDNumber;
    String UserCertificateNumber;
    String UniversityID;
    String UniversityName;
    String TrueName;
    String Major;
    Context ctx;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Opens the shared file and loads all fields at once, so fields read right after construction
     * already hold the stored values.
     */
    public Authenticaiton(Context ctx) {
        this.ctx=ctx;
        sp=ctx.getSharedPreferences("CZAR_XM",Context.MODE_PRIVATE);
        editor=sp.edit();
        getdate();
    }
    /**
     * Resets all nine values to the "null" marker; each setdate call commits on its own, so this
     * makes nine synchronous disk writes.
     */
    public void init()
    {
        AuthenStatus="null";
        UserIDCardPhoto="null";
        UserCertificatePhoto="null";
        UserIDNumber="null";
        UserCertificateNumber="null";
        UniversityID="null";
        UniversityName="null";
        TrueName="null";
        Major="null";

        setdate("AuthenStatus",AuthenStatus);
        setdate("UserIDCardPhoto",UserIDCardPhoto);
        setdate("UserCertificatePhoto",UserCertificatePhoto);
        setdate("UserIDNumber",UserIDNumber);
        setdate("UserCertificateNumber",UserCertificateNumber);
        setdate("UniversityID",UniversityID);
        setdate("UniversityName",UniversityName);
        setdate("TrueName",TrueName);
        setdate("Major",Major);
    }

    /**
     * Reads every key, not just the one requested, so a single getter call refreshes the whole
     * object.
     */
    void getdate()
    {
        AuthenStatus = sp.getString("aAuthenStatus", "null");
        UserIDCardPhoto = sp.getString("aUserIDCardPhoto", "null");
        UserCertificatePhoto = sp.getString("aUserCertificatePhoto", "null");
        UserIDNumber = sp.getString("aUserIDNumber", "null");
        UserCertificateNumber = sp.getString("aUserCertificateNumber", "null");
        UniversityID = sp.getString("aUniversityID", "null");
        UniversityName = sp.getString("aUniversityName", "null");
        TrueName = sp.getString("aTrueName", "null");
        Major = sp.getString("aMajor", "null");

    }
    /**
     * Prefixes the key with "a": setdate("Major", "x") stores "x" under "aMajor", which getdate
     * reads back. commit() blocks until the write is done, so a getter called next sees the value.
     * Under the Android Editor contract, a null data removes the key, after which the getter
     * returns "null".
     */
    void setdate(String value ,String data)
    {
        editor.putString("a"+value,data);
        editor.commit();
    }

}
