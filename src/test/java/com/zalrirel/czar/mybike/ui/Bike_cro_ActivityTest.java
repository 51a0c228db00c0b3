package com.zalrirel.czar.mybike.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalrirel.czar.mybike.BikeApplication;
import com.zalrirel.czar.mybike.BikeTestBase;
import com.zalrirel.czar.mybike.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class Bike_cro_ActivityTest extends BikeTestBase {

    private static Bike_cro_Activity bikeScreen(String phone) throws Exception {
        verifiedAccount(phone, "abc123");
        Activity main = login(phone, "abc123");
        click(main, R.id.main_bike);
        return (Bike_cro_Activity) next(main);
    }

    /** Runs lock or unlock through its progress dialog until the label shows the new state. */
    private static void operate(Bike_cro_Activity bike, int button, String label) throws Exception {
        click(bike, button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(label, text(bike, R.id.states));
    }

    private static void confirmReturn(Bike_cro_Activity bike) {
        click(bike, R.id.button_get_bike);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(4100);
    }

    @Test
    public void unlockLockAndReturnTheBookedBike() throws Exception {
        Bike_cro_Activity bike = bikeScreen("13800000001");
        assertEquals("A0001", text(bike, R.id.bike_num));
        assertEquals("已上锁", text(bike, R.id.states));
        assertEquals("星海大学", text(bike, R.id.university));
        click(bike, R.id.tips_);
        assertTrue(dialogMessage().startsWith("1.预定后5分钟内不取车"));

        operate(bike, R.id.unlock, "行程中");
        assertEquals("设备解锁后会接通电源，如果电源尚未打开，请再试一次...", dialogMessage());
        click(bike, R.id.button_get_bike);
        assertEquals("请在还车之前先上锁。", dialogMessage());
        operate(bike, R.id.lock, "已上锁");

        confirmReturn(bike);
        waitUntil(bike::isFinishing);
        assertEquals("操作成功！", toast());
        assertEquals("null", BikeApplication.bike.getBike_id());
        assertEquals("null", BikeApplication.trip.getTrip_id());
    }

    @Test
    public void returnRefusedByServerShowsItsInfo() throws Exception {
        Bike_cro_Activity bike = bikeScreen("13800000002");
        BikeApplication.trip.setTrip_id("999");
        confirmReturn(bike);
        waitUntil(() -> "行程不存在或已结束".equals(dialogMessage()));
        assertTrue(!bike.isFinishing());
        assertEquals("2", BikeApplication.bike.getBike_id());

        offline();
        confirmReturn(bike);
        waitUntil(() -> "网络异常，请稍后再试！".equals(dialogMessage()));
        assertTrue(!bike.isFinishing());
        assertEquals(View.GONE, bike.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void onlyLockedOrRidingBikesCanBeOperated() {
        BikeApplication.bike.setBike_status("1");
        Bike_cro_Activity bike = start(Bike_cro_Activity.class);
        assertEquals("", text(bike, R.id.states));
        click(bike, R.id.lock);
        assertEquals("当前车辆状态无法进行此操作！", toast());
        click(bike, R.id.unlock);
        assertEquals("当前车辆状态无法进行此操作！", toast());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void handleCallbackAndBikeJsonSetTheSharedBike() throws Exception {
        BikeApplication.bike.setBike_status("1");
        Bike_cro_Activity bike = start(Bike_cro_Activity.class);
        JSONObject ok = new JSONObject("{\"DidError\":false,\"info\":\"成功\"}");
        bike.handleCallback(new JSONObject("{\"DidError\":true,\"info\":\"失败\"}"), 2);
        assertEquals("失败", toast());
        assertEquals("1", BikeApplication.bike.getBike_status());
        bike.handleCallback(ok, 2);
        assertEquals("已上锁", text(bike, R.id.states));
        bike.handleCallback(ok, 3);
        assertEquals("行程中", text(bike, R.id.states));
        bike.handleCallback(ok, 1);
        assertEquals("4", BikeApplication.bike.getBike_status());
        assertEquals("成功", toast());

        bike.handleBikeJson(new JSONObject("{\"bike_description\":\"d\",\"bike_id\":5,\"gps_id\":9,\"bike_num\":\"C1\","
                + "\"university_id\":101,\"shed_id\":2,\"bike_status\":3,\"bike_power\":\"60\"}"));
        assertEquals("2", BikeApplication.bike.getShed_id());
        assertEquals("已上锁", text(bike, R.id.states));
    }
}
