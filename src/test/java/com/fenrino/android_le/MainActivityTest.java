/*
 * Drives MainActivity in Robolectric against the local backend, which is reset to its seed data
 * before each test. It checks the news and red-packet pop-ups shown on start, the five-tab footer
 * and pager kept in step, the double Back exit, and FApplication's welcome-guide check. Each start
 * settles the main looper so every Volley reply has arrived before the test asserts. ShadowDialog
 * keeps every dialog shown during a test, so the counts read through shown() grow across repeated
 * starts within one test.
 */
package com.fenrino.android_le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrino.android_le.fragment.CustomDialog;
import com.fenrino.android_le.fragment.RedPackageAlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dralario.util.DipUtil;

/** J1 start, news and red-packet pop-ups, double Back; J2 tabs and pager; J46 FApplication. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Runs before any activity class is loaded, so AppTestSupport can set the server address
	 * before Constans reads it.
	 */
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	/**
	 * Each test starts from the seed data, because one of them adds news to the server.
	 */
	@Before
	public void fresh() {
		AppTestSupport.freshServer();
	}

	/**
	 * The settle after setup lets the server's replies arrive and open their pop-ups before the
	 * caller counts them.
	 */
	private static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle();
		return a;
	}

	/**
	 * The cast cannot fail because each dialog passed isInstance first, so the unchecked warning
	 * is suppressed.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog> List<T> shown(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d))
				list.add((T) d);
		return list;
	}

	/** The text of the last pop-up of that type; ticks its box if asked, then presses OK. */
	private static String answer(Class<? extends Dialog> type, int text, int ok, boolean tick) {
		// The last match is taken because earlier starts in the same test leave their dialogs in
		// ShadowDialog's list.
		List<? extends Dialog> list = shown(type);
		Dialog d = list.get(list.size() - 1);
		assertTrue(d.isShowing());
		// The box is ticked before OK so the tick is already set when OK closes the dialog.
		if (tick)
			d.findViewById(R.id.dialog_custom_check).performClick();
		String s = ((TextView) d.findViewById(text)).getText().toString();
		d.findViewById(ok).performClick();
		assertFalse(d.isShowing());
		return s;
	}

	/**
	 * Counts through the test: the ticked news leaves one dialog, a restart adds none, added news
	 * makes two, a restart after ticking it stays at two, and a restart after onCreate makes
	 * three.
	 */
	@Test
	public void newsPopUpShowsNewestUntilTickedAgainWhenNewerOrOnTheNextAppStart() {
		start();
		// The message is laid out at the dialog's full 280dp width, less its padding.
		View message = shown(CustomDialog.class).get(0).findViewById(R.id.dialog_custom_message);
		// The width is 280dp less 16dp of padding on each side, so 248dp converted to pixels.
		assertEquals(DipUtil.dip2px(message.getContext(), 280 - 2 * 16), message.getWidth());
		assertEquals("夏季高温，建议每周洗车一次。", answer(CustomDialog.class, R.id.dialog_custom_message, R.id.dialog_custom_ok, true));
		// No user is logged in, so no red-packet pop-up appears.
		assertTrue(shown(RedPackageAlertDialog.class).isEmpty());
		start();
		assertEquals(1, shown(CustomDialog.class).size());
		AppTestSupport.server().addNews("新公告", "新的公告");
		start();
		assertEquals("新的公告", answer(CustomDialog.class, R.id.dialog_custom_message, R.id.dialog_custom_ok, true));
		start();
		assertEquals(2, shown(CustomDialog.class).size());
		// Calling onCreate again acts as a new app start, and the next start then shows the ticked
		// news again.
		RuntimeEnvironment.getApplication().onCreate();
		start();
		assertEquals(3, shown(CustomDialog.class).size());
	}

	/**
	 * The customer must be logged in for the red packet to be found. The second start shows no new
	 * red-packet dialog, so the count stays at one.
	 */
	@Test
	public void startsOnFiveTabsAndTellsANewRedPacketOnce() {
		AppTestSupport.login("13800000000", "123456");
		MainActivity a = start();
		ViewGroup footer = a.findViewById(R.id.menu_layout);
		assertEquals(5, footer.getChildCount());
		assertEquals("我的", ((TextView) footer.getChildAt(4)).getText().toString());
		assertEquals(5, ((ViewPager) a.findViewById(R.id.id_viewpager)).getAdapter().getCount());
		assertTrue(footer.getChildAt(0).isSelected());
		assertEquals("恭喜您获得10元红包", answer(RedPackageAlertDialog.class, R.id.dialog_red_package_message, R.id.dialog_red_package_ok, false));
		start();
		assertEquals(1, shown(RedPackageAlertDialog.class).size());
	}

	/**
	 * A footer click moves the pager, and a pager move changes which footer child is selected. The
	 * first Back only shows the toast, and the second finishes the activity.
	 */
	@Test
	public void footerAndPagerFollowEachOtherAndBackTwiceLeaves() {
		MainActivity a = start();
		ViewGroup footer = a.findViewById(R.id.menu_layout);
		ViewPager pager = a.findViewById(R.id.id_viewpager);
		footer.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(footer.getChildAt(1).isSelected());
		assertFalse(footer.getChildAt(3).isSelected());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	/**
	 * getIsNeedWelcomeGuide answers true once for each versionCode, so bumping versionCode in the
	 * shadow package info makes it true once more. The last check finds the started MainActivity
	 * in FApplication's mList.
	 */
	@Test
	public void welcomeGuideOncePerVersionCodeAndActivitiesRegistered() {
		FApplication app = (FApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.getIsNeedWelcomeGuide());
		assertFalse(app.getIsNeedWelcomeGuide());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		assertTrue(app.getIsNeedWelcomeGuide());
		assertFalse(app.getIsNeedWelcomeGuide());
		assertTrue(FApplication.getInstance().mList.contains(start()));
	}
}
