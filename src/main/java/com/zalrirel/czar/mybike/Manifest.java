/*
 * Declares the app-specific permission string used for JPush message broadcasts.
 */
package com.zalrirel.czar.mybike;

public final class Manifest {

    public static final class permission {

        /**
         * 应用声明--JPUSH消息广播权限
         */
        public static final String JPUSH_MESSAGE = "com.zalrirel.czar.mybike.permission.JPUSH_MESSAGE";
    }
}
