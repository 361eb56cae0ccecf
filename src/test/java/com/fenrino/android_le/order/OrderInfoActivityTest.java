/*
 * Robolectric tests for the order detail screen, run against the seeded orders with a fresh server
 * and a login before each test. open starts the screen with the order id as the "order" extra and
 * settles. pay and confirm drive the pay panel and the latest dialog. Most action tests then
 * reopen the order, so each change is read back from the server and not only from the old screen.
 * The last test stops the request queue to reach the screen before its details reply arrives.
 */
package com.fenrino.android_le.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.share.SharePopupWindow;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;
import com.fenrino.android_le.zfb.ZFBOrder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

/** J20: order details of the demo customer's seeded orders 50001..50007. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
		AppTestSupport.login("13800000000", "123456");
	}

	private static OrderInfoActivity open(String orderId) {
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("order", orderId)).setup().get();
		AppTestSupport.settle();
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A hidden view reads as "-" whether it is GONE or INVISIBLE, so every order gives the same
	 * number of tokens.
	 */
	private static String shown(View v) {
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	/**
	 * Always acts on the most recent dialog, so it must follow directly after the action that
	 * opened it.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
	}

	/** Opens the pay panel of an unpaid order and taps one of its ways. */
	private static void pay(OrderInfoActivity a, int way) {
		// Tapping ll_discuss opens the pay panel as a popup. The test checks that ll_nopay is
		// hidden before tapping a way.
		a.findViewById(R.id.ll_discuss).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.ll_nopay).getVisibility());
		pop.getContentView().findViewById(way).performClick();
	}

	@Test
	public void showsEachStateAsSetValueReadsIt() {
		// Each row reads order status, service status, pay type, the submit button text or "-",
		// and which panel is visible. When both panels show, complete wins. Example: 50007 gives
		// "未支付 待处理 未支付 - complete".
		String[][] seen = {
				{"50007", "未支付 待处理 未支付 - complete"},
				{"50006", "已支付 待处理 余额支付 申请退单 -"},
				{"50005", "已支付 待服务 微信支付 申请退单 -"},
				{"50004", "已支付 待评价 支付宝支付 提交评论 evalute"},
				{"50003", "已支付 已退单 余额支付 - -"},
				{"50002", "未支付 已取消 未支付 - -"},
				{"50001", "已支付 已完成 余额支付 - -"}};
		for (String[] order : seen) {
			OrderInfoActivity a = open(order[0]);
			String state = text(a, R.id.tv_orderstatus) + " " + text(a, R.id.tv_masterstatus) + " " + text(a, R.id.tv_paytype)
					+ " " + shown(a.findViewById(R.id.btn_submit)) + " "
					+ (a.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE ? "complete"
							: a.findViewById(R.id.ll_evalute).getVisibility() == View.VISIBLE ? "evalute" : "-");
			// The order id is the failure message, so a mismatch names its row.
			assertEquals(order[0], order[1], state);
		}
		OrderInfoActivity a = open("50004");
		assertEquals("50004", text(a, R.id.tv_ordernumber));
		assertEquals("标准洗车", text(a, R.id.tv_servicename));
		assertEquals("￥30", text(a, R.id.tv_serviceprice));
		// The date shows with 前 after it, and the car type at 302 joins type and colour with no
		// space.
		assertEquals("2024-05-23 10:00:00前", text(a, R.id.tv_date));
		assertEquals("人民广场 地下车库B2", text(a, R.id.tv_position));
		assertEquals("朗逸白色", text(a, R.id.tv_cartype));
		assertEquals("钥匙在前台", text(a, R.id.tv_ordermemo));
		assertEquals("没有使用优惠券", text(a, R.id.tv_coupons));
	}

	@Test
	public void anUnpaidOrderIsPaidFromTheWallet() {
		OrderInfoActivity a = open("50007");
		pay(a, R.id.ll_balance);
		assertEquals("是否余额支付？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The wallet is read from the server's customer record, not from the screen.
		assertEquals(150, AppTestSupport.server().customer("13800000000").getIntValue("walletMoney"));
		a = open("50007");
		// Reopening shows that the payment reached the server as paid by balance.
		assertEquals("已支付 余额支付", text(a, R.id.tv_orderstatus) + " " + text(a, R.id.tv_paytype));
	}

	@Test
	public void alipayAndWechatAreHandedTheOrderAndLeaveItUnpaid() {
		OrderInfoActivity a = open("50007");
		pay(a, R.id.ll_zfb);
		assertTrue(a.isFinishing());
		Intent zfb = shadowOf(a).getNextStartedActivity();
		assertEquals(PayDemoActivity.class.getName(), zfb.getComponent().getClassName());
		ZFBOrder order = (ZFBOrder) zfb.getSerializableExtra("order");
		// The ZFBOrder carries the order id as name, the service name as memo, and the price.
		assertEquals("50007 精致洗车 50", order.getName() + " " + order.getMemo() + " " + order.getPrice());
		a = open("50007");
		pay(a, R.id.ll_weixin);
		assertTrue(a.isFinishing());
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), wx.getComponent().getClassName());
		// The default passed for "recharge" is true, so reading false proves the screen set it.
		assertEquals("50007 50 false", wx.getStringExtra("result") + " " + wx.getStringExtra("price") + " "
				+ wx.getBooleanExtra("recharge", true));
		// Handing the order to either payment screen leaves it unpaid on the server.
		assertEquals("未支付", text(open("50007"), R.id.tv_orderstatus));
	}

	@Test
	public void anUnpaidOrderIsCancelled() {
		OrderInfoActivity a = open("50007");
		a.findViewById(R.id.ll_submit).performClick();
		assertEquals("是否取消订单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		a = open("50007");
		assertEquals("已取消", text(a, R.id.tv_masterstatus));
		// A cancelled order no longer shows the complete panel.
		assertEquals(View.GONE, a.findViewById(R.id.ll_complete).getVisibility());
	}

	@Test
	public void aPaidPendingOrderShowsTheRefundDialogWithItsPhoneLink() {
		OrderInfoActivity a = open("50006");
		a.findViewById(R.id.btn_submit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消订单", shadowOf(dialog).getTitle().toString());
		// The refund dialog's custom view is a TextView whose text is Spanned. Its first
		// ClickableSpan covers the phone number, and clicking it starts ACTION_CALL with a tel:
		// URI.
		TextView info = (TextView) shadowOf(dialog).getView();
		Spanned text = (Spanned) info.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("4000000000", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(info);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// Showing the refund dialog and calling change nothing: the order stays paid.
		assertEquals("已支付", text(open("50006"), R.id.tv_orderstatus));
	}

	@Test
	public void anOrderAwaitingReviewTakesARatingAndAComment() {
		OrderInfoActivity a = open("50004");
		((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(3);
		// The advice text follows the rating: 3 reads 还可以 and 1 reads 差.
		assertEquals("还可以", text(a, R.id.tv_advice));
		((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(1);
		assertEquals("差", text(a, R.id.tv_advice));
		((EditText) a.findViewById(R.id.edit_advice)).setText("洗得很干净");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("是否评论？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// After a comment the service status becomes 已完成.
		assertEquals("已完成", text(open("50004"), R.id.tv_masterstatus));
	}

	@Test
	public void shareOpensTheSharePanelWithTheOrderLink() throws Exception {
		OrderInfoActivity a = open("50001");
		assertEquals(" 分享  ", text(a, R.id.tv_customer));
		a.findViewById(R.id.tv_customer).performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
		// shareParams is private, so it is read by reflection. The URL is DomainUrl plus the grab
		// page path, with the order id as the query.
		java.lang.reflect.Field f = SharePopupWindow.class.getDeclaredField("shareParams");
		f.setAccessible(true);
		assertEquals(Constans.DomainUrl + "view/invitation/grab.html?50001", ((Platform.ShareParams) f.get(panel)).getUrl());
	}

	@Test
	public void shareTappedBeforeTheDetailsArriveSharesTheOrderLink() throws Exception {
		RequestQueue queue = HttpUtil.getRequestQueue(RuntimeEnvironment.getApplication());
		// In the finally block the queue restarts even if the click throws, so later requests in
		// the run are not left waiting.
		queue.stop(); // the details request waits, as on a slow network
		try {
			Robolectric.buildActivity(OrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					OrderInfoActivity.class).putExtra("order", "50001")).setup().get().findViewById(R.id.tv_customer).performClick();
		} finally {
			queue.start();
		}
		// Settling after the restart lets the held details reply arrive. The panel opened by the
		// early tap must still be showing with the order link.
		AppTestSupport.settle();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
		java.lang.reflect.Field f = SharePopupWindow.class.getDeclaredField("shareParams");
		f.setAccessible(true);
		assertEquals(Constans.DomainUrl + "view/invitation/grab.html?50001", ((Platform.ShareParams) f.get(panel)).getUrl());
	}
}
