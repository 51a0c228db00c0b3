/*
 * Lets the user lock, unlock and return the current bike, showing its number, shed, university and
 * status from the shared BikeApplication objects and sending commands through InterfaceAll. Lock
 * and unlock each run a ten-second progress dialog whose background loop resends the command and
 * polls the GPS device, then hand off to handler_lock on the main thread for the final command and
 * result dialog. A return runs in this order: a confirmation dialog, an info update and a lock,
 * then finishTrip four seconds later on its own thread, whose outcome reaches handler_callback or
 * handler_callback_wrong. A one-second Timer keeps the progress bar's visibility in step with
 * IsProgress until onDestroy cancels it. Status "3" is read as locked and "4" as in trip
 * throughout.
 */
package com.zalrirel.czar.mybike.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Bike_cro_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Progress climbs by one every 100 ms starting from 1, so a dialog reaches 100 after 99 ticks,
     * about ten seconds.
     */
    private static final int PROGRESS_MAX = 100;
    private ProgressDialog dialog;
    /**
     * Loop control for the progress thread: creat_progressbar sets it true, and the thread clears
     * it itself once progress reaches PROGRESS_MAX.
     */
    private boolean flag = true;
    TextView bike_num, bike_state, bike_university, bike_shed;
    Button lock, unlock;
    ProgressBar progressBar;
    /**
     * Polled every second by handler_progress, which shows the progress bar only while this is
     * true, so visibility set elsewhere is overridden on the next tick.
     */
    boolean IsProgress = false;

    Timer timer_state;
    /**
     * Runs on the Timer's thread and only posts message 1; the view is touched in handler_progress
     * on the main thread.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler_progress.sendMessage(message);
        }
    };
    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler
     * handles its messages there.
     */
    final Handler handler_progress = new Handler() {

        public void handleMessage(Message msg) {
            if (IsProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_cro_);
        lock = findViewById(R.id.lock);
        unlock = findViewById(R.id.unlock);
        findViewById(R.id.button_get_bike).setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        lock.setOnClickListener(this);
        unlock.setOnClickListener(this);
        // init reads BikeApplication.bike, shed and university, so those must already be filled
        // when this screen opens.
        init();
        findViewById(R.id.tips_).setOnClickListener(this);
        // A daemon timer whose first tick comes after one second and then every second, until
        // onDestroy cancels it.
        timer_state = new Timer(true);
        timer_state.schedule(task, 1000, 1000);
    }

    /**
     * "3" means lock and "4" means unlock. When the progress dialog ends, handler_lock reads this
     * field to choose the final command.
     */
    String type = "3";

    /**
     * The type argument is what the loop resends every two seconds. The type field, set by the
     * caller right after this call, is what handler_lock sends at the end.
     */
    void creat_progressbar(String type) {
        flag = true;
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setTitle("正在操作...");
        dialog.setMax(PROGRESS_MAX);
        dialog.show();
        dialog.setProgress(1);
        // The loop sleeps and sends commands, so it runs off the main thread. The final result
        // goes through handler_lock to the main thread.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    try {
                        Thread.sleep(100);
                        // The dialog itself holds the counter; each pass reads it back, adds one
                        // and writes it again.
                        int currentProgress = dialog.getProgress();
                        currentProgress++;
                        // Resend the lock command every 2 seconds while the dialog runs
                        if (currentProgress % 20 == 0) {
                            try {
                                // Here type is the method's parameter, captured by the anonymous
                                // thread, which shadows the field of the same name.
                                InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(), BikeApplication.bike.getBike_id(), type);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every four seconds a separate thread checks the GPS device. With
                        // progress running from 1 to 100, the checks happen at 40 and 80, and the
                        // command goes out at 20, 40, 60, 80 and 100.
                        if (currentProgress % 40 == 0) {
                            new Thread(get_back_device).start();
                            Log.d("get_back_device", "start_1");
                        }
                        dialog.setProgress(currentProgress);
                        // At 100 the loop stops and handler_lock sends the final lock or unlock
                        // command once more before showing the result.
                        if (dialog.getProgress() >= PROGRESS_MAX) {
                            dialog.dismiss();
                            // Clearing flag ends the loop after this pass, so handler_lock
                            // receives exactly one message per dialog.
                            flag = false;
                            Message msg = new Message();
                            msg.what = 1;
                            handler_lock.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Fills the labels from the shared bike, shed and university objects; only color_set writes
     * the status label.
     */
    void init() {
        bike_num = findViewById(R.id.bike_num);
        bike_state = findViewById(R.id.states);
        bike_university = findViewById(R.id.university);
        bike_shed = findViewById(R.id.bike_shed);
        bike_num.setText(BikeApplication.bike.getBike_num());
        bike_shed.setText(BikeApplication.shed.getShed_name());
        bike_university.setText(BikeApplication.university.getUniversity_name());
        color_set();
    }

    /**
     * Status "4" shows the in-trip label and "3" the locked label. "1", any other value or null
     * leaves the label as it was.
     */
    void color_set() {
        if (BikeApplication.bike.getBike_status() != null) {
            switch (BikeApplication.bike.getBike_status()) {
                case "4":
                    bike_state.setText("行程中");
                    break;
                case "3":
                    bike_state.setText("已上锁");
                    break;
                case "1":
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips_:
                showNormalDialog();
                break;
            case R.id.button_get_bike:
                // showNormalDialog hides the bar again at once, and after that each timer tick
                // sets its visibility from IsProgress.
                progressBar.setVisibility(View.VISIBLE);
                Log.d("bike_lock", "get_bike_button");
                // Only a locked bike ("3") gets the dialog with mode 2, which starts the return;
                // any other status asks the user to lock first.
                if (BikeApplication.bike.getBike_status().equals("3")) {
                    showNormalDialog("小提示", "旅途结束了，还车要注意要回到该车所在车棚哦。欢迎再次使用！", 2);
                } else {
                    showNormalDialog("提示", "请在还车之前先上锁。");
                }
                break;
            case R.id.unlock:
                dounlock();
                break;
            case R.id.lock:
                dolock();
                break;
        }
    }

    void dolock() {
        // Lock and unlock are each allowed from status "3" or "4"; any other status only shows a
        // toast.
        if (BikeApplication.bike.getBike_status().equals("4") || BikeApplication.bike.getBike_status().equals("3")) {
            creat_progressbar("3");
            type = "3";
        } else {
            Toast.makeText(this, "当前车辆状态无法进行此操作！", Toast.LENGTH_SHORT).show();
        }
    }

    void dounlock() {
        if (BikeApplication.bike.getBike_status().equals("3") || BikeApplication.bike.getBike_status().equals("4")) {
            creat_progressbar("4");
            type = "4";
        } else {
            Toast.makeText(this, "当前车辆状态无法进行此操作！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a Bike object from a server answer into the shared bike, then refreshes the status
     * label. If a key is missing, the copy stops at that field, and the fields before it stay
     * updated.
     */
    void handleBikeJson(JSONObject bike_) {
        Log.d("bike_lock", bike_.toString());
        try {
            BikeApplication.bike.setBike_description(bike_.getString("bike_description"));
            // getInt followed by + "" stores numbers as decimal strings, so 12 becomes "12".
            BikeApplication.bike.setBike_id(bike_.getInt("bike_id") + "");
            BikeApplication.bike.setGps_id(bike_.getInt("gps_id") + "");
            BikeApplication.bike.setBike_num(bike_.getString("bike_num"));
            BikeApplication.bike.setUniversity_id(bike_.getInt("university_id") + "");
            BikeApplication.bike.setShed_id(bike_.getInt("shed_id") + "");
            BikeApplication.bike.setBike_status(bike_.getInt("bike_status") + "");
            BikeApplication.bike.setBike_power(bike_.getString("bike_power"));
            color_set();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives message 1 from the progress thread once progress reaches 100, and reads the type
     * field to choose the command.
     */
    Handler handler_lock = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs on the main thread. A lock success sets status "3" through handleCallback
            // mode 2, and an unlock success sets status "4" through mode 3.
            if (type.equals("3")) {
                try {
                    Log.d("bike_lock", "lock_button" + BikeApplication.bike.getBike_id());
                    JSONObject jsonObject = InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(),
                            BikeApplication.bike.getBike_id(), "3");
                    handleCallback(jsonObject, 2);
                    showNormalDialog("操作完成", "设备上锁后会关闭电源，如果电源尚未关闭，请再试一次...");
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(),
                            BikeApplication.bike.getBike_id(), "4");
                    handleCallback(jsonObject, 3);
                    showNormalDialog("操作完成", "设备解锁后会接通电源，如果电源尚未打开，请再试一次...");
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reached only when finishTrip gets an answer with DidError false. It resets the shared bike
     * and trip, clears IsProgress and closes the screen.
     */
    Handler handler_callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(Bike_cro_Activity.this, "操作成功！", Toast.LENGTH_SHORT).show();
            BikeApplication.bike.init();
            BikeApplication.trip.init();
            IsProgress = false;
            finish();
        }
    };
    /**
     * Shows the server's info text when finishTrip passed one. Messages sent without data, after a
     * failed request or an unreadable answer, fall back to the default network-error text.
     */
    Handler handler_callback_wrong = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showNormalDialog("还车失败", msg.getData().getString("info", "网络异常，请稍后再试！"));
            IsProgress = false;
        }
    };
    /**
     * Finishes the trip with "2", then sends a lock command. The result goes to a main-thread
     * handler; a failed request or an answer without its keys goes to handler_callback_wrong.
     */
    Runnable finishTrip = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = InterfaceAll.Bike_Finish(BikeApplication.person.getUser_id(),
                        BikeApplication.trip.getTrip_id(), "2", BikeApplication.bike.getBike_id());
                // The lock goes out whatever the finish answer says, and its own answer is not
                // read.
                InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(),
                        BikeApplication.bike.getBike_id(), "3");

                if (jsonObject.getBoolean("DidError")) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("info", jsonObject.getString("info"));
                    msg.setData(bundleData);
                    handler_callback_wrong.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    handler_callback.sendMessage(msg);
                }
            } catch (ExecutionException e) {

                e.printStackTrace();
                handler_callback_wrong.sendMessage(new Message());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                handler_callback_wrong.sendMessage(new Message());
            }
        }
    };
    /**
     * Asks whether the bike's GPS device works and only logs the answer when DidError is false;
     * nothing on screen changes.
     */
    Runnable get_back_device = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = InterfaceAll.Get_ISGPSWork(BikeApplication.bike.getDevice_id());
                Log.d("get_back_device", "start_2");
                if (!jsonObject.getBoolean("DidError")) {
                    Log.d("get_back_device", jsonObject.toString());
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A dialog whose button triggers an action: mode 1 picks up the bike, and any other mode
     * starts the return. Both paths also send a lock command. The progress bar is hidden before
     * the dialog shows.
     */
    private void showNormalDialog(String title, String text_, final int type) {
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                this);
        normalDialog.setIcon(R.drawable.icon_new);
        normalDialog.setTitle(title);
        normalDialog.setMessage(text_);
        normalDialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            try {

                                // Asks the server to give this trip's bike to the user with "1";
                                // on success, the answer's Model.Bike object refreshes the shared
                                // bike.
                                JSONObject jsonObject = InterfaceAll.Get_Bike(BikeApplication.person.getUser_id(), BikeApplication.trip.getTrip_id(), "1", BikeApplication.bike.getBike_id());
                                if (jsonObject.getBoolean("DidError")) {
                                    Log.d("bike_lock", "get_bike_fail" + jsonObject.toString());
                                    // The failure dialog uses the two-argument overload, so its
                                    // button only closes it.
                                    showNormalDialog("取车失败", jsonObject.getString("info"));
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    handleCallback(jsonObject, 1);
                                    handleBikeJson(jsonObject.getJSONObject("Model").getJSONObject("Bike"));
                                }
                                // Sent after either branch when no exception was thrown, so a lock
                                // command goes out whether or not the pickup succeeded.
                                InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(), BikeApplication.bike.getBike_id(), "3");
                                progressBar.setVisibility(View.GONE);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            // With IsProgress true, the timer keeps the bar visible until
                            // handler_callback or handler_callback_wrong clears it.
                            IsProgress = true;
                            try {
                                JSONObject jsonObject= InterfaceAll.update_Bike_info(BikeApplication.bike.getDevice_id());
                                InterfaceAll.Lock_Bike(BikeApplication.person.getUser_id(), BikeApplication.bike.getBike_id(),"3");
                                Log.d("get_back_device_",jsonObject.toString());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.d("get_back_device", "start");
                            // This handler only supplies the delay. finishTrip itself runs on its
                            // own thread.
                            Handler handler=new Handler();
                            Runnable r=new Runnable(){
                                public void run() {
                                    new Thread(finishTrip).start();
                                }
                            };
                            handler.postDelayed(r, 4000);//延迟4秒
                        }
                        // dialog here is the DialogInterface parameter, not the ProgressDialog
                        // field.
                        dialog.dismiss();
                    }
                });
        normalDialog.show();


    }

    /**
     * A plain message dialog whose button only closes it. It hides the progress bar, but the next
     * timer tick sets visibility from IsProgress again.
     */
    private void showNormalDialog(String title, String text_) {
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                this);
        normalDialog.setIcon(R.drawable.icon_new);
        normalDialog.setTitle(title);
        normalDialog.setMessage(text_);
        normalDialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();

    }

    /**
     * A fixed tips dialog; unlike the other two overloads, it leaves the progress bar alone.
     */
    private void showNormalDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                this);
        normalDialog.setIcon(R.drawable.icon_new);
        normalDialog.setTitle("小贴士");
        normalDialog.setMessage("1.预定后5分钟内不取车，系统将自动结束行程。" +
                "2.每天晚上9点半之前务必将车还至车棚内。");
        normalDialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    /**
     * Applies a command answer to the shared bike. Mode 2 sets status "3" and mode 3 sets "4",
     * each only when DidError is false, while mode 1 changes nothing. Every mode then toasts the
     * server's info text and refreshes the status label. For example, an unlock answer with
     * DidError false under mode 3 makes the label show in trip. If a key is missing, the toast is
     * skipped but color_set still runs.
     */
    void handleCallback(JSONObject jsonObject, int type) {
        try {
            switch (type) {
                case 1:
                    if (jsonObject.getBoolean("DidError")) {
                    }
                    break;
                case 2:
                    if (!jsonObject.getBoolean("DidError")) {
                        BikeApplication.bike.setBike_status("3");
                    }
                    break;
                case 3:
                    if (!jsonObject.getBoolean("DidError")) {
                        BikeApplication.bike.setBike_status("4");
                    }
                    break;
            }
            Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        color_set();
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second visibility ticks so they no longer reach handler_progress after the
        // screen is destroyed.
        timer_state.cancel();
        timer_state = null;
        super.onDestroy();
    }
}
