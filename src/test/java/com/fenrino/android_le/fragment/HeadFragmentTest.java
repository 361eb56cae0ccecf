/*
 * Robolectric tests of the Home tab that start MainActivity and take the view of the fragment on
 * pager page 0. They check the banners, weather line, mall link, city picker, customer-service
 * call and more-services screen. tap() clicks a view and takes the next activity that the current
 * `shown` screen started. open() builds that activity from the intent and makes it the new
 * `shown`. A tap after open() therefore reads what the newly opened screen started, which is how
 * the city, service and more-services tests move from screen to screen.
 */
package com.fenrino.android_le.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.activity.ToCouponsWebActivity;
import com.fenrino.android_le.city.SelectCityActivity;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.more.ServiceListActivity;
import com.fenrino.android_le.my.CustomServiceActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dralario.sortlistview.SortModel;

/** The Home tab: J3 banners, J4 weather, J5 mall, J6 cities, J7 customer service, J10 more services. */
@RunWith(RobolectricTestRunner.class)
public class HeadFragmentTest {
	/**
	 * The screen whose started intents tap() reads; it starts as MainActivity and open() replaces
	 * it.
	 */
	private Activity shown;
	/**
	 * Root view of the Home fragment, found once per test in start().
	 */
	private View head;

	@BeforeClass
	public static void up() {
		// Called once for the whole class, before any test's freshServer().
		AppTestSupport.server();
	}

	@Before
	public void start() {
		// Runs before MainActivity is built, so its setup and the settle() after it come after
		// this call.
		AppTestSupport.freshServer();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle();
		shown = home;
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + position,
		// so this finds the page-0 fragment without holding the adapter.
		head = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":0").getView();
	}

	/** Taps the view and returns the screen it asked for. */
	private Intent tap(View v, Class<?> screen) {
		v.performClick();
		// Takes and removes the next started intent. If the click started nothing, i is null and
		// the next line fails with a NullPointerException.
		Intent i = shadowOf(shown).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen the intent asks for, as the next shown screen. */
	private Activity open(Intent i, Class<? extends Activity> screen) {
		// setup() takes the activity through create, start and resume with the tapped intent, so
		// the screen sees the same extras the app passed.
		shown = Robolectric.buildActivity(screen, i).setup().get();
		AppTestSupport.settle();
		return shown;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void bannersFromTheServerOpenTheirPages() {
		ViewPager pager = head.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Only two child views are checked, though the adapter counts 3. Child i must open
		// banner/(i+1).html, so child 0 opens view/banner/1.html.
		for (int i = 0; i < 2; i++)
			assertEquals(Constans.DomainUrl + "view/banner/" + (i + 1) + ".html",
					tap(pager.getChildAt(i), ToCouponsWebActivity.class).getStringExtra("webUrl"));
	}

	@Test
	public void weatherLineAndIcon() {
		assertEquals("温度8℃~15℃", text(head.findViewById(R.id.tv_weather)));
		assertEquals("多云适合洗车", text(head.findViewById(R.id.tv_weatherDetail)));
		ImageView icon = head.findViewById(R.id.iv_weather);
		// The shadow records the resource id the drawable was built from, so this fails if any
		// other weather icon was chosen.
		assertEquals(R.drawable.overcast, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mallOpensTheServersMallPage() {
		Intent i = tap(head.findViewById(R.id.lay_cardata), ToCouponsWebActivity.class);
		assertEquals(Constans.DomainUrl + "view/mall/index.html", i.getStringExtra("webUrl"));
		// getIntExtra defaults to 0, so a missing "type" extra fails here; the glass page below
		// expects 2.
		assertEquals(1, i.getIntExtra("type", 0));
	}

	@Test
	public void citiesSortedAndSectionedByPinyinAndATapCloses() {
		Activity city = open(tap(head.findViewById(R.id.lay_area), SelectCityActivity.class), SelectCityActivity.class);
		ListView list = city.findViewById(R.id.city_list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(17, adapter.getCount());
		// Starting from "" makes the first row differ from the one before it, so its letter header
		// must show.
		String last = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// '#' sorts before 'A' in String.compareTo, but '[' sorts just after 'Z'. The swap
			// makes a '#' section pass only when it comes after every letter section.
			String letter = ((SortModel) adapter.getItem(i)).getSortLetters().replace('#', '[');
			assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
			View row = adapter.getView(i, null, list);
			// A row's letter header is visible exactly when its letter differs from the previous
			// row's letter.
			assertEquals(!letter.equals(last), row.findViewById(R.id.tv_letter).getVisibility() == View.VISIBLE);
			last = letter;
		}
		assertEquals("北京", ((SortModel) adapter.getItem(0)).getName());
		assertEquals("5号新城", ((SortModel) adapter.getItem(16)).getName());
		// Clicks position 3 with id 3; choosing any city must finish the picker.
		list.performItemClick(adapter.getView(3, null, list), 3, 3);
		assertTrue(city.isFinishing());
	}

	@Test
	public void customServiceListsQuestionsAndCalls() {
		Intent i = tap(head.findViewById(R.id.tv_customer), CustomServiceActivity.class);
		assertTrue(i.getBooleanExtra("isCustom", false));
		Activity service = open(i, CustomServiceActivity.class);
		assertEquals("客服", text(service.findViewById(R.id.tv_title)));
		ListView list = service.findViewById(R.id.listView1);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("洗车需要我到场吗？", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_question)));
		service.findViewById(R.id.tv_customer).performClick();
		// The call starts only after the dialog's positive button is pressed, so the intent is
		// read after that click and a settle().
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void moreServicesShowTheGlassPicture() {
		Intent i = tap(head.findViewById(R.id.lay_more), ServiceListActivity.class);
		assertTrue(i.getBooleanExtra("more", false));
		Activity more = open(i, ServiceListActivity.class);
		assertEquals("更多服务", text(more.findViewById(R.id.tv_title)));
		// With "more" set, the screen hides ll_more.
		assertEquals(View.GONE, more.findViewById(R.id.ll_more).getVisibility());
		Intent glass = tap(more.findViewById(R.id.more_detail_pic1), ToCouponsWebActivity.class);
		assertEquals(Constans.DomainUrl + "view/glass/index.html", glass.getStringExtra("webUrl"));
		assertEquals(2, glass.getIntExtra("type", 0));
	}
}
