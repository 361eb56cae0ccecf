/*
 * Tests CirclePageIndicator bound to a three-page ViewPager whose pages are plain Views. filled
 * lays the indicator out at 200 by 40, draws it on a Robolectric canvas, and finds which recorded
 * circle uses FILL. The test checks that the filled circle follows the pager, that setCurrentItem
 * on the indicator moves the pager, and that page selections reach the listener set on the
 * indicator.
 */
package dralario.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.android_le.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/** J43 the circle indicator bound to a pager. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	/** The index of the circle drawn filled, of the three drawn, or -1. */
	private static int filled(CirclePageIndicator indicator) {
		Canvas canvas = new Canvas();
		// Without a layout the indicator has no size to place circles in.
		indicator.layout(0, 0, 200, 40);
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The current page is marked by one of the three circles being drawn filled, not by a
		// fourth circle drawn on top.
		assertEquals(3, drawn.getCirclePaintHistoryCount());
		for (int i = 0; i < 3; i++)
			if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL)
				return i;
		return -1;
	}

	@Test
	public void followsThePagesOfItsPagerAndPassesPageEventsOn() {
		final Context c = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(c);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(c);
				container.addView(v);
				return v;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		CirclePageIndicator indicator = new CirclePageIndicator(c);
		final List<Integer> selected = new ArrayList<>();
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		indicator.setViewPager(pager);
		assertEquals(0, filled(indicator));
		pager.setCurrentItem(2);
		assertEquals(2, filled(indicator));
		indicator.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, filled(indicator));
		// Only the two changes appear: binding at page 0 reports no selection, and both the
		// pager's change and the indicator's are passed on.
		assertEquals(List.of(2, 1), selected);
	}
}
