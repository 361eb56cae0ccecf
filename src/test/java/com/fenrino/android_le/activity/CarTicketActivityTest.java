/*
 * Logs the seed customer in on fresh server data, opens CarTicketActivity with a rechargeType
 * extra, taps its pack radios, pay toggles and count buttons, and reads the amount to pay after
 * each tap. pay() confirms the payment dialog and settles so the server's answer arrives. Outcomes
 * are checked on screen, in toasts, and in the customer record read back from the server, whose
 * seed wallet is 200 and red packet 20.
 */
package com.fenrino.android_le.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.my.CouponsActivity;
import com.fenrino.android_le.weixin.PayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J25 (and J23's recharge box): buying wash tickets in CarTicketActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarTicketActivityTest {
	/**
	 * Set by open(); a test that opens the screen again replaces it.
	 */
	private CarTicketActivity a;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	/**
	 * The login follows the reset, so every test starts with the seed balances and a logged-in
	 * customer.
	 */
	@Before
	public void fresh() {
		AppTestSupport.freshServer();
		AppTestSupport.login("13800000000", "123456");
	}

	/**
	 * rechargeType picks the pack that is selected on start: in these tests 1 gives 30.0, 2 gives
	 * 99.0 and 3 gives 399.0.
	 */
	private void open(int rechargeType) {
		a = Robolectric.buildActivity(CarTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CarTicketActivity.class).putExtra("rechargeType", rechargeType)).setup().get();
		AppTestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the views in turn; returns the amount to pay then shown. */
	private String tap(int... ids) {
		// All taps are made first, and only the amount after the last one is returned.
		for (int id : ids)
			a.findViewById(id).performClick();
		return text(R.id.crash_use_dollor);
	}

	/** Taps pay and confirms the payment dialog. */
	private void pay() {
		// The payment dialog only opens once the screen's own checks pass, so its title is
		// asserted before OK is pressed.
		tap(R.id.btn_pay);
		assertEquals("支付确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
	}

	private static JSONObject customer() {
		return AppTestSupport.server().customer("13800000000");
	}

	/**
	 * Trace from pack 3 at 399: wallet 200 gives 199, red packet 20 gives 179, wallet off gives
	 * 379, middle pack gives 79. Two ticket_add taps clear the pack radio and give two tickets, 60
	 * less 20 is 40. One reduce gives 30 less 20 is 10. The wallet then brings it to 0.0, never
	 * below.
	 */
	@Test
	public void theAmountFollowsPackCountAndToggles() {
		open(1);
		assertTrue(((RadioButton) a.findViewById(R.id.money_ticket_low)).isChecked());
		assertEquals("30.0", text(R.id.crash_use_dollor));
		assertEquals("200.0", text(R.id.crash_use_textview1));
		// The red-packet balance is compared as a number, not as text.
		assertEquals(20, Double.parseDouble(text(R.id.crash_use_textview2)), 0);
		open(2);
		assertEquals("99.0", text(R.id.crash_use_dollor));
		open(3);
		assertTrue(((RadioButton) a.findViewById(R.id.money_ticket_high)).isChecked());
		assertEquals("399.0", text(R.id.crash_use_dollor));
		assertEquals("199.0", tap(R.id.tb_mypackage_pay));
		assertEquals("179.0", tap(R.id.tb_red_package_pay));
		assertEquals("379.0", tap(R.id.tb_mypackage_pay));
		assertEquals("79.0", tap(R.id.money_ticket_middle));
		assertEquals("40.0", tap(R.id.ticket_add, R.id.ticket_add));
		assertEquals("2", text(R.id.ticket_num));
		assertTrue(!((RadioButton) a.findViewById(R.id.money_ticket_middle)).isChecked());
		assertEquals("10.0", tap(R.id.ticket_reduce));
		assertEquals("0.0", tap(R.id.tb_mypackage_pay));
	}

	/**
	 * Pack 2 at 99 takes the 20 red packet and 79 from the wallet, so 200 falls to 121. The coupon
	 * list then has eight rows, including the four tickets named in the toast.
	 */
	@Test
	public void walletAndRedPacketPayAtOnceAndTheTicketsAreIssued() {
		open(2);
		tap(R.id.tb_mypackage_pay, R.id.tb_red_package_pay);
		pay();
		assertEquals("购买成功，4张洗车券已放入您的账户", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(121, customer().getDoubleValue("walletMoney"), 0.001);
		assertEquals(0, customer().getDoubleValue("redPacket"), 0.001);
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		AppTestSupport.settle();
		assertEquals(8, ((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter().getCount());
	}

	/**
	 * The zfb route ends at once with the failure toast. The weixin route hands PayActivity the
	 * price, the recharge flag and a non-empty result. Neither route changes the balances, which
	 * stay at 200 and 20.
	 */
	@Test
	public void alipayAnswersUnpaidAndWechatIsHandedTheLog() {
		open(1);
		assertEquals("30.0", tap(R.id.rb_zfb_pay));
		pay();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		open(1);
		assertEquals("30.0", tap(R.id.rb_wechat_pay));
		pay();
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), wx.getComponent().getClassName());
		assertEquals("30.0 true", wx.getStringExtra("price") + " " + wx.getBooleanExtra("recharge", false));
		assertTrue(wx.getStringExtra("result").length() > 0);
		assertEquals(200, customer().getDoubleValue("walletMoney"), 0.001);
		assertEquals(20, customer().getDoubleValue("redPacket"), 0.001);
	}

	/**
	 * Pack 3 costs 399 and the toggles add up across rows: no method chosen, then wallet 200, then
	 * wallet and red packet 220, then the red packet 20 alone. Every row is refused by a toast, so
	 * no confirm dialog ever opens.
	 */
	@Test
	public void aShortWalletOrRedPacketIsRefusedBeforeAnyPayment() {
		open(3);
		// Each row holds the expected toast, then, if present, the toggle to tap before pay.
		String[][] cases = {
				{"请选择支付方式"},
				{"钱包余额不足", "wallet"},
				{"红包和钱包余额不足", "red"},
				{"红包余额不足", "wallet"}};
		for (String[] c : cases) {
			if (c.length > 1)
				tap(c[1].equals("wallet") ? R.id.tb_mypackage_pay : R.id.tb_red_package_pay);
			tap(R.id.btn_pay);
			assertEquals(c[0], ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The exchange sends the typed card number. The wallet goes from 200 to 300, so this card adds
	 * 100.
	 */
	@Test
	public void aRechargeCardAddsItsMoney() {
		open(1);
		((EditText) a.findViewById(R.id.money_use_edit)).setText("33334444");
		tap(R.id.money_use_exchange);
		AppTestSupport.settle();
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(300, customer().getDoubleValue("walletMoney"), 0.001);
	}
}
