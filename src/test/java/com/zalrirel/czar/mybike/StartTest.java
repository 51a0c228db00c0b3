package com.zalrirel.czar.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalrirel.czar.mybike.sys.splashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends BikeTestBase {

    @Test
    public void appStartsAndSkipLabelOpensMain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BikeApplication);
        assertFalse(BikeApplication.reg_id.isEmpty());
        waitUntil(() -> !BikeApplication.sys_isFullDeposit.isEmpty());
        assertEquals("0", BikeApplication.sys_isFullDeposit);
        assertEquals("null", BikeApplication.person.getUser_id());

        Activity splash = launch();
        assertEquals("com.zalrirel.czar.mybike.sys.splashScreen", splash.getClass().getName());
        click(splash, R.id.jump_ad);
        assertTrue(next(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringCountdownOpensNothing() throws Exception {
        ActivityController<splashScreen> splash = Robolectric.buildActivity(splashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(6000);
        idle(0);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void countdownShowsSecondsThenOpensMain() throws Exception {
        Activity splash = launch();
        waitUntil(() -> !text(splash, R.id.jump_ad).equals("跳过"));
        assertEquals("跳过3", text(splash, R.id.jump_ad));
        waitUntil(splash::isFinishing);
        assertTrue(next(splash) instanceof MainActivity);
    }
}
