/*
 * Checks CommonAddressActivity and its map screen, CommonAddressSelectActivity, against the test
 * server, with the demo customer logged in before each test. Every test starts from the same
 * seeded single address, whose id is 30001. Screen results are checked through the list adapter
 * and toasts. Server state is read by ask(), which posts the customer id straight to a server
 * method without going through the app. longPress sends a down event, waits a second of looper
 * time and then sends an up event, so the list's own long-press detection fires.
 */
package com.fenrino.android_le.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.util.Constans;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** J30: common addresses of the demo customer: listed, deleted after the dialog, added and edited on the map. */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressActivityTest {
	private ActivityController<CommonAddressActivity> controller;
	private CommonAddressActivity screen;
	private ListView rows;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void open() {
		AppTestSupport.freshServer();
		// The login comes before the activity is built, so its first load lists this customer's
		// addresses. settle() lets that load finish before the list view is read.
		AppTestSupport.login("13800000000", "123456");
		controller = Robolectric.buildActivity(CommonAddressActivity.class).setup();
		AppTestSupport.settle();
		screen = controller.get();
		rows = screen.findViewById(R.id.listView1);
	}

	@Test
	public void listsDeletesAfterTheDialogAndAddsAPlaceInsideAnArea() throws Exception {
		assertEquals("人民广场", row(0));
		longPress(rows, 0);
		// A long press must not start the map. It only opens the delete dialog, and the dialog's
		// positive button deletes the address on the server.
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals(0, stored().size());
		assertEquals(0, rows.getAdapter().getCount());

		screen.findViewById(R.id.tv_customer).performClick();
		CommonAddressSelectActivity map = map(shadowOf(screen).getNextStartedActivity());
		// The map's address text is read before confirming, and the stored address must equal
		// exactly what was shown.
		String shown = text(map, R.id.edit_carposition);
		map.findViewById(R.id.tv_customer).performClick();
		AppTestSupport.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(map.isFinishing());
		assertEquals(1, stored().size());
		assertEquals(shown, stored().getJSONObject(0).getString("address"));
		// The list shows the new address only after a pause, a resume and a settle().
		controller.pause().resume();
		AppTestSupport.settle();
		assertEquals(shown, row(0));
	}

	@Test
	public void aRowOpensTheMapToEditThatAddress() throws Exception {
		// A plain click on row 0 opens the map for that address. The saved record keeps id 30001
		// and the count stays 1, so the edit replaces the address rather than adding one.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CommonAddressSelectActivity map = map(shadowOf(screen).getNextStartedActivity());
		// A plus or percent sign is kept as typed.
		((TextView) map.findViewById(R.id.edit_carposition)).setText("人民广场+1号 100%");
		map.findViewById(R.id.tv_customer).performClick();
		AppTestSupport.settle();
		JSONArray all = stored();
		assertEquals(1, all.size());
		assertEquals("30001", all.getJSONObject(0).getString("customerAddressId"));
		assertEquals("人民广场+1号 100%", all.getJSONObject(0).getString("address"));
	}

	/** A delete dialog closed with the back key leaves a row opening the map. */
	@Test
	public void aRowStillOpensTheMapAfterTheDeleteDialogIsClosedWithBack() {
		longPress(rows, 0);
		// Closing the dialog with back must leave the row's click listener working, which the
		// class of the next intent confirms.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(CommonAddressSelectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** A typed address is geocoded and checked against the areas; outside them (or not found) confirming is refused. */
	@Test
	public void aTypedPlaceOutsideTheAreasIsRefused() throws Exception {
		// For each typed place the reminder changes from the in-range text to the refusal text.
		// Confirming then shows a refusal toast and leaves the map open.
		for (String typed : new String[] {"苏州市姑苏区观前街100号", "虹桥枢纽停车场"}) {
			screen.findViewById(R.id.tv_customer).performClick();
			CommonAddressSelectActivity map = map(shadowOf(screen).getNextStartedActivity());
			assertEquals("在服务范围内", text(map, R.id.tv_remind));
			map.findViewById(R.id.edit_carposition).performClick();
			((TextView) map.findViewById(R.id.edit_carposition)).setText(typed);
			AppTestSupport.settle();
			assertEquals("此地区暂时无法提供服务", text(map, R.id.tv_remind));
			map.findViewById(R.id.tv_customer).performClick();
			AppTestSupport.settle();
			assertEquals("目前地点不在服务范围内,我们正在竭力开通服务范围", ShadowToast.getTextOfLatestToast());
			assertFalse(map.isFinishing());
		}
		// After both refusals the server still holds only the original address.
		JSONArray all = stored();
		assertEquals(1, all.size());
		assertEquals("人民广场", all.getJSONObject(0).getString("address"));
	}

	/**
	 * Checks the intent's target, builds the map screen from it and waits for its first loads.
	 */
	private CommonAddressSelectActivity map(Intent intent) {
		assertEquals(CommonAddressSelectActivity.class.getName(), intent.getComponent().getClassName());
		CommonAddressSelectActivity map = Robolectric.buildActivity(CommonAddressSelectActivity.class, intent).setup().get();
		AppTestSupport.settle();
		return map;
	}

	private String row(int i) {
		// Builds the row with getView and a null convertView, so the text comes from adapter data
		// whether or not the row is laid out.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_home)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger held on the row until the list's long-press fires, then lifted. */
	public static void longPress(ListView rows, int i) {
		// getChildAt takes a visible child index, which equals the adapter position only while the
		// list is not scrolled. The touch lands 10 px inside the child's top-left corner.
		View v = rows.getChildAt(i);
		float x = v.getLeft() + 10, y = v.getTop() + 10;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time is longer than the default long-press timeout, so the pending
		// long-press check runs before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The demo customer's addresses as the server holds them. */
	private static JSONArray stored() throws Exception {
		return ask(Constans.ADRESS);
	}

	/** The result the server gives to the method for the demo customer, asked directly. */
	public static JSONArray ask(String method) throws Exception {
		// Connects to BASE_URL plus the method without HttpUtil, so no dialog or handler is
		// involved. setDoOutput together with writing the body makes the request a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(Constans.BASE_URL + method).openConnection();
		c.setDoOutput(true);
		// The body is one form field, json, holding customer id 10001 of the logged-in demo
		// customer.
		c.getOutputStream().write("json={\"customerId\":\"10001\"}".getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// Reads the whole reply, parses it as a JSON object and returns its result array, or
			// null if the reply has no result key.
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
		}
	}
}
