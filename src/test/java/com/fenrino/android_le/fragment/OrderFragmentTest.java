/*
 * Drives MainActivity through Robolectric to the second page of its ViewPager and checks the order
 * list there against the test server's data. Each test builds its own activity with orderTab(),
 * which stores the controller and the activity in fields. The tests later use those fields to
 * pause and resume the screen and to read the next started intent. The login happens either before
 * the tab is built or between a pause and a resume, and the assertions expect the list to reflect
 * it only after settle() has run.
 */
package com.fenrino.android_le.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.CarWashActivity;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.my.AdviceActivity;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.order.OrderInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J19: the Order tab (MainActivity page 1). */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	/**
	 * Set by orderTab(). Tests call pause().resume() on it after logging in, and the assertions
	 * that follow expect the tab to show the logged-in state only after that cycle and a settle().
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void fresh() {
		// Called before every test, so the fixed values asserted below (seven orders, ids 50001 to
		// 50007) rely on each test starting from the same server data rather than on test order.
		AppTestSupport.freshServer();
	}

	/** Starts the app and turns to the Order tab; returns the tab's list. */
	private ListView orderTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// settle() follows setup and again follows the page change to index 1, so work queued by
		// each step has run before the list view is looked up.
		AppTestSupport.settle();
		((ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(1);
		AppTestSupport.settle();
		return (ListView) main.findViewById(R.id.lv_order);
	}

	/**
	 * Reads the text of the TextView with that id under parent. It fails with a ClassCastException
	 * if the id names another kind of view, and with a NullPointerException if the id is not
	 * found.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listsOrdersAfterLoginWithTheirStates() {
		ListView list = orderTab();
		// The login prompt sits in the same parent as the list, so it is looked up from the list's
		// parent rather than from the activity.
		View prompt = ((View) list.getParent()).findViewById(R.id.ll_login);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals("点击登陆", text(prompt, R.id.btn_submit));
		// While no one is logged in, clicking the prompt must start LoginActivity.
		// getNextStartedActivity consumes that intent, so later checks see only newer ones.
		prompt.findViewById(R.id.btn_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AppTestSupport.login("13800000000", "123456");
		// The pause and resume after login let the tab pick up the stored user, and settle() lets
		// the order reply arrive before the prompt and the list are checked.
		controller.pause().resume();
		AppTestSupport.settle();
		assertEquals(View.GONE, prompt.getVisibility());
		assertEquals(7, list.getAdapter().getCount());
		StringBuilder states = new StringBuilder();
		// Rows are built with getView(i, null, list) rather than read from the list's children, so
		// all seven rows are checked whether or not they would be laid out on screen.
		for (int i = 0; i < 7; i++) {
			View row = list.getAdapter().getView(i, null, list);
			states.append(text(row, R.id.order_detail_id)).append(text(row, R.id.tv_nopay)).append(' ');
		}
		// Newest id first; each entry is the id directly followed by its state text and one space,
		// including a trailing space after the last entry.
		assertEquals("50007等待处理 50006等待处理 50005等待服务 50004等待评价 50003现已退单 50002交易取消 50001交易成功 ",
				states.toString());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("人民广场", text(row, R.id.tv_address));
		assertEquals("标准洗车", text(row, R.id.tv_work));
		assertEquals("沪A12345", text(row, R.id.tv_carnum));
		assertEquals("2024-05-23 10:00:00", text(row, R.id.tv_date));

		// Position 3 is order 50004 in the expected string above, so the started OrderInfoActivity
		// must carry 50004 as its order extra.
		list.performItemClick(row, 3, 3);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("50004", details.getStringExtra("order"));
		// Both row buttons live on the view built for position 3, so each intent carries that
		// row's order. btn2 sends the whole Order serialized in a Bundle under bundle/order
		// instead of a plain string extra.
		row.findViewById(R.id.order_detail_btn1).performClick();
		assertEquals("50004", shadowOf(main).getNextStartedActivity().getStringExtra("order"));
		row.findViewById(R.id.order_detail_btn2).performClick();
		Intent advice = shadowOf(main).getNextStartedActivity();
		assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
		Bundle bundle = advice.getBundleExtra("bundle");
		assertEquals("50004", ((Order) bundle.getSerializable("order")).getOrderId());
	}

	@Test
	public void ordersAreFetchedAfterALoginThatFollowsAnAbandonedOne() {
		ListView list = orderTab();
		// The first pause and resume happen while logged out. The test expects the cycle after
		// login to still fetch all seven orders, so an earlier resume without a user must not
		// block later fetches.
		controller.pause().resume();
		AppTestSupport.login("13800000000", "123456");
		controller.pause().resume();
		AppTestSupport.settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void aCustomerWithoutOrdersIsOfferedToOrder() {
		// Logging in before orderTab() builds the tab for a customer with no orders. The prompt
		// then switches to the ordering text and button, and the list is INVISIBLE, not GONE.
		AppTestSupport.login("13900000000", "654321");
		ListView list = orderTab();
		View prompt = ((View) list.getParent()).findViewById(R.id.ll_login);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals("亲，请先去下单，谢谢", text(prompt, R.id.tv_name));
		assertEquals("点击下单", text(prompt, R.id.btn_submit));
		prompt.findViewById(R.id.btn_submit).performClick();
		assertEquals(CarWashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
