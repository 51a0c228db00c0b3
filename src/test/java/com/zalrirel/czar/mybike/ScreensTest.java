/*
 * Checks the settings, help, guide, licences and SMS screens: what each button shows or starts,
 * and that logging out resets the holders in BikeApplication to the text "null".
 */
package com.zalrirel.czar.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrirel.czar.mybike.ui.AuActivity;
import com.zalrirel.czar.mybike.ui.SettingsActivity;

import org.junit.Test;

public class ScreensTest extends BikeTestBase {

    @Test
    public void settingsCleanCallAboutAndLogOut() throws Exception {
        // Holders are filled first so the log-out step has values to reset.
        BikeApplication.person.setUser_id("7");
        BikeApplication.bike.setBike_id("3");
        BikeApplication.person.setToken("token-1");
        Activity settings = start(SettingsActivity.class);
        click(settings, R.id.clean);
        assertEquals("清理完成！", toast());
        click(settings, R.id.call_us);
        // The call button starts a dial intent, not a call, so it is read from the shadow instead
        // of opened.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00000000000", dial.getDataString());
        click(settings, R.id.about);
        assertTrue(next(settings) instanceof AuActivity);
        click(settings, R.id.finished);
        assertTrue(next(settings) instanceof MainActivity);
        assertEquals("null", BikeApplication.person.getUser_id());
        assertEquals("null", BikeApplication.bike.getBike_id());
        assertEquals("null", BikeApplication.person.getToken());
    }

    @Test
    public void helpGuideLicencesAndSmsScreensShow() throws Exception {
        Activity main = start(MainActivity.class);
        click(main, R.id.main_help);
        ListView help = next(main).findViewById(R.id.listView);
        assertEquals(5, help.getAdapter().getCount());

        click(main, R.id.main_book);
        Activity book = next(main);
        TextView guide = book.findViewById(R.id.text1);
        // The guide text scrolls inside its view and must mention returning a bike.
        assertTrue(guide.getMovementMethod() instanceof ScrollingMovementMethod);
        assertTrue(guide.getText().toString().contains("还车"));
        click(book, R.id.back_main);
        // The back button finishes the guide rather than starting MainActivity again.
        assertTrue(book.isFinishing());

        click(main, R.id.main_licences);
        // These two screens are checked only by class name, which shows they were started and set
        // up without error.
        assertEquals("com.zalrirel.czar.mybike.ui.Linences", next(main).getClass().getName());
        click(main, R.id.main_sms);
        assertEquals("com.zalrirel.czar.mybike.ui.SmsCheckActivity", next(main).getClass().getName());
    }
}
