package com.zalrirel.czar.mybike.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pinger.swiperefreshdemo.view.SwipeRefreshView;
import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.BikeTestBase;
import com.zalrirel.czar.mybike.R;
import com.zalrirel.czar.mybike.bike.InterfaceAll;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MyWayActivityTest extends BikeTestBase {

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row and pulls it further up. */
    private static void pullUp(View view, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void listsTripsPageByPage() throws Exception {
        verifiedAccount("13800000003", "abc123");
        android.app.Activity main = login("13800000003", "abc123");
        click(main, R.id.main_trips);
        MyWayActivity trips = (MyWayActivity) next(main);
        ListView list = trips.findViewById(R.id.lv);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("开始时间:2026-06-09 10:13:20", row(list, 0, R.id.trip_time_));
        assertEquals("结束时间:0000-00-00-00:00:00", row(list, 0, R.id.end_time));
        assertEquals("车辆编号:B0002", row(list, 0, R.id.bike_num));
        assertEquals("行程状态:开始行程", row(list, 0, R.id.trip_status_));
        assertEquals("结束时间:2026-06-04 20:06:40", row(list, 1, R.id.end_time));
        assertEquals("行程状态:行程结束", row(list, 1, R.id.trip_status_));
        assertEquals("行程状态:行程取消", row(list, 3, R.id.trip_status_));

        SwipeRefreshView refresh = trips.findViewById(R.id.srl);
        pullUp(refresh, list);
        idle(1500);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("车辆编号:B0001", row(list, 7, R.id.bike_num));
        pullUp(refresh, list);
        idle(1500);
        assertEquals("没有更多数据了！", toast());
        assertEquals(8, list.getAdapter().getCount());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idle(1200);
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(refresh.isRefreshing());

        click(trips, R.id.back_login);
        assertTrue(trips.isFinishing());
    }

    @Test
    public void loadAndRefreshAfterFailedRequests() throws Exception {
        verifiedAccount("13800000003", "abc123");
        String id = InterfaceAll.Login("13800000003", "abc123").getJSONObject("Model").getJSONObject("User").getInt("user_id") + "";
        BikeApplication.person.setUser_id("null");
        MyWayActivity trips = start(MyWayActivity.class);
        ListView list = trips.findViewById(R.id.lv);
        SwipeRefreshView refresh = trips.findViewById(R.id.srl);
        assertEquals(0, list.getAdapter().getCount());

        BikeApplication.person.setUser_id(id);
        pullUp(refresh, list);
        idle(1500);
        assertEquals(3, list.getAdapter().getCount());

        BikeApplication.person.setUser_id("null");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idle(1200);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void stampToDateFormatsTheServersTimes() {
        MyWayActivity trips = new MyWayActivity();
        assertEquals("1780000000000", trips.clean_date("/Date(1780000000000)/"));
        assertEquals("1780000000000", trips.clean_date("1780000000000"));
        assertEquals("2026-05-28 20:26:40", trips.stampToDate("/Date(1780000000000)/"));
        assertEquals("null", trips.stampToDate(""));
        assertEquals("null", trips.stampToDate("12345"));
    }
}
