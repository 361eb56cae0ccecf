/*
 * Runs CarWashActivity as the logged-in seed customer on fresh data and walks each sub-screen as
 * the app would. A click records a start for result, next() builds that activity from the recorded
 * intent, and back() hands its result to the wash screen through receiveResult. Time slots live in
 * a PopupWindow reached through the application shadow, and dialogs through ShadowAlertDialog.
 * Orders and balances are read back from the server, either with call(), which sends a request
 * through HttpUtil and keeps the reply's Message object, or from the customer record, whose seed
 * wallet is 200. Every click is followed by settle().
 */
package com.fenrino.android_le.carwash;

import static com.fenrino.android_le.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.more.ServiceListActivity;
import com.fenrino.android_le.my.CouponsActivity;
import com.fenrino.android_le.my.VehicleDataActivity;
import com.fenrino.android_le.order.OrderInfoActivity;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * J11 the order filled in and submitted, J16 the service time, J17 coupons, J18 paying; the
 * sub-screens are run and their results handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class CarWashActivityTest {
	/**
	 * Set by open() or built directly in fillInAndSubmit; replaced whenever a test opens the
	 * screen again.
	 */
	private CarWashActivity wash;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	/**
	 * The login comes first because the screen refuses to submit without a user, as
	 * fillInAndSubmit shows.
	 */
	private void open() {
		AppTestSupport.login("13800000000", "123456");
		wash = Robolectric.buildActivity(CarWashActivity.class).setup().get();
		settle();
	}

	private View view(int id) {
		return wash.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		settle();
	}

	private void submitRefused(String message) {
		click(view(R.id.ll_submit));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivityForResult removes the recorded start, so successive calls take the
		// starts in order.
		Intent i = shadowOf(wash).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, i).setup().get();
		settle();
		return a;
	}

	private void back(Activity from) {
		assertTrue(from.isFinishing());
		// Passing the intent the wash screen sent lets receiveResult find the request code it was
		// started with.
		shadowOf(wash).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private void car() {
		click(view(R.id.rel_selectModel));
		VehicleDataActivity cars = next(VehicleDataActivity.class);
		// Picks the customer's first car; the plate and model shown afterwards come from this row.
		shadowOf((ListView) cars.findViewById(R.id.listView1)).performItemClick(0);
		back(cars);
	}

	private void place() {
		click(view(R.id.rl_carPosition));
		CarPositionActivity2 p = next(CarPositionActivity2.class);
		// Picks the one saved address and adds a detail line, so the order stores "人民广场,地下车库B2".
		shadowOf((ListView) p.findViewById(R.id.list_usuaddress)).performItemClick(0);
		((EditText) p.findViewById(R.id.edit_addressDetail)).setText("地下车库B2");
		click(p.findViewById(R.id.tv_customer));
		back(p);
	}

	private void menu(int row) {
		click(view(R.id.rl_more));
		ServiceListActivity s = next(ServiceListActivity.class);
		((LinearLayout) s.findViewById(R.id.ll_more)).getChildAt(row).performClick();
		back(s);
	}

	/** Picks a coupon row in CouponsActivity (-1: "不使用") and returns the price shown. */
	private String coupon(int row) {
		click(view(R.id.rl_coupons));
		CouponsActivity c = next(CouponsActivity.class);
		if (row < 0)
			click(c.findViewById(R.id.btn_usecoupons));
		else
			shadowOf((ListView) c.findViewById(R.id.lv_coupons)).performItemClick(row);
		// CouponsActivity stays open when a used or expired coupon row is tapped, and null is
		// returned then.
		if (!c.isFinishing())
			return null;
		back(c);
		return text(wash, R.id.tv_usermoney);
	}

	private static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View pop(int id) {
		return pop().getContentView().findViewById(id);
	}

	/** Opens the time pop-up on day 0, 1 or 2 and gives its slots. */
	private GridView slots(int day) {
		click(view(R.id.rl_time));
		// Day 0, 1 and 2 choose the today, tomorrow and day-after tabs.
		click(pop(new int[] {R.id.tv_1, R.id.tv_2, R.id.tv_3}[day]));
		return (GridView) pop(R.id.gridview);
	}

	private static void tap(GridView slots, int slot) {
		slots.performItemClick(slots.getChildAt(slot), slot, slot);
		settle();
	}

	/**
	 * Each slot reads as time, state and flag, for example "12:00前 未满 1;".
	 */
	private static String rows(GridView slots) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < slots.getChildCount(); i++)
			for (int id : new int[] {R.id.tv_time, R.id.tv_isok, R.id.tv_state})
				s.append(((TextView) slots.getChildAt(i).findViewById(id)).getText()).append(id == R.id.tv_state ? ";" : " ");
		return s.toString();
	}

	/** A car, the saved address and tomorrow's slot. */
	private void fill(int slot) {
		// Slot 0 of tomorrow is the 10:00 slot and slot 1 the 12:00 slot, stored as tomorrow(12).
		car();
		place();
		tap(slots(1), slot);
	}

	private static AlertDialog dialog(String title, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		d.getButton(button).performClick();
		settle();
		return d;
	}

	private void submit() {
		click(view(R.id.ll_submit));
		assertEquals("是否确定购买？", shadowOf(dialog("支付确认", DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
	}

	private static String tomorrow(int hour) {
		// Builds the serviceTime the server stores: the ISO date of tomorrow, then the hour, for
		// example 12 gives "… 12:00:00".
		return LocalDate.now().plusDays(1) + String.format(" %02d:00:00", hour);
	}

	private static String week(int days) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// string from 日.
		c.add(Calendar.DAY_OF_WEEK, days);
		return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** Calls the server as the app does. */
	private static JSONObject call(String method, String json) {
		// A one-element array lets the anonymous handler hand back the reply; it stays null if no
		// reply came.
		JSONObject[] got = {null};
		Map<String, Object> map = new HashMap<>();
		map.put("json", json);
		HttpUtil.sendHttpNoDialog(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got[0] = (JSONObject) m.obj;
			}
		}, "", map, method);
		// The handler runs on the main looper, so the reply is only in got[0] after settling.
		settle();
		return got[0];
	}

	/** An order made and paid on the server, not through the screen. */
	private static void paidOrder(String menu, String fee, String time) {
		// 10001 and 20001 are the logged-in customer's and car's ids, as newest() and the wallet
		// totals show. subOrder returns the new order id in "result", and balancePaid pays it from
		// the wallet.
		String id = call("subOrder", "{\"customerId\":\"10001\",\"serviceMenuId\":\"" + menu + "\",\"orderFee\":\"" + fee
				+ "\",\"serviceTime\":\"" + time + "\",\"serviceAddress\":\"人民广场,\",\"customerCarId\":\"20001\"}").getString("result");
		call("balancePaid", "{\"customerId\":\"10001\",\"orderId\":\"" + id + "\"}");
	}

	private static JSONObject newest() {
		// Index 0 of the customer's order list is taken as the order just made.
		return call("getAppOrderList", "{\"customerId\":\"10001\"}").getJSONArray("result").getJSONObject(0);
	}

	private static String order(JSONObject o, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys)
			s.append(o.getString(k)).append(';');
		return s.toString();
	}

	private static double wallet() {
		return AppTestSupport.server().customer("13800000000").getDoubleValue("walletMoney");
	}

	@Test
	public void fillInAndSubmit() {
		// Before the menus arrive, and without a user.
		RequestQueue queue = HttpUtil.getRequestQueue(RuntimeEnvironment.getApplication());
		queue.stop();
		wash = Robolectric.buildActivity(CarWashActivity.class).setup().get();
		view(R.id.ll_submit).performClick();
		assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
		view(R.id.rel_selectModel).performClick();
		assertEquals("请先选择服务类型", ShadowToast.getTextOfLatestToast());
		queue.start();
		settle();
		submitRefused("请先登录");

		open();
		assertEquals("标准洗车 13800000000 实付款: ￥0.0", text(wash, R.id.tv_servicetitle) + " "
				+ text(wash, R.id.tv_phone) + " " + text(wash, R.id.tv_usermoney));
		// The checks run in order: car, place, time. Even the time button refuses before a place
		// is chosen.
		submitRefused("请选择车型");
		car();
		assertEquals("沪A12345 朗逸 白色", text(wash, R.id.tv_plate));
		submitRefused("请先选择位置和地址");
		click(view(R.id.rl_time));
		assertEquals("请先填写车辆信息", ShadowToast.getTextOfLatestToast());
		place();
		assertEquals("人民广场", text(wash, R.id.tv_address));
		submitRefused("请先选择选择时间");
		tap(slots(1), 1);
		((EditText) view(R.id.edit_memo)).setText("钥匙在前台");

		// The demo customer's first coupon is a first-order one: kept, the order is paid at once.
		submit();
		dialog("是否使用首单免费？", DialogInterface.BUTTON_POSITIVE);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject o = newest();
		Intent info = shadowOf(wash).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(o.getString("orderId"), info.getStringExtra("order"));
		assertTrue(wash.isFinishing());
		assertEquals(tomorrow(12) + ";人民广场,地下车库B2;沪A12345;钥匙在前台;0;首单免费洗车;1;",
				order(o, "serviceTime", "serviceAddress", "plate", "customerMemo", "orderFee", "couponTxt", "status"));
		assertEquals(200, wallet(), 0);
	}

	@Test
	public void fullSlotsAreGreyAndNotTaken() {
		// Three paid orders at tomorrow 10:00 leave that slot full.
		for (int n = 0; n < 3; n++)
			paidOrder("1", "30", tomorrow(10));
		open();
		car();
		place();
		// Today's slots are full from their cut-off hour: at 14:30 the hour is 14, so the first
		// three slots read 已满.
		int hour = LocalTime.now().getHour();
		GridView today = slots(0);
		assertEquals("今天\n" + week(0) + " 明天\n" + week(1) + " 后天\n" + week(2),
				((TextView) pop(R.id.tv_1)).getText() + " " + ((TextView) pop(R.id.tv_2)).getText() + " "
						+ ((TextView) pop(R.id.tv_3)).getText());
		String expected = "", labels[] = {"10:00前 ", "12:00前 ", "15:00前 ", "17:00前 ", "19:00前 "};
		int[] cutOff = {9, 11, 14, 16, 18};
		for (int i = 0; i < 5; i++)
			expected += labels[i] + (hour >= cutOff[i] ? "已满 0;" : "未满 1;");
		assertEquals(expected, rows(today));

		click(pop(R.id.tv_2));
		GridView slots = (GridView) pop(R.id.gridview);
		assertEquals("10:00前 已满 0;12:00前 未满 1;15:00前 未满 1;17:00前 未满 1;19:00前 未满 1;", rows(slots));
		// A full slot is drawn in the time_gray colour.
		assertEquals(wash.getResources().getColor(R.color.time_gray), ((ColorDrawable) slots.getChildAt(0).getBackground()).getColor());
		tap(slots, 1);
		assertFalse(pop().isShowing());
		assertEquals(week(1) + " 12:00前", text(wash, R.id.tv_servicetime));

		// The full slot tapped afterwards is not taken.
		click(view(R.id.rl_time));
		tap((GridView) pop(R.id.gridview), 0);
		assertTrue(pop().isShowing());
		click(pop(R.id.lay_dismiss));
		assertFalse(pop().isShowing());
		assertEquals(week(1) + " 12:00前", text(wash, R.id.tv_servicetime));
		submit();
		dialog("是否使用首单免费？", DialogInterface.BUTTON_POSITIVE);
		assertEquals(tomorrow(12), newest().getString("serviceTime"));
	}

	@Test
	public void couponsChangeThePrice() {
		// The standard 30 ticket is applied on load. Switching to the 50 menu shows 50, the
		// first-order coupon gives 0.00, 不使用 restores 50, and a 30 ticket leaves 20.0.
		open();
		assertEquals("使用洗车券 : 标准洗车30", text(wash, R.id.tv_usercoupons));
		menu(1);
		assertEquals("实付款: ￥50", text(wash, R.id.tv_usermoney));
		assertEquals(null, coupon(2)); // used
		assertEquals(null, coupon(3)); // expired
		assertEquals("实付款: ￥0.00", coupon(0)); // first order
		assertEquals("实付款: ￥50", coupon(-1));
		assertEquals("实付款: ￥20.0", coupon(1)); // a 30 ticket

		fill(2);
		submit();
		// Paying later stores the order with fee 20, the ticket text and status 0.
		click(pop(R.id.ll_nopay));
		assertEquals("20;洗车券￥30;0;", order(newest(), "orderFee", "couponTxt", "status"));
	}

	/** A ticket worth more than the standard menu, applied on load, makes it free, not negative. */
	@Test
	public void aTicketWorthMoreThanTheMenuLeavesNothingToPay() throws Exception {
		// A copy of the seed file with the standard price lowered to 25 is passed through le.seed
		// for the reset. The finally block clears the property and deletes the file only after
		// freshServer has read it.
		Path seed = Files.createTempFile("seed", ".json");
		Files.writeString(seed, Files.readString(Path.of("stubs/server/backend/seed.json"))
				.replace("\"price\": \"30\", \"code\": \"XC\"", "\"price\": \"25\", \"code\": \"XC\""));
		System.setProperty("le.seed", seed.toString());
		try {
			AppTestSupport.freshServer();
			open();
		} finally {
			System.clearProperty("le.seed");
			Files.delete(seed);
		}
		// The 30 ticket applied on load would leave −5, and the screen shows 0.0 instead.
		assertEquals("¥25 实付款: ￥0.0", text(wash, R.id.tv_money) + " " + text(wash, R.id.tv_usermoney));
	}

	@Test
	public void payFromTheWallet() {
		open();
		fill(1);
		submit();
		// Without the first-order coupon the full price is to be paid.
		dialog("是否使用首单免费？", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("实付款: ￥30", text(wash, R.id.tv_usermoney));
		// The balance dialog shows the seed 200. Paying 30 leaves 170 and the order's status
		// becomes 1.
		click(pop(R.id.ll_balance));
		assertEquals("账上余额为：¥200.0",
				shadowOf(dialog("是否余额支付？", DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject o = newest();
		assertEquals(o.getString("orderId"), shadowOf(wash).getNextStartedActivity().getStringExtra("order"));
		assertEquals("30;1;", order(o, "orderFee", "status"));
		assertEquals(170, wallet(), 0);
	}

	@Test
	public void rePickingTheServiceDropsTheAppliedTicket() {
		// The first-order coupon applied on load is dropped: the ¥30 order asks how to pay.
		open();
		// menu(0) picks the standard menu again and drops the ticket applied on load. The order is
		// then stored unpaid at 30, and the payment pop-up opens.
		menu(0);
		fill(1);
		submit();
		assertTrue(pop().isShowing());
		assertTrue(pop(R.id.ll_balance).isShown());
		assertEquals("30;0;", order(newest(), "orderFee", "status"));
		assertEquals(200, wallet(), 0);
		// A ticket picked after that, covering the ¥30 menu, pays at once.
		open();
		menu(0);
		assertEquals("实付款: ￥0.00", coupon(1));
		fill(2);
		submit();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0;1;", order(newest(), "orderFee", "status"));
	}

	@Test
	public void aWalletTooShortIsRefused() {
		// A paid 120 order first brings the wallet down to 80. The 120 order made next is refused,
		// stays unpaid with status 0, and the wallet keeps its 80.
		paidOrder("3", "120", tomorrow(17));
		open();
		menu(2);
		fill(1);
		submit();
		click(pop(R.id.ll_balance));
		assertEquals("账上余额为：¥80.0",
				shadowOf(dialog("是否余额支付？", DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertFalse(wash.isFinishing());
		assertEquals("120;0;", order(newest(), "orderFee", "status"));
		assertEquals(80, wallet(), 0);
	}

	@Test
	public void payByAlipayOrWeChatOrLater() {
		// Each round uses a later slot of tomorrow and declines the first-order coupon, so every
		// order costs 30 and keeps status 0 whichever way is chosen.
		int slot = 0;
		for (int way : new int[] {R.id.ll_zfb, R.id.ll_weixin, R.id.ll_nopay}) {
			open();
			fill(slot++);
			submit();
			dialog("是否使用首单免费？", DialogInterface.BUTTON_NEGATIVE);
			String id = newest().getString("orderId");
			click(pop(way));
			assertTrue(wash.isFinishing());
			Intent next = shadowOf(wash).getNextStartedActivity();
			Class<? extends Activity> to = way == R.id.ll_zfb ? PayDemoActivity.class
					: way == R.id.ll_weixin ? PayActivity.class : OrderInfoActivity.class;
			assertEquals(to.getName(), next.getComponent().getClassName());
			if (way == R.id.ll_nopay) {
				assertEquals(id, next.getStringExtra("order"));
			} else {
				// The billing stand-ins answer unpaid.
				Activity pay = Robolectric.buildActivity(to, next).setup().get();
				// The payment screen is settled up to 50 times, stopping once it has finished.
				for (int n = 0; n < 50 && !pay.isFinishing(); n++)
					settle();
				assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
				assertTrue(pay.isFinishing());
				assertEquals("订单号：" + id + " 支付金额：¥30", text(pay, R.id.tv_name) + " " + text(pay, R.id.tv_price));
			}
			assertEquals("0", newest().getString("status"));
		}
	}
}
