/*
 * Robolectric tests run as the logged-in demo customer on the My tab (menu item 4). One test adds
 * and deletes a car in VehicleDataActivity and checks the server list, the stored user and the
 * tab's count. The other opens and closes the service-flow picture. The controller is kept so that
 * main can be paused and resumed after the car screen's changes, which is when the tab's car count
 * is checked. popup() finds the picture among the window manager's views by its web_view child.
 */
package com.fenrino.android_le.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.CommonAddressActivityTest;
import com.fenrino.android_le.my.VehicleDataActivity;

import dralario.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** From the My tab of the logged-in demo customer: J13 managing my cars, J31 the service-flow picture. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	/**
	 * Kept so the test can pause and resume MainActivity after the car screen has changed the
	 * data.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void openMyTab() {
		AppTestSupport.freshServer();
		// Logs in before MainActivity is built.
		AppTestSupport.login("13800000000", "123456");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(4).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void myCarsAreListedAddedAndDeletedAndTheTabCountFollows() throws Exception {
		main.findViewById(R.id.rl_mycar).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The My tab opens the car list with isClick true; getBooleanExtra defaults to false, so a
		// missing extra fails.
		assertTrue(intent.getBooleanExtra("isClick", false));
		ActivityController<VehicleDataActivity> cars = Robolectric.buildActivity(VehicleDataActivity.class, intent).setup();
		AppTestSupport.settle();
		VehicleDataActivity screen = cars.get();
		ListView rows = screen.findViewById(R.id.listView1);
		assertEquals("沪A12345", plate(rows, 0));

		((EditText) screen.findViewById(R.id.edit_mycarplate)).setText("沪B54321");
		screen.findViewById(R.id.rl_mycartype).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		// The result is delivered between pause() and resume(), as when a picker returns, and
		// receiveResult passes the picker's request code with result code 2.
		cars.pause();
		shadowOf(screen).receiveResult(picker.intent, 2, new Intent().putExtra("carTypeId", "201")
				.putExtra("carType", "卡罗拉").putExtra("color", "黑色"));
		cars.resume();
		AppTestSupport.settle();
		// tv_customer on this screen saves the typed plate with the picked car type.
		screen.findViewById(R.id.tv_customer).performClick();
		AppTestSupport.settle();
		assertEquals("沪B54321", plate(rows, 1));
		// Index 1 is the new car, after the customer's first car at index 0.
		assertEquals("201", CommonAddressActivityTest.ask(Constans.COMMONCAR).getJSONObject(1).getString("carTypeId"));
		// The user stored in shared preferences must now count 2 cars.
		assertEquals("2", SharePreferenceUtils.getSharePerfence("user", User.class).getCarNum());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// A plain tap on a row, with isClick true, must leave the screen open.
		assertFalse(screen.isFinishing());
		CommonAddressActivityTest.longPress(rows, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("沪B54321", plate(rows, 0));
		assertEquals(1, CommonAddressActivityTest.ask(Constans.COMMONCAR).size());

		// Pausing and resuming MainActivity makes the My tab show the count of 1 that remains
		// after the delete.
		controller.pause().resume();
		assertEquals("车辆：共1辆", ((TextView) main.findViewById(R.id.tv_car)).getText().toString());
	}

	@Test
	public void theServiceFlowPictureShowsAndATapClosesIt() {
		main.findViewById(R.id.rl_servercar).performClick();
		View shown = popup(main);
		assertNotNull(shown);
		ImageView picture = shown.findViewById(R.id.iv_image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(picture.getDrawable());
		assertEquals(View.GONE, shown.findViewById(R.id.web_view).getVisibility());
		((View) picture.getParent()).performClick();
		assertNull(popup(main));
	}

	/** The picture pop-up (server_car layout) now in the activity's windows, or null. */
	public static View popup(Activity a) {
		// Looks at every view the shadow window manager holds; the first one containing web_view
		// is taken as the picture pop-up.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
			if (v.findViewById(R.id.web_view) != null)
				return v;
		return null;
	}

	private static String plate(ListView rows, int i) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_carplate)).getText().toString();
	}
}
