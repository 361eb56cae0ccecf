/*
 * Exercises the account screens against the test server: login, registration with an SMS code and
 * its countdown, password reset and change, third-party sign-in with phone binding, the profile
 * card on MainActivity's fifth tab, logout and the agreement page. Activities are built one at a
 * time from the intents the previous screen started, so the flow between screens is checked
 * without a real task stack. The logged-in user is read back from shared preferences under the key
 * user, and server-side data through AppTestSupport.server(). clickNoRequest proves that a refusal
 * happened locally by counting shown dialogs.
 */
package com.fenrino.android_le.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.Confirmation_phone;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.fragment.MyInfoFragment;
import com.fenrino.android_le.http.util.Constans;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dralario.util.SharePreferenceUtils;

/** Accounts (issue 8): login, register, passwords, QQ/WeChat sign-in and phone binding, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Mobile of the seeded customer whose password is 123456 and whose customer id is 10001, as
	 * the tests below assert.
	 */
	private static final String DEMO = "13800000000";

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	/**
	 * Sets the component on the given intent, or on a new one when null is passed, so intents
	 * taken from getNextStartedActivity can be reused directly. A passed intent is changed in
	 * place.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent started) {
		Intent i = started != null ? started : new Intent();
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c))
				.setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the answer; returns the toast shown last. */
	private static String click(Activity a, int id) {
		// Returns the last toast recorded so far, which is an older toast if this click shows
		// none. Callers therefore compare against text that only this click would produce.
		a.findViewById(id).performClick();
		AppTestSupport.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and checks that no request went out (each request shows a LoadingDialog). */
	private static String clickNoRequest(Activity a, int id) {
		// Counts the dialogs shown so far. A request would add a LoadingDialog, so an unchanged
		// count means the click was refused before any request.
		int shown = ShadowDialog.getShownDialogs().size();
		String toast = click(a, id);
		assertEquals("a request was sent", shown, ShadowDialog.getShownDialogs().size());
		return toast;
	}

	/**
	 * Consumes the next started intent and fails if it targets another class. If no activity was
	 * started, the intent is null and the call throws a NullPointerException.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static User user() {
		// Null when no user is stored, which the tests use as the logged-out check.
		return SharePreferenceUtils.getSharePerfence("user", User.class);
	}

	/**
	 * Advances the main looper's clock by the given seconds, running delayed posts such as the
	 * countdown ticks.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** MainActivity with the My tab chosen from the footer; returns the card's fragment view. */
	private static View myTab(ActivityController<MainActivity> c) {
		c.setup();
		AppTestSupport.settle();
		((ViewGroup) c.get().findViewById(R.id.menu_layout)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":4");
		assertTrue(f instanceof MyInfoFragment);
		return f.getView();
	}

	private static String login(String mobile, String password) {
		AppTestSupport.login(mobile, password);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginStoresUserAndMyTabShowsCard() {
		LoginActivity a = start(LoginActivity.class, null);
		// An empty phone, and then an empty password, are refused before any request. A wrong
		// password reaches the server, is refused there and stores no user.
		assertEquals("请输入手机号", clickNoRequest(a, R.id.btn_submit));
		type(a, R.id.edit_userphone, DEMO);
		assertEquals("请输入密码", clickNoRequest(a, R.id.btn_submit));
		type(a, R.id.edit_userpwd, "000000");
		assertEquals("密码错误", click(a, R.id.btn_submit));
		assertNull(user());
		type(a, R.id.edit_userpwd, "123456");
		assertEquals("登录成功", click(a, R.id.btn_submit));
		// A successful login finishes the screen and stores customer id 10001.
		assertTrue(a.isFinishing());
		assertEquals("10001", user().getCustomerId());

		// A new MainActivity reads the stored user. The card then shows the nickname, the phone
		// and the car count, and hides the login link.
		View card = myTab(Robolectric.buildActivity(MainActivity.class));
		assertEquals("昵称：小乐", text(card, R.id.tv_username));
		assertEquals("电话：" + DEMO, text(card, R.id.tv_userphone));
		assertEquals("车辆：共1辆", text(card, R.id.tv_car));
		assertEquals(View.GONE, card.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void registerWithCodeAndCountdown() {
		String mobile = "13700000000";
		RegisteredActivity a = start(RegisteredActivity.class, null);
		type(a, R.id.edit_userphone, mobile);
		click(a, R.id.tv_code);
		// The code that was sent is read from the server. After one second the button shows a
		// countdown from 50 to 59 seconds, and a second tap during it sends nothing.
		String code = AppTestSupport.server().lastCode(mobile);
		idle(1);
		assertTrue(text(a.getWindow().getDecorView(), R.id.tv_code).matches("5\\d秒"));
		clickNoRequest(a, R.id.tv_code);

		type(a, R.id.edit_usercode, code);
		type(a, R.id.edit_userpassword, "abcdef");
		type(a, R.id.edit_okpassword, "abcdeg");
		// Mismatched passwords (abcdef against abcdeg) are caught locally, before any request.
		assertEquals("两次输入密码的密码不一致,请重新输入", clickNoRequest(a, R.id.btn_submit));
		type(a, R.id.edit_okpassword, "abcdef");
		assertEquals("注册成功", click(a, R.id.btn_submit));
		assertTrue(a.isFinishing());
		assertEquals(mobile, user().getMobile());
		// The server keeps the new password exactly as typed.
		assertEquals("abcdef", AppTestSupport.server().customer(mobile).getString("password"));

		RegisteredActivity b = start(RegisteredActivity.class, null);
		// The login link on a fresh register screen starts LoginActivity and finishes the register
		// screen.
		b.findViewById(R.id.tv_login).performClick();
		next(b, LoginActivity.class);
		assertTrue(b.isFinishing());
	}

	@Test
	public void forgotPasswordCountsDownAndSetsNewPassword() {
		ForgetPwdActivity a = start(ForgetPwdActivity.class, null);
		type(a, R.id.edit_userphone, DEMO);
		assertEquals("验证码已发送...", click(a, R.id.tv_code));
		String code = AppTestSupport.server().lastCode(DEMO);
		idle(1);
		assertTrue(text(a.getWindow().getDecorView(), R.id.tv_code).matches("5\\d秒"));
		clickNoRequest(a, R.id.tv_code);

		type(a, R.id.tv_usercode, code);
		click(a, R.id.btn_submit);
		// A correct code starts ForgetPasswordActivity with the phone as an extra, and that intent
		// builds the next screen.
		Intent i = next(a, ForgetPasswordActivity.class);
		assertEquals(DEMO, i.getStringExtra("phone"));
		ForgetPasswordActivity b = start(ForgetPasswordActivity.class, i);
		type(b, R.id.tv_newpwd, "abcdef");
		type(b, R.id.tv_okpwd, "abcdef");
		assertEquals("修改成功", click(b, R.id.btn_submit));
		assertTrue(b.isFinishing());

		// After the reset the old password 123456 fails and the new one works, which shows that
		// the server stored the change.
		assertEquals("密码错误", login(DEMO, "123456"));
		assertNull(user());
		assertEquals("登录成功", login(DEMO, "abcdef"));
	}

	@Test
	public void profileOpensPasswordChangeWhichChecksOldPassword() {
		AppTestSupport.login(DEMO, "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
		myTab(main).findViewById(R.id.ll_information).performClick();
		Intent i = next(main.get(), MyInformation.class);
		// The profile intent carries the car count as a string extra, which is 1 for the demo
		// customer.
		assertEquals("1", i.getStringExtra("carNum"));
		MyInformation info = start(MyInformation.class, i);
		View root = info.getWindow().getDecorView();
		assertEquals("小乐", text(root, R.id.tv_username));
		assertEquals(DEMO, text(root, R.id.tv_userphone));
		assertEquals("共1辆", text(root, R.id.tv_car));

		info.findViewById(R.id.rl_password).performClick();
		PasswordChangeActivity p = start(PasswordChangeActivity.class, next(info, PasswordChangeActivity.class));
		type(p, R.id.tv_olderuserpwd, "000000");
		type(p, R.id.tv_newuserpwd, "abcde");
		type(p, R.id.tv_userpwdagain, "abcde");
		// A five-letter new password is refused locally. With seven letters the request goes out,
		// and the wrong old password is refused by the server.
		assertEquals("密码必须大于6位", clickNoRequest(p, R.id.btn_submit));
		type(p, R.id.tv_newuserpwd, "abcdefg");
		type(p, R.id.tv_userpwdagain, "abcdefg");
		assertEquals("原密码错误", click(p, R.id.btn_submit));
		type(p, R.id.tv_olderuserpwd, "123456");
		assertEquals("修改成功", click(p, R.id.btn_submit));
		assertTrue(p.isFinishing());
		assertEquals("abcdefg", AppTestSupport.server().customer(DEMO).getString("password"));
	}

	@Test
	public void qqSignInThenBindPhoneShowsItOnCard() {
		LoginActivity w = start(LoginActivity.class, null);
		w.findViewById(R.id.btn_weixin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The WeChat button signs in after one idle() with no further input, storing customer 200.
		assertEquals("200", user().getCustomerId());
		assertEquals("微信用户", user().getNickName());

		LoginActivity a = start(LoginActivity.class, null);
		a.findViewById(R.id.btn_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// QQ sign-in stores customer 100, finishes the login screen and starts Confirmation_phone
		// for binding a phone.
		assertEquals("100", user().getCustomerId());
		assertTrue(a.isFinishing());
		Confirmation_phone c = start(Confirmation_phone.class, next(a, Confirmation_phone.class));
		String mobile = "13600000000";
		type(c, R.id.confirmation_edit_username, mobile);
		// Here the code is requested with confirmation_tv_forgetpwd and typed into
		// confirmation_edit_userpwd.
		click(c, R.id.confirmation_tv_forgetpwd);
		type(c, R.id.confirmation_edit_userpwd, AppTestSupport.server().lastCode(mobile));
		assertEquals("用户绑定手机号码成功", click(c, R.id.confirmation_btn_submit));
		assertTrue(c.isFinishing());

		// After binding, the card shows the QQ nickname together with the newly bound phone.
		View card = myTab(Robolectric.buildActivity(MainActivity.class));
		assertEquals("昵称：QQ用户", text(card, R.id.tv_username));
		assertEquals("电话：" + mobile, text(card, R.id.tv_userphone));
	}

	@Test
	public void logOutShowsLoginOnCard() {
		AppTestSupport.login(DEMO, "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
		View card = myTab(main);
		// The card's submit button asks for confirmation in an AlertDialog. Its positive button
		// clears the stored user and starts LoginActivity.
		card.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否退出？", dialog.getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(user());
		next(main.get(), LoginActivity.class);
		// After pause().resume() the card is expected to refresh: the login link is visible and
		// the logout block is gone.
		main.pause().resume();
		assertEquals(View.VISIBLE, card.findViewById(R.id.tv_login).getVisibility());
		assertEquals("登录", text(card, R.id.tv_login));
		assertEquals(View.GONE, card.findViewById(R.id.ll_out).getVisibility());
	}

	@Test
	public void userAgreementLoadsServerPage() {
		AboutUsActivity a = start(AboutUsActivity.class, null);
		a.findViewById(R.id.rl_userprotocol).performClick();
		UserprotocolActivity u = start(UserprotocolActivity.class, next(a, UserprotocolActivity.class));
		AppTestSupport.settle();
		WebView web = (WebView) u.findViewById(R.id.web_Userprotocol);
		// The agreement page URL is built from Constans.ImageUrl, not BASE_URL.
		assertEquals(Constans.ImageUrl + "view/agreement/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serverRefusalsShownAndCountdownUnlocks() {
		RegisteredActivity r = start(RegisteredActivity.class, null);
		type(r, R.id.edit_userphone, "13500000000");
		click(r, R.id.tv_code);
		String code = AppTestSupport.server().lastCode("13500000000");
		// Picks a code sure to differ from the one sent: if the sent code is 1000 the test types
		// 1001, otherwise it types 1000.
		type(r, R.id.edit_usercode, code.equals("1000") ? "1001" : "1000");
		type(r, R.id.edit_userpassword, "abcdef");
		type(r, R.id.edit_okpassword, "abcdef");
		assertEquals("验证码错误", click(r, R.id.btn_submit));
		type(r, R.id.edit_userphone, DEMO);
		// With the same form but the registered demo number, the server refuses the registration
		// as already registered, and still no user is stored.
		assertEquals("该手机号已注册，请直接登录", click(r, R.id.btn_submit));
		assertNull(user());
		// Sixty seconds of idle time run the countdown out, so the button shows its first label
		// again, and the next tap sends a request, shown by a new dialog.
		idle(60);
		assertEquals("获取验证码", text(r.getWindow().getDecorView(), R.id.tv_code));
		type(r, R.id.edit_userphone, "13500000000");
		int shown = ShadowDialog.getShownDialogs().size();
		click(r, R.id.tv_code);
		assertNotEquals(shown, ShadowDialog.getShownDialogs().size());

		ForgetPwdActivity f = start(ForgetPwdActivity.class, null);
		type(f, R.id.edit_userphone, "13400000000");
		type(f, R.id.tv_usercode, "1234");
		// An unregistered phone is refused on reset, and no next screen is started.
		assertEquals("该手机号未注册", click(f, R.id.btn_submit));
		assertNull(shadowOf(f).getNextStartedActivity());
	}
}
