/*
 * Checks the wallet screen, card recharge and the coupon list against the test server for two
 * seeded customers. wallet() logs in the demo customer, opens MyPackageActivity and taps the given
 * views in order, so each test states its choices as a list of ids. The payment screens are built
 * from the intents the wallet starts and must finish at once with a failure toast, after which the
 * server balance stays at 200. Only the card recharge adds money.
 */
package com.fenrino.android_le.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;
import com.fenrino.android_le.zfb.ZFBOrder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J26 wallet top-up (MyPackageActivity), J23 in RechargeableCardActivity, J24 the coupon list. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageActivityTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Builds the activity from the intent, or from a default intent when null is passed, then
		// waits for its first requests.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		AppTestSupport.settle();
		return a;
	}

	/**
	 * The taps are clicks with no settle() between them, so callers settle themselves after a tap
	 * that sends a request.
	 */
	private static MyPackageActivity wallet(int... taps) {
		AppTestSupport.login("13800000000", "123456");
		MyPackageActivity a = open(MyPackageActivity.class, null);
		for (int id : taps)
			a.findViewById(id).performClick();
		return a;
	}

	/** Pays the intent's order on its pay screen: the billing stand-ins answer unpaid. */
	private static void unpaid(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The toasts are reset first, so the failure toast checked below can only come from the
		// pay screen.
		ShadowToast.reset();
		assertTrue(open(screen, intent).isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theCardWayRechargesWithACardPassword() {
		MyPackageActivity a = wallet(R.id.btn_submit);
		// The demo customer starts with 200 in the wallet.
		assertEquals("¥200.0", text(a.getWindow().getDecorView(), R.id.tv_mymoney));
		RechargeableCardActivity card = open(RechargeableCardActivity.class, shadowOf(a).getNextStartedActivity());
		card.findViewById(R.id.btn_submit).performClick();
		// An empty card password is refused before any request.
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.edit_carpwd)).setText("55556666");
		card.findViewById(R.id.btn_submit).performClick();
		AppTestSupport.settle();
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());
		// The card recharge raises the server balance from 200 to 400.
		assertEquals(400, AppTestSupport.server().customer("13800000000").getIntValue("walletMoney"));
	}

	@Test
	public void alipayAndWechatTopUpsAnswerUnpaid() {
		// Selects rl_paid and rl_money02, then submits. The wallet finishes and starts
		// PayDemoActivity with a ZFBOrder extra.
		MyPackageActivity a = wallet(R.id.rl_paid, R.id.rl_money02, R.id.btn_submit);
		AppTestSupport.settle();
		assertTrue(a.isFinishing());
		Intent zfb = shadowOf(a).getNextStartedActivity();
		ZFBOrder order = (ZFBOrder) zfb.getSerializableExtra("order");
		// The order carries price 100, its memo, and a notify URL built from BASE_URL.
		assertEquals("100 充值 " + Constans.BASE_URL + "payLogAlipaynotify", order.getPrice() + " " + order.getMemo() + " " + order.getHttp());
		unpaid(PayDemoActivity.class, zfb);

		a = wallet(R.id.rb_weixin);
		EditText other = (EditText) a.findViewById(R.id.tv_othermoney);
		// The other-amount field gets focus before typing. The typed 88 is then sent as the price
		// string with the recharge flag set to true.
		other.requestFocus();
		other.setText("88");
		a.findViewById(R.id.btn_submit).performClick();
		AppTestSupport.settle();
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals("88 true", wx.getStringExtra("price") + " " + wx.getBooleanExtra("recharge", false));
		unpaid(PayActivity.class, wx);
		// Neither failed payment changes the server balance, which stays at 200.
		assertEquals(200, AppTestSupport.server().customer("13800000000").getIntValue("walletMoney"));
	}

	@Test
	public void couponsShowUsableAndUnusableOnes() {
		AppTestSupport.login("13800000000", "123456");
		CouponsActivity a = open(CouponsActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.lv_coupons);
		assertEquals(View.GONE, a.findViewById(R.id.tv_nocoupons).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_usecoupons).getVisibility());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Backgrounds are compared by ConstantState, because each getDrawable call returns a
			// new Drawable, while drawables from the same resource share one state.
			boolean usable = row.findViewById(R.id.ll_background).getBackground().getConstantState()
					== a.getDrawable(R.drawable.coupons).getConstantState();
			boolean gray = row.findViewById(R.id.ll_background).getBackground().getConstantState()
					== a.getDrawable(R.drawable.gray_coupons).getConstantState();
			// Each row becomes its name, then "usable" or "gray", then "used" if the used mark is
			// visible, then the validity text if it is shown, ending with a bar.
			rows.append(text(row, R.id.tv_name)).append(usable ? " usable" : "").append(gray ? " gray" : "")
					.append(row.findViewById(R.id.tv_use).getVisibility() == View.VISIBLE ? " used" : "")
					.append(row.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE ? " " + text(row, R.id.tv_time) : "")
					.append('|');
		}
		assertEquals("首单免费洗车 usable|洗车券￥30 usable 有效期:2024-01-01至2099-12-31|洗车券￥30 gray used 有效期:2024-01-01至2099-12-31|"
				+ "精洗优惠券￥10 gray used 有效期:2024-01-01至2024-03-31|", rows.toString());
	}

	@Test
	public void aCustomerWithoutCouponsSeesTheEmptyState() {
		// The second customer has no coupons, so the empty text shows and the list is GONE.
		AppTestSupport.login("13900000000", "654321");
		CouponsActivity a = open(CouponsActivity.class, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nocoupons).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_coupons).getVisibility());
	}
}
