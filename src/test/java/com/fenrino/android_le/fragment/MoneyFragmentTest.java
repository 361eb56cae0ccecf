/*
 * Robolectric tests of the Money tab (pager page 2) and the My tab (page 4). They cover the
 * logged-out login prompt, balances, invitation-code exchange, recharge cards and the share panel.
 * tab() builds a new MainActivity on each call and stores it in `main`, so a test logs in before
 * calling tab(). send() types, clicks and settles, so each assertion after it sees the result of
 * that click. Private fields are read by reflection: shareParams to get a share link, and
 * moneyFragment and handlerCardRechange to drive a network failure.
 */
package com.fenrino.android_le.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.share.SharePopupWindow;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

/** J21 to J23 and J27 on the Money tab (MainActivity page 2), and J27 on the My tab (page 4). */
@RunWith(RobolectricTestRunner.class)
public class MoneyFragmentTest {
	/**
	 * Set by tab(); read for started intents and, by reflection, for the Money fragment's handler.
	 */
	private MainActivity main;

	@BeforeClass
	public static void up() {
		// Called once for the class; freshServer() then runs before every test.
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	/** Starts the app and turns to the page; returns the activity's view tree. */
	private View tab(int page) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle();
		((ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(page);
		// Settles again after turning the page, so the page's views and their data are in place
		// before a view is looked up.
		AppTestSupport.settle();
		// Page 2 returns the Money fragment's root; any other page returns the view with id main,
		// searched from the activity.
		return main.findViewById(page == 2 ? R.id.money_fragment_main : R.id.main);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types into the box and taps the button beside it. */
	private static void send(View money, int box, String text, int button) {
		((EditText) money.findViewById(box)).setText(text);
		// The click comes after setText, so the button reads the typed text.
		money.findViewById(button).performClick();
		AppTestSupport.settle();
	}

	private static PopupWindow latestPopup() {
		// The popup most recently shown anywhere in the application, not just by this activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String link(PopupWindow panel) throws Exception {
		// getDeclaredField throws NoSuchFieldException if SharePopupWindow has no field with this
		// name, which fails the test.
		java.lang.reflect.Field f = SharePopupWindow.class.getDeclaredField("shareParams");
		f.setAccessible(true);
		return ((Platform.ShareParams) f.get(panel)).getUrl();
	}

	@Test
	public void loggedOutOffersLogin() {
		View money = tab(2);
		assertEquals(View.VISIBLE, money.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, money.findViewById(R.id.rl_money_main).getVisibility());
		money.findViewById(R.id.btn_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsWalletTicketsAndRedPacketsAndTheInvoicePicture() {
		AppTestSupport.login("13800000000", "123456");
		View money = tab(2);
		assertEquals(View.GONE, money.findViewById(R.id.ll_login).getVisibility());
		assertEquals("200.0", text(money, R.id.money_use_money));
		assertEquals("4", text(money, R.id.ticket_num));
		// Compared as a double with delta 0, so both "20" and "20.0" pass.
		assertEquals(20, Double.parseDouble(text(money, R.id.tv_red_package_count)), 0);

		money.findViewById(R.id.rl_fapiao).performClick();
		PopupWindow invoice = latestPopup();
		assertTrue(invoice.isShowing());
		assertEquals(View.VISIBLE, invoice.getContentView().findViewById(R.id.iv_image).getVisibility());
		// A tap anywhere on the picture's content view must dismiss the popup.
		invoice.getContentView().performClick();
		assertFalse(invoice.isShowing());
	}

	@Test
	public void anotherCustomersInvitationGivesTheRedPacketOnce() {
		AppTestSupport.login("13800000000", "123456");
		View money = tab(2);
		// LE8801 is this customer's own code (the share links end in ?LE8801), so using it fails.
		send(money, R.id.money_use_edit, "LE8801", R.id.money_use_exchange);
		assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());

		send(money, R.id.money_use_edit, "LE8802", R.id.money_use_exchange);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RedPackageAlertDialog && dialog.isShowing());
		assertEquals("您账户获得10元红包", text(dialog.getWindow().getDecorView(), R.id.dialog_red_package_message));
		// The server's red-packet total goes from 20 to 30 with the 10 just granted; the tab shows
		// it only after OK.
		assertEquals(30, AppTestSupport.server().customer("13800000000").getIntValue("redPacket"));
		dialog.findViewById(R.id.dialog_red_package_ok).performClick();
		AppTestSupport.settle();
		assertFalse(dialog.isShowing());
		assertEquals(30, Double.parseDouble(text(money, R.id.tv_red_package_count)), 0);

		ShadowToast.reset();
		// ShadowToast was reset above, so this toast must come from the second use of LE8802,
		// which fails and leaves the total at 30.
		send(money, R.id.money_use_edit, "LE8802", R.id.money_use_exchange);
		assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
		assertEquals(30, AppTestSupport.server().customer("13800000000").getIntValue("redPacket"));
	}

	@Test
	public void aRechargeCardAddsItsMoneyOnce() throws Exception {
		AppTestSupport.login("13800000000", "123456");
		View money = tab(2);
		// A single space is rejected like an empty box, before any card is checked.
		send(money, R.id.money_use_edit2, " ", R.id.money_use_exchange2);
		assertEquals("请输入服务卡密码", ShadowToast.getTextOfLatestToast());
		send(money, R.id.money_use_edit2, "11112222", R.id.money_use_exchange2);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// A 50 recharge on the 200 wallet: 200 + 50 shows as "250.0".
		assertEquals("250.0", text(money, R.id.money_use_money));
		send(money, R.id.money_use_edit2, "11112222", R.id.money_use_exchange2);
		assertEquals("该充值卡已使用", ShadowToast.getTextOfLatestToast());
		// 77778888 counts as used although this test never used it.
		send(money, R.id.money_use_edit2, "77778888", R.id.money_use_exchange2);
		assertEquals("该充值卡已使用", ShadowToast.getTextOfLatestToast());
		send(money, R.id.money_use_edit2, "12345678", R.id.money_use_exchange2);
		assertEquals("充值卡密码错误", ShadowToast.getTextOfLatestToast());
		// The failed attempts leave the server wallet at 250.
		assertEquals(250, AppTestSupport.server().customer("13800000000").getIntValue("walletMoney"));

		// A recharge that fails for the network empties the card box it read, not the invitation box.
		((EditText) money.findViewById(R.id.money_use_edit)).setText("LE8802");
		((EditText) money.findViewById(R.id.money_use_edit2)).setText("12345678");
		((android.os.Handler) field(field(main, "moneyFragment"), "handlerCardRechange")).sendEmptyMessage(-1);
		// The message with what = -1 goes straight to the fragment's handler, without a request,
		// and settle() lets the handler run.
		AppTestSupport.settle();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(money, R.id.money_use_edit2));
		assertEquals("LE8802", text(money, R.id.money_use_edit));
	}

	private static Object field(Object owner, String name) throws Exception {
		// Looks only at the runtime class's own declared fields, not at those of its superclasses.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void theMoneyTabSharesTheInvitationLink() throws Exception {
		AppTestSupport.login("13800000000", "123456");
		tab(2).findViewById(R.id.money_share_txt).performClick();
		AppTestSupport.settle();
		PopupWindow panel = latestPopup();
		assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
		// The Money tab's link is built on Constans.ImageUrl, while the My tab's link below is
		// built on Constans.DomainUrl.
		assertEquals(Constans.ImageUrl + "view/invitation/index.html?LE8801", link(panel));
	}

	@Test
	public void theMyTabSharesTheInvitationLinkAndClosesThePanelAfterSharing() throws Exception {
		AppTestSupport.login("13800000000", "123456");
		tab(4).findViewById(R.id.rl_share).performClick();
		AppTestSupport.settle();
		PopupWindow panel = latestPopup();
		assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
		assertEquals(Constans.DomainUrl + "view/invitation/index.html?LE8801", link(panel));
		// Sharing through the WeChat item must close the panel once work is settled.
		panel.getContentView().findViewById(R.id.share_wechat).performClick();
		AppTestSupport.settle();
		assertFalse(panel.isShowing());
	}
}
