/*
 * Sends each server call as a URL-encoded form POST and parses the whole reply as one JSON object.
 * Every public method only pairs its arguments with field names and hands them to request, which
 * runs the HTTP exchange on a shared cached thread pool and blocks the caller in get() until it
 * ends. The server address is read from the system property on every call, so changing it takes
 * effect on the next request. Network, HTTP and JSON failures inside the task all reach the caller
 * wrapped in ExecutionException.
 */
package com.zalrirel.czar.mybike.bike;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Client of the app's server. Each method posts its parameters as a form to the server's base
 * address plus the method's name and returns the server's answer
 * {"DidError": bool, "info": text, "Model": ...}. The request runs as a background task and the
 * caller waits for its result, so a failed request comes out as ExecutionException. The base
 * address is the setting "mybike.server" (a system property), this machine's port 8080 by default.
 */
public class InterfaceAll {
    /**
     * Shared by all calls; a cached pool reuses idle threads and creates new ones as needed, so
     * concurrent callers never wait on one another for a thread.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * params must come as name, value, name, value; an odd count makes params[i + 1] run past the
     * end. Only values are URL-encoded, and names are appended as given.
     */
    static JSONObject request(final String method, final String... params) throws ExecutionException, InterruptedException {
        // get() waits for the background task; an exception thrown inside call comes out as
        // ExecutionException with it as the cause, and an interrupt while waiting throws
        // InterruptedException.
        return executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < params.length; i += 2) {
                    // Example: ("phone", "139", "password", "a b") yields phone=139&password=a+b,
                    // since URLEncoder encodes a space as a plus sign.
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                // The method name becomes the last path segment, so Login posts to the base
                // address followed by /Login.
                URL url = new URL(System.getProperty("mybike.server", "http://localhost:8080") + "/" + method);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written and closed before the response is read; an HTTP error status
                // makes getInputStream throw, which reaches the caller as ExecutionException.
                OutputStream os = conn.getOutputStream();
                os.write(form.toString().getBytes("UTF-8"));
                os.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder answer = new StringBuilder();
                String line;
                // readLine drops line breaks, so a reply over several lines is joined into one
                // string; JSON parses the same either way.
                while ((line = reader.readLine()) != null) {
                    answer.append(line);
                }
                reader.close();
                return new JSONObject(answer.toString());
            }
        }).get();
    }

    public static JSONObject Get_System_info() throws ExecutionException, InterruptedException {
        // No parameters, so the posted form body is empty.
        return request("Get_System_info");
    }

    public static JSONObject Send_sms(String phone, String type, String code) throws ExecutionException, InterruptedException {
        return request("Send_sms", "phone", phone, "type", type, "code", code);
    }

    /**
     * reg_id goes through URLEncoder like every value, so it must not be null; the tests pass an
     * empty string.
     */
    public static JSONObject Register(String phone, String password, String reg_id) throws ExecutionException, InterruptedException {
        return request("Register", "phone", phone, "password", password, "reg_id", reg_id);
    }

    public static JSONObject Update_key(String phone, String password) throws ExecutionException, InterruptedException {
        return request("Update_key", "phone", phone, "password", password);
    }

    public static JSONObject Login(String phone, String password) throws ExecutionException, InterruptedException {
        return request("Login", "phone", phone, "password", password);
    }

    public static JSONObject UP_Load_device_info(String user_id, String reg_id) throws ExecutionException, InterruptedException {
        return request("UP_Load_device_info", "user_id", user_id, "reg_id", reg_id);
    }

    public static JSONObject Up_IDCard_info(String user_id, String true_name, String id_number, String certificate_number) throws ExecutionException, InterruptedException {
        return request("Up_IDCard_info", "user_id", user_id, "true_name", true_name, "id_number", id_number, "certificate_number", certificate_number);
    }

    public static JSONObject Get_Bike_info(String user_id, String bike_id) throws ExecutionException, InterruptedException {
        return request("Get_Bike_info", "user_id", user_id, "bike_id", bike_id);
    }

    public static JSONObject Get_mytrip_info(String page, String size, String user_id) throws ExecutionException, InterruptedException {
        return request("Get_mytrip_info", "page", page, "size", size, "user_id", user_id);
    }

    public static JSONObject Lock_Bike(String user_id, String bike_id, String type) throws ExecutionException, InterruptedException {
        return request("Lock_Bike", "user_id", user_id, "bike_id", bike_id, "type", type);
    }

    public static JSONObject Bike_Finish(String user_id, String trip_id, String type, String bike_id) throws ExecutionException, InterruptedException {
        return request("Bike_Finish", "user_id", user_id, "trip_id", trip_id, "type", type, "bike_id", bike_id);
    }

    public static JSONObject Get_Bike(String user_id, String trip_id, String type, String bike_id) throws ExecutionException, InterruptedException {
        return request("Get_Bike", "user_id", user_id, "trip_id", trip_id, "type", type, "bike_id", bike_id);
    }

    public static JSONObject Get_ISGPSWork(String device_id) throws ExecutionException, InterruptedException {
        return request("Get_ISGPSWork", "device_id", device_id);
    }

    public static JSONObject update_Bike_info(String device_id) throws ExecutionException, InterruptedException {
        return request("update_Bike_info", "device_id", device_id);
    }
}
