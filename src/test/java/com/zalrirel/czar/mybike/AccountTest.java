/*
 * Drives the account screens through registration, password reset, login and identity verification
 * against the test server, checking toasts, dialogs, started screens and the holders in
 * BikeApplication. Each test uses the base class's helpers: type fills a field, click runs pending
 * main-thread work, next opens the screen just started. Fresh numbers from newPhone keep accounts
 * from clashing across tests, and some steps call InterfaceAll directly to set up server state
 * without going through screens.
 */
package com.zalrirel.czar.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zalrirel.czar.mybike.bike.InterfaceAll;
import com.zalrirel.czar.mybike.login.LoginUser;
import com.zalrirel.czar.mybike.login.RegisterActivity;
import com.zalrirel.czar.mybike.ui.ID_CardActivity;
import com.zalrirel.czar.mybike.ui.PasswordActivity;
import com.zalrirel.czar.mybike.util.PopEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AccountTest extends BikeTestBase {

    /** Asks for a code on RegisterActivity and goes on to PasswordActivity with it. */
    private Activity passwordScreen(Activity register, String phone) throws Exception {
        type(register, R.id.text_uid, phone);
        click(register, R.id.get_sms_button);
        // The code the register screen expects is read from its field checksms by reflection and
        // typed in, so no received SMS is needed.
        type(register, R.id.text_ukey, (String) ReflectionHelpers.getField(register, "checksms"));
        click(register, R.id.btn_next);
        return next(register);
    }

    @Test
    public void registerCreatesAccount() throws Exception {
        Activity main = start(MainActivity.class);
        click(main, R.id.main_login);
        Activity login = next(main);
        click(login, R.id.btn_register);
        Activity register = next(login);
        click(register, R.id.get_sms_button);
        // Asking for a code with an empty phone is refused before any code is sent.
        assertEquals("请输入正确的电话号码！", toast());

        String phone = newPhone();
        type(register, R.id.text_uid, phone);
        type(register, R.id.text_ukey, "1");
        click(register, R.id.btn_next);
        assertEquals("验证码错误！", toast());
        click(register, R.id.get_sms_button);
        assertEquals("验证码已发送", toast());
        type(register, R.id.text_ukey, "12345");
        click(register, R.id.btn_next);
        assertEquals("验证码错误！", toast());
        // A different phone with a valid code does not advance: the null intent shows the code
        // only works with the number it was sent for.
        type(register, R.id.text_uid, newPhone());
        type(register, R.id.text_ukey, (String) ReflectionHelpers.getField(register, "checksms"));
        click(register, R.id.btn_next);
        assertNull(shadowOf(register).getNextStartedActivity());

        Activity password = passwordScreen(register, phone);
        assertEquals("密码至少6位", ((PopEditText) password.findViewById(R.id.pass_1)).getRuleText());
        // Created but not set up, so the activity is never resumed and no field has focus; the
        // field with a rule must still measure at least 50 + 36 pixels taller than the plain one.
        Activity unfocused = Robolectric.buildActivity(PasswordActivity.class).create().get();
        View rule = unfocused.findViewById(R.id.pass_1), plain = unfocused.findViewById(R.id.pass_2);
        rule.measure(0, 0);
        plain.measure(0, 0);
        assertTrue(rule.getMeasuredHeight() >= plain.getMeasuredHeight() + 50 + 36);
        type(password, R.id.pass_1, "abc123");
        type(password, R.id.pass_2, "abc124");
        click(password, R.id.register);
        assertEquals("两次密码输入不一致！", toast());
        type(password, R.id.pass_2, "abc123");
        click(password, R.id.register);
        assertEquals("注册成功", toast());
        assertTrue(next(password) instanceof LoginUser);
        assertTrue(password.isFinishing());
        // The server confirms the account exists by returning the same phone on a login with the
        // chosen password.
        assertEquals(phone, InterfaceAll.Login(phone, "abc123").getJSONObject("Model").getJSONObject("User").getString("user_phone"));
    }

    @Test
    public void forgotPasswordSetsNewKey() throws Exception {
        String phone = newPhone();
        verifiedAccount(phone, "old123");
        Activity login = start(LoginUser.class);
        click(login, R.id.for_button);
        Activity password = passwordScreen(next(login), phone);
        type(password, R.id.pass_1, "new123");
        type(password, R.id.pass_2, "new123");
        click(password, R.id.register);
        assertEquals("密码修改成功", toast());
        assertTrue(next(password) instanceof LoginUser);

        // After the reset the old password gets the wrong-credentials dialog and no screen opens.
        Activity refused = tryLogin(phone, "old123");
        assertEquals("手机号或密码错误", dialogMessage());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(login(phone, "new123") instanceof MainActivity);
    }

    @Test
    public void loginFillsHoldersOfVerifiedUser() throws Exception {
        // 13800000002 lies outside newPhone's range, which starts at 13900000001; before
        // verifiedAccount creates the account, this login is refused.
        Activity refused = tryLogin("13800000002", "abc");
        assertEquals("请检查输入，确保用户名密码正确..", dialogMessage());
        click(refused, R.id.back_login);
        assertTrue(refused.isFinishing());
        // offline points the app at a port with no listener; online restores the server before the
        // account is created, and runs again after the test.
        offline();
        Activity offline = tryLogin("13800000002", "abc123");
        assertEquals("网络异常，请稍后再试！", dialogMessage());
        assertEquals(View.GONE, offline.findViewById(R.id.progress_bar).getVisibility());
        online();

        verifiedAccount("13800000002", "abc123");
        assertTrue(login("13800000002", "abc123") instanceof MainActivity);
        assertEquals("13800000002", BikeApplication.person.getUser_phone());
        assertEquals("1", BikeApplication.authenticaiton.getAuthenStatus());
        assertEquals("张三", BikeApplication.authenticaiton.getTrueName());
        // The expected university, trip and bike values are what the test server returns for this
        // account's login.
        assertEquals("星海大学", BikeApplication.university.getUniversity_name());
        assertEquals("2", BikeApplication.trip.getBike_id());
        assertEquals("0", BikeApplication.trip.getTrip_status());
        assertEquals("A0002", BikeApplication.bike.getBike_num());
        assertEquals("3", BikeApplication.bike.getBike_status());
    }

    @Test
    public void unverifiedUserVerifiesIdentity() throws Exception {
        String phone = newPhone();
        InterfaceAll.Register(phone, "abc123", "");
        // A registered but unverified account lands on ID_CardActivity instead of MainActivity.
        Activity card = login(phone, "abc123");
        assertTrue(card instanceof ID_CardActivity);
        type(card, R.id.true_name, "李四");
        click(card, R.id.submit);
        assertEquals("请填写完整的认证信息！", toast());
        type(card, R.id.id_number, "110101200001015678");
        type(card, R.id.certificate_number, "2020002");
        click(card, R.id.submit);
        assertTrue(next(card) instanceof MainActivity);
        assertEquals("李四", BikeApplication.authenticaiton.getTrueName());
        assertEquals("110101200001015678", BikeApplication.authenticaiton.getUserIDNumber());
        assertEquals("1", BikeApplication.authenticaiton.getAuthenStatus());
        // The second login skips the form because the server now reports the account as verified.
        assertTrue(login(phone, "abc123") instanceof MainActivity);
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        String phone = newPhone();
        InterfaceAll.Register(phone, "abc123", "");
        Activity register = start(RegisterActivity.class);
        type(register, R.id.text_uid, phone);
        click(register, R.id.get_sms_button);
        // An already registered phone is rejected when requesting a code.
        assertEquals("该手机号已注册", toast());

        // Started directly with no login in this test, so the server rejects the user id and the
        // form stays open.
        Activity card = start(ID_CardActivity.class);
        type(card, R.id.true_name, "王五");
        type(card, R.id.id_number, "110101200001019999");
        type(card, R.id.certificate_number, "2020003");
        click(card, R.id.submit);
        assertEquals("用户不存在", toast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
