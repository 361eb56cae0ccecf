/*
 * Tests the parking-place screen CarPositionActivity2, and in two tests CarPositionActivity too,
 * with the seed customer logged in on fresh data. A place is either taken from the saved list or,
 * after the first tv_customer tap, set on the MapView. Its text is geocoded and checked against
 * the server's service areas, and the verdict shows in tv_remind. confirm() adds the detail line
 * and reads the returned "address" extra. A later start, or CommonAddressActivityTest.ask, shows
 * what was saved.
 */
package com.fenrino.android_le.carwash;

import static com.fenrino.android_le.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.CommonAddressActivityTest;
import com.fenrino.android_le.my.entity.Adress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J15: the parking place, from the saved addresses or on the map, checked against the server's areas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CarPositionActivity2Test {
	/**
	 * The two tv_remind verdicts: inside the service area, and no service in this area.
	 */
	private static final String INSIDE = "在服务范围内", OUTSIDE = "此地区暂时无法提供服务";
	private Activity screen;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	/**
	 * Every test gets a fresh server, a logged-in customer and an open screen.
	 */
	@Before
	public void open() {
		AppTestSupport.freshServer();
		AppTestSupport.login("13800000000", "123456");
		screen = start();
	}

	private static Activity start() {
		return start(CarPositionActivity2.class);
	}

	/** The screen, or its first version, which works the same way. */
	private static Activity start(Class<? extends Activity> type) {
		Activity s = Robolectric.buildActivity(type).setup().get();
		settle();
		return s;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Settling after each click lets any reply the click set off arrive before the next check.
	 */
	private void click(int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	private void type(String s) {
		((EditText) screen.findViewById(R.id.edit_carposition)).setText(s);
		settle();
	}

	/** Ends the choice with the detail line; returns the address handed back. */
	private String confirm(String detail) {
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_detail).getVisibility());
		((EditText) screen.findViewById(R.id.edit_addressDetail)).setText(detail);
		click(R.id.tv_customer);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getStringExtra("address");
	}

	private static ListView saved(Activity s) {
		return s.findViewById(R.id.list_usuaddress);
	}

	@Test
	public void aSavedAddressSkipsTheMap() {
		assertEquals(1, saved(screen).getCount());
		shadowOf(saved(screen)).performItemClick(0);
		assertEquals("人民广场 确定", text(R.id.edit_carposition) + " " + text(R.id.tv_customer));
		assertEquals("人民广场,地下车库B2", confirm("地下车库B2"));
		assertEquals(1, saved(start()).getCount());
	}

	@Test
	public void theMapCentreOrATypedAddressInsideTheAreas() {
		// The first tap shows the map centred on the current position, whose reverse-geocoded
		// address is inside an area.
		click(R.id.tv_customer);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_map).getVisibility());
		assertEquals("上海市黄浦区西藏中路320号 " + INSIDE, text(R.id.edit_carposition) + " " + text(R.id.tv_remind));
		ListView nearby = screen.findViewById(R.id.list_address);
		assertTrue(nearby.getCount() > 1);

		// Typed text is geocoded in the city found at the position: a place out in 虹桥 is refused.
		click(R.id.edit_carposition);
		type("虹桥枢纽");
		assertEquals(OUTSIDE, text(R.id.tv_remind));
		click(R.id.tv_customer);
		assertEquals("目前地点不在服务范围内,我们正在竭力开通服务范围", ShadowToast.getTextOfLatestToast());
		type("外滩观光");
		assertEquals(INSIDE, text(R.id.tv_remind));

		// Panning to 杭州 reverse-geocodes the centre.
		((MapView) screen.findViewById(R.id.mapview)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2770, 120.1650)));
		settle();
		assertEquals("杭州市拱墅区中山北路580号 " + OUTSIDE, text(R.id.edit_carposition) + " " + text(R.id.tv_remind));

		// Back to the position, then a nearby place from the list.
		click(R.id.iv_tolocation);
		// Advances the main looper clock by a second so any delayed task set off by the locate tap
		// runs before settling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		assertEquals("上海市黄浦区西藏中路320号 " + INSIDE, text(R.id.edit_carposition) + " " + text(R.id.tv_remind));
		assertEquals("南京东路停车场", ((TextView) nearby.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		// Row 1 is the named nearby place checked just above. Picking it moves the box to that
		// place's address.
		nearby.performItemClick(nearby.getChildAt(1), 1, 1);
		settle();
		assertEquals("上海市黄浦区南京东路188号 " + INSIDE, text(R.id.edit_carposition) + " " + text(R.id.tv_remind));
		click(R.id.tv_customer);
		assertEquals("上海市黄浦区南京东路188号,3号楼", confirm("3号楼"));
		// The confirmed map place is saved as a second address, stored without the detail line.
		ListView again = saved(start());
		assertEquals(2, again.getCount());
		assertEquals("上海市黄浦区南京东路188号", ((Adress) again.getItemAtPosition(1)).getAddressName());
	}

	/** A point pinned on the map is saved as pinned, not moved to the place its address names. */
	@Test
	public void aPinnedPointIsSavedWhereItIs() throws Exception {
		// Each round resets the server so the address added by confirm() is always at index 1,
		// after the seed one. The expected latitude prints as 31.231, without the trailing zero of
		// 31.2310.
		for (Class<? extends Activity> type : new Class[] {CarPositionActivity2.class, CarPositionActivity.class}) {
			AppTestSupport.freshServer();
			screen = start(type);
			click(R.id.edit_carposition);
			((MapView) screen.findViewById(R.id.mapview)).getMap()
					.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2310, 121.4745)));
			settle();
			assertEquals("上海市黄浦区西藏中路320号 " + INSIDE, text(R.id.edit_carposition) + " " + text(R.id.tv_remind));
			click(R.id.tv_customer);
			confirm("");
			// Reads the saved-address list from the server; index 0 is the seed entry.
			JSONObject saved = CommonAddressActivityTest.ask(Constans.ADRESS).getJSONObject(1);
			assertEquals(type.getName(), "31.231 121.4745", saved.getString("latitude") + " " + saved.getString("longitude"));
		}
	}

	/** An emptied box is refused at the end; a plus or percent sign typed in it is saved as typed. */
	@Test
	public void theAddressAsTyped() throws Exception {
		// On both screen classes, an emptied box is refused by toast at the end and the screen
		// stays open.
		for (Class<? extends Activity> type : new Class[] {CarPositionActivity2.class, CarPositionActivity.class}) {
			screen = start(type);
			click(R.id.tv_customer);
			type("");
			click(R.id.tv_customer);
			click(R.id.tv_customer);
			assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		}
		screen = start(CarPositionActivity2.class);
		click(R.id.tv_customer);
		screen.findViewById(R.id.edit_carposition).requestFocus();
		// The plus and percent signs come back in the result and are stored on the server exactly
		// as typed.
		type("西藏中路320号+1 100%");
		click(R.id.tv_customer);
		assertEquals("西藏中路320号+1 100%,", confirm(""));
		assertEquals("西藏中路320号+1 100%", CommonAddressActivityTest.ask(Constans.ADRESS).getJSONObject(1).getString("address"));
	}
}
