/*
 * Shows the signed-in user's trips as a paged list with pull-to-refresh and load-more. onCreate
 * calls refreshTripInfo, which fetches page 1 at five trips per page through
 * InterfaceAll.Get_mytrip_info, turns each Model entry's Trip and Bike objects into a TripListItem
 * in mList, and then attaches the adapter and both swipe listeners. Refresh resets page_num to 1
 * and rebuilds mList. Load-more requests page_num + 1 and appends to mList while page_num is below
 * page_MAX. TripAdapter reads mList directly, so the list shows whatever list the field points to,
 * and both listeners run their fetch inside a Handler-delayed runnable.
 */
package com.zalrirel.czar.mybike.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.pinger.swiperefreshdemo.view.SwipeRefreshView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWayActivity extends AppCompatActivity implements View.OnClickListener {
    private List<TripListItem> mList;
    private TripAdapter mAdapter;
    private int mCount; // 已加载的行程条数
    /**
     * Last page loaded, 1-based; refresh resets it to 1 and load-more raises it only after a
     * successful page.
     */
    int page_num = 1;
    /**
     * Load-more bound, overwritten by the PageSize of the initial fetch only; refresh keeps the
     * value it already has.
     */
    int page_MAX = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_way);
        findViewById(R.id.back_login).setOnClickListener(this);
        refreshTripInfo();
    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" from index 0; the ParsePosition form of parse returns null
     * instead of throwing when the text does not match.
     */
    public Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    // 从较长的日期字符串中截取毫秒时间戳部分
    String clean_date(String date_){
        String date = date_;
        // A string of 19 characters or fewer passes through unchanged; a longer one keeps indices
        // 6 to 18, so a 21-character input yields its 13 middle characters.
        if(date.length() > 19){
            date =  date.substring(6 , 19);
        }
        return date;
    }
    /**
     * Formats an epoch-millisecond string as "yyyy-MM-dd HH:mm:ss" in the device time zone; a
     * non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    public String stampToDate(String s){
        String res = clean_date(s);
        // Cleaned values of five characters or fewer count as absent and become the four-character
        // text "null", which getView then treats as a missing end time.
        if(res.length() > 5) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = Long.parseLong(res);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        }else{
            res = "null";
        }
        return res;
    }
    void refreshTripInfo(){
        try {
            // page_num is 1 here on first creation, and "5" is the page size sent on every
            // request.
            final JSONObject jsonObject = InterfaceAll.Get_mytrip_info(""+page_num , "5" , BikeApplication.person.getUser_id());
            Log.d("trip_info_", jsonObject.toString());
            final SwipeRefreshView refreshView = findViewById(R.id.srl);
            final ListView listView = findViewById(R.id.lv);
            mList = new ArrayList<>();
            if (!jsonObject.getBoolean("DidError")) {
                // The row count is read from the text after ": " in info, so "…: 3" reads three
                // Model entries; if Model holds fewer, getJSONObject throws JSONException, and any
                // exception in this try skips the adapter and both listeners below.
                int sum = Integer.valueOf(jsonObject.getString("info").split(": ")[1]);
                // Sets the load-more bound from the server's page count for this user.
                page_MAX = jsonObject.getInt("PageSize");
                for(int i = 0; i < sum; i++) {
                    JSONObject trip_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Trip");
                    JSONObject bike_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Bike");
                    TripListItem listItem = new TripListItem(stampToDate(trip_.getString("trip_startTime")), stampToDate(trip_.getString("trip_endTime")), bike_.getString("bike_num"), ""+trip_.getInt("trip_status"));
                    mList.add(listItem);
                    mCount ++;
                }
            }
            // TripAdapter reads the outer mList field on every call, so it shows whichever
            // list mList currently points to.
            mAdapter = new TripAdapter(this);
            listView.setAdapter(mAdapter);

            // 设置下拉圆圈的背景色
            refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
            // 设置下拉圆圈上的颜色
            refreshView.setColorSchemeResources(R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorPrimaryDark);
            // 设置下拉刷新的监听
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The 1200 ms delay keeps the spinner visible before the fetch runs on the
                    // thread that owns this Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the list the current adapter reads means a failed request
                            // leaves the view empty once notifyDataSetChanged runs below.
                            mList.clear();
                            // Resetting here lets the next load-more ask for page 2 again.
                            page_num = 1;
                            try {
                                final JSONObject jsonObject = InterfaceAll.Get_mytrip_info("1", "5" , BikeApplication.person.getUser_id());
                                Log.d("trip_info_", jsonObject.toString());
                                // A fresh list replaces the cleared one; it stays empty if
                                // DidError is true.
                                mList = new ArrayList<>();
                                if (!jsonObject.getBoolean("DidError")) {
                                    int sum = Integer.valueOf(jsonObject.getString("info").split(": ")[1]);
                                    for (int i = 0; i < sum; i++) {
                                        JSONObject trip_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Trip");
                                        JSONObject bike_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Bike");
                                        TripListItem listItem = new TripListItem(stampToDate(trip_.getString("trip_startTime")), stampToDate(trip_.getString("trip_endTime")), bike_.getString("bike_num"), "" + trip_.getInt("trip_status"));
                                        Log.d("trip_info_test", listItem.getBike_num() + "num" + listItem.getTrip_end_time());
                                        mList.add(listItem);
                                        mCount++;
                                    }
                                    // A new adapter is set only when the response has no error;
                                    // otherwise the old adapter reads the new empty mList.
                                    mAdapter = new TripAdapter(MyWayActivity.this);
                                    listView.setAdapter(mAdapter);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // These sit outside the try, so the list is told of the cleared rows and
                            // the spinner stops after a caught exception too.
                            mAdapter.notifyDataSetChanged();
                            refreshView.setRefreshing(false);
                        }
                    },1200);
                }
            });
            // 设置加载更多的监听
            refreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {

                @Override
                public void onLoad() {
                    // Waits 1500 ms before fetching, so the loading indicator shows first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With page_MAX 3, pages 2 and 3 load; once page_num reaches 3 the
                            // next pull shows the toast instead.
                            if (page_num < page_MAX) {
                                // The page number advances only when the next page arrives, so a page
                                // whose request fails is fetched again by the next load-more.
                                Log.d("trip_info_ss",""+(page_num + 1) + "sss" + page_MAX);
                                try {
                                    final JSONObject jsonObject = InterfaceAll.Get_mytrip_info(""+(page_num + 1), "5" ,  BikeApplication.person.getUser_id());
                                    Log.d("trip_info_", jsonObject.toString());

                                    if (!jsonObject.getBoolean("DidError")) {
                                        page_num++;
                                        // Rows are appended to the same mList the adapter already
                                        // reads, so no new adapter is needed.
                                        int sum = Integer.valueOf(jsonObject.getString("info").split(": ")[1]);
                                        for(int i = 0; i < sum; i++) {
                                            JSONObject trip_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Trip");
                                            JSONObject bike_ = jsonObject.getJSONArray("Model").getJSONObject(i).getJSONObject("Bike");
                                            TripListItem listItem = new TripListItem(stampToDate(trip_.getString("trip_startTime")), stampToDate(trip_.getString("trip_endTime")), bike_.getString("bike_num"), ""+trip_.getInt("trip_status"));
                                            Log.d("trip_info_test", listItem.getBike_num() + "num" +listItem.getTrip_end_time());
                                            mList.add(listItem);
                                            // Notifying inside the loop redraws the list once for
                                            // each appended row.
                                            mAdapter.notifyDataSetChanged();
                                            mCount ++;
                                        }
                                    }
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs after success or any caught exception, so the loading
                                // indicator always stops on this branch.
                                refreshView.setLoading(false);
                            } else {
                                Toast.makeText(MyWayActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                                refreshView.setLoading(false);
                            }
                        }
                    }, 1500);
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so no other id reaches here.
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
        }
    }
    /**
     * Ignores the passed Context; positions index straight into mList and each item id is its
     * position.
     */
    private class TripAdapter extends BaseAdapter {
        public TripAdapter(Context context) {
        }
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row and inflates trip_kids only when none is supplied; the
                // four text views are looked up on every call.
                if(convertView == null){
                    convertView = View.inflate(MyWayActivity.this, R.layout.trip_kids, null);
                }
            TextView tv_start_time = convertView.findViewById(R.id.trip_time_);
            TextView bike_num = convertView.findViewById(R.id.bike_num);
            TextView trip_status_ = convertView.findViewById(R.id.trip_status_);
            TextView end_time = convertView.findViewById(R.id.end_time);
            // Statuses "0" to "3" get labels; any other value leaves the status text as the layout
            // or a recycled row last set it.
            switch (mList.get(position).getTrip_status()){
                case "1":trip_status_.setText("行程状态:行程进行中");break;
                case "2":trip_status_.setText("行程状态:行程结束");break;
                case "3":trip_status_.setText("行程状态:行程取消");break;
                case "0":trip_status_.setText("行程状态:开始行程");break;
            }

            tv_start_time.setText("开始时间:" + mList.get(position).getTrip_start_time());
            bike_num.setText("车辆编号:" + mList.get(position).getBike_num());
            // End times longer than seven characters are shown; "null" from stampToDate gets the
            // all-zero placeholder instead.
            if(mList.get(position).getTrip_end_time().length() > 7)end_time.setText("结束时间:" + mList.get(position).getTrip_end_time());
            else end_time.setText("结束时间:0000-00-00-00:00:00");
            return convertView;
        }

    }
}
