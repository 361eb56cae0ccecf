/*
 * Opens ToCouponsWebActivity on the glass page under Constans.DomainUrl with a type extra of 0 to
 * 2, and checks the title, the bottom button and the URL loaded into the WebView. Link handling is
 * driven by calling the page's WebViewClient directly. Glass booking follows the started intent:
 * to LoginActivity without a user, otherwise to WipeGlassDetailActivity. Its submit refuses each
 * empty field in order before the server stores the booking.
 */
package com.fenrino.android_le.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J8 the web page screen in its three types; J9 glass-cleaning booking. */
@RunWith(RobolectricTestRunner.class)
public class ToCouponsWebActivityTest {
	/**
	 * A path relative to Constans.DomainUrl, reused as the expected loaded URL.
	 */
	private static final String PAGE = "view/glass/index.html";

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	/**
	 * setup runs the activity through resume, so the page URL is already loaded when it returns.
	 */
	private static ToCouponsWebActivity web(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ToCouponsWebActivity.class)
				.putExtra("webUrl", Constans.DomainUrl + PAGE).putExtra("type", type);
		return Robolectric.buildActivity(ToCouponsWebActivity.class, i).setup().get();
	}

	/** Presses the bottom button of the glass page; returns the screen it opened. */
	private static Intent book() {
		// Type 2 is the glass page, the only type with the bottom button shown.
		ToCouponsWebActivity a = web(2);
		a.findViewById(R.id.wipe_glass_btn).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void threeTypesWithTitlesAndTheBottomButtonOnlyForGlass() {
		// Indexed by type, so type 0 has an empty title.
		String[] titles = {"", "微商城", "擦玻璃"};
		for (int type = 0; type < 3; type++) {
			ToCouponsWebActivity a = web(type);
			assertEquals(titles[type], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(type == 2, a.findViewById(R.id.web_bottom_line).getVisibility() == View.VISIBLE);
			assertEquals(Constans.DomainUrl + PAGE, shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		}
	}

	/**
	 * A tel: link is taken over and starts ACTION_DIAL, and a link under DomainUrl loads in the
	 * same WebView. With checkActivities on, a weixin: link with no app to open it gives the
	 * not-installed toast. Back while the page has history calls goBack once and keeps the screen
	 * open.
	 */
	@Test
	public void linksDialLoadInPlaceOrOpenAnAppAndBackGoesBackInThePage() {
		ToCouponsWebActivity a = web(0);
		WebView page = a.findViewById(R.id.webView1);
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, "tel:4000000000"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		client.shouldOverrideUrlLoading(page, Constans.DomainUrl + "view/mall/index.html");
		assertEquals(Constans.DomainUrl + "view/mall/index.html", shadowOf(page).getLastLoadedUrl());
		// Without this, Robolectric records any started intent as a success, and the not-installed
		// path would not be reached.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(page, "weixin://pay");
		assertEquals("您没有安装该app", ShadowToast.getTextOfLatestToast());
		shadowOf(page).setCanGoBack(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(a.isFinishing());
	}

	@Test
	public void glassBookingAsksForLoginFirst() {
		assertEquals(LoginActivity.class.getName(), book().getComponent().getClassName());
	}

	/** Taps the time field and answers its date, then its time picker. */
	private static void pickTime(Activity glass) {
		// The date is asked first, and its OK opens the time picker, which is read from the same
		// shown-dialog list.
		glass.findViewById(R.id.et_date).performClick();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		DatePickerDialog date = (DatePickerDialog) shown.get(shown.size() - 1);
		// The month is zero-based here, so 0 shows as 1 in "2030-1-15". The time is shown as
		// zero-padded hours and minutes.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		TimePickerDialog time = (TimePickerDialog) shown.get(shown.size() - 2);
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("2030-1-15 09:05", ((TextView) glass.findViewById(R.id.et_date)).getText().toString());
	}

	@Test
	public void glassBookingRefusesEachEmptyFieldThenIsStored() {
		AppTestSupport.login("13800000000", "123456");
		Intent i = book();
		assertEquals(WipeGlassDetailActivity.class.getName(), i.getComponent().getClassName());
		Activity glass = Robolectric.buildActivity(WipeGlassDetailActivity.class, i).setup().get();
		String[] refusals = {"姓名不能为空", "电话不能为空", "时间不能为空", "地址不能为空"};
		int[] fields = {R.id.et_name, R.id.et_mobile, R.id.et_date, R.id.et_address};
		// null marks the time field, which is filled through the pickers, not with setText.
		String[] values = {"张三", "13800000000", null, "上海市黄浦区人民大道1号"};
		for (int f = 0; f < fields.length; f++) {
			glass.findViewById(R.id.wipe_glass_submit).performClick();
			assertEquals(refusals[f], ShadowToast.getTextOfLatestToast());
			if (values[f] != null)
				((TextView) glass.findViewById(fields[f])).setText(values[f]);
			else
				pickTime(glass);
		}
		assertFalse(glass.isFinishing());
		glass.findViewById(R.id.wipe_glass_submit).performClick();
		AppTestSupport.settle();
		assertEquals("预约成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertTrue(glass.isFinishing());
	}
}
