/*
 * Holds three public string constants that other code reads by name.
 */
package com.zalrirel.czar.mybike.ui;

public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
}
