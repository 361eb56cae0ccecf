/*
 * Robolectric tests for the car screen: picking a saved car, adding and deleting cars, checking
 * plates, and building a car type through three picker screens. Before each test the fixture's
 * fresh-server step runs and the demo phone number logs in. The helpers are built to chain. open
 * starts the screen for a result. next rebuilds whichever screen was last started for a result.
 * back passes a finished screen's result to the screen that started it. In the picker test,
 * results travel back from the colour screen to the car screen, innermost first.
 */
package com.fenrino.android_le.my;

import static com.fenrino.android_le.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.GetAppCarTypeActivity;
import com.fenrino.android_le.carwash.SelectColorActivity;
import com.fenrino.android_le.carwash.SelectionModelsActivity;
import com.fenrino.android_le.carwash.bean.CarListModel;
import com.fenrino.android_le.my.entity.CommonCar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J13 my cars picked, added and deleted; J14 brand, model and colour handed up to the car screen. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDataActivityTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	/**
	 * Runs before every test, so no test depends on cars that an earlier test added or deleted.
	 */
	@Before
	public void fresh() {
		AppTestSupport.freshServer();
		AppTestSupport.login("13800000000", "123456");
	}

	/** The car screen as CarWash opens it: for a result, with the car chosen before (or none). */
	private static ActivityController<VehicleDataActivity> open(CommonCar car) {
		// A null car is still put as the "car" extra, so open(null) gives the screen no earlier
		// pick to show.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleDataActivity.class)
				.putExtra("isClick", false).putExtra("car", car);
		ActivityController<VehicleDataActivity> c = Robolectric.buildActivity(VehicleDataActivity.class, i).setup();
		// Settling after setup lets work started during creation run before the caller reads the
		// rows.
		settle();
		return c;
	}

	/** The screen from opens for a result, started with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns here, so each call reads a separate start.
		Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The child must be built from this same intent object. back later hands from.getIntent()
		// to receiveResult, which uses that intent to find the request code.
		T a = Robolectric.buildActivity(type, i).setup().get();
		settle();
		return a;
	}

	/** Hands what the finished screen from set back to the screen that started it. */
	private static void back(Activity to, Activity from) {
		// A screen that set a result but stayed open fails here instead of passing its result on.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void click(View v) {
		v.performClick();
		settle();
	}

	private static String plates(ListView list) {
		StringBuilder s = new StringBuilder();
		// Only rows that have been laid out are read, not every adapter item. Each row becomes
		// "plate type colour;", e.g. "沪A12345 朗逸 白色;".
		for (int i = 0; i < list.getChildCount(); i++)
			for (int id : new int[] {R.id.tv_carplate, R.id.tv_cartype, R.id.tv_carcolor})
				s.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == R.id.tv_carcolor ? ";" : " ");
		return s.toString();
	}

	private static void plate(Activity v, String plate) {
		((EditText) v.findViewById(R.id.edit_mycarplate)).setText(plate);
		// Tapping tv_customer submits the plate. The outcome appears as the latest toast, which
		// the tests read next.
		click(v.findViewById(R.id.tv_customer));
	}

	@Test
	public void pickAddAndDeleteMyCars() {
		VehicleDataActivity v = open(null).get();
		ListView list = v.findViewById(R.id.listView1);
		assertEquals("沪A12345 朗逸 白色;", plates(list));
		// A plain tap picks the car: the result intent carries the whole CommonCar, including its
		// type id.
		shadowOf(list).performItemClick(0);
		CommonCar car = (CommonCar) shadowOf(v).getResultIntent().getSerializableExtra("car");
		assertEquals("沪A12345 朗逸 白色 101", car.getPlate() + " " + car.getCarType() + " " + car.getColour() + " " + car.getCarTypeId());

		// Opened again with that car: its type stays, a new plate adds a car of that type on the server.
		v = open(car).get();
		list = v.findViewById(R.id.listView1);
		// The type field holds the type, two spaces, then the colour.
		assertEquals("朗逸  白色", ((TextView) v.findViewById(R.id.edit_usercartype)).getText().toString());
		plate(v, "京N8888A");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("沪A12345 朗逸 白色;京N8888A 朗逸 白色;", plates(list));

		// A long press asks first; the tap that ends the press picks nothing.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		shadowOf(list).performItemClick(1);
		// The screen still being open shows that the tap which ended the long press set no result.
		assertFalse(v.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否真的删除？？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen reloads the list, so this checks that the car is gone on the
		// server and not only from this adapter.
		assertEquals("沪A12345 朗逸 白色;", plates((ListView) open(null).get().findViewById(R.id.listView1)));
	}

	/** A delete dialog closed with the back key leaves a tap on a row picking that car. */
	@Test
	public void aRowStillPicksTheCarAfterTheDeleteDialogIsClosedWithBack() {
		VehicleDataActivity v = open(null).get();
		ListView list = v.findViewById(R.id.listView1);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Back cancels the dialog without pressing either button.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		settle();
		shadowOf(list).performItemClick(0);
		assertTrue(v.isFinishing());
		assertEquals("沪A12345", ((CommonCar) shadowOf(v).getResultIntent().getSerializableExtra("car")).getPlate());
	}

	@Test
	public void platesNeedTheirPatternAndAProvince() {
		VehicleDataActivity v = open(null).get();
		// An empty plate is refused before the type is checked. A well-formed plate with no type
		// chosen gets its own message.
		plate(v, "");
		assertEquals("请输入车牌", ShadowToast.getTextOfLatestToast());
		plate(v, "沪B12345");
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		// Picking the seeded car gives a type, so the bad plates below fail on their pattern and
		// not on the missing type.
		shadowOf((ListView) v.findViewById(R.id.listView1)).performItemClick(0);
		v = open((CommonCar) shadowOf(v).getResultIntent().getSerializableExtra("car")).get();
		// The bad plates are: one digit short, one digit long, a digit where the letter goes, a
		// first character that is not a province, and letter and province swapped.
		for (String bad : new String[] {"沪B1234", "沪B123456", "沪812345", "中B12345", "B沪12345"}) {
			plate(v, bad);
			assertEquals(bad, "请输入正确车牌号", ShadowToast.getTextOfLatestToast());
		}
		// None of the refused plates was added; only the seeded car remains.
		assertEquals(1, ((ListView) v.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void brandModelAndColourFillTheType() {
		ActivityController<VehicleDataActivity> c = open(null);
		VehicleDataActivity v = c.get();
		click(v.findViewById(R.id.rl_mycartype));
		// Stopping the screen while the picker is open, and restarting it after the results
		// return, follows the same lifecycle as on a device.
		c.pause().stop();
		SelectionModelsActivity brands = next(v, SelectionModelsActivity.class);
		ListView list = brands.findViewById(R.id.car_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			names.append(((CarListModel) list.getItemAtPosition(i)).getCarBoard()).append(' ');
		// The brands are in the pinyin order of their names, which puts 丰田 at index 6.
		assertEquals("奥迪 宝马 奔驰 本田 别克 大众 丰田 福特 吉利 马自达 日产 现代 ", names.toString());
		// The side bar jumps to the first brand of the letter touched (F: 丰田).
		View bar = brands.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is dispatched, at x 5 and at 5.5/27 of the bar's laid-out height.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5.5f / 27, 0));
		settle();
		assertEquals(6, list.getSelectedItemPosition());

		// Tapping brand 6 opens the model list for that brand for a result.
		shadowOf(list).performItemClick(6);
		GetAppCarTypeActivity types = next(brands, GetAppCarTypeActivity.class);
		ListView typeList = types.findViewById(R.id.cartypelist);
		assertEquals(2, typeList.getCount());
		assertEquals("卡罗拉", ((TextView) typeList.getChildAt(0).findViewById(R.id.tv_car_type)).getText().toString());
		shadowOf(typeList).performItemClick(0);
		SelectColorActivity colours = next(types, SelectColorActivity.class);
		ListView colourList = colours.findViewById(R.id.colorlist);
		assertEquals(9, colourList.getCount());
		// Colour index 1 is the one the type field later shows as 黑色.
		shadowOf(colourList).performItemClick(1);
		assertEquals(2, shadowOf(colours).getResultCode());
		// Results are handed back innermost first. Each back call asserts that the sending screen
		// finished, so every picker must finish once it has its child's result.
		back(types, colours);
		back(brands, types);
		back(v, brands);
		c.restart().resume();
		settle();
		assertEquals("卡罗拉  黑色", ((TextView) v.findViewById(R.id.edit_usercartype)).getText().toString());

		// The new car takes the picked model and colour, not the seeded car's.
		plate(v, "沪C54321");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("沪A12345 朗逸 白色;沪C54321 卡罗拉 黑色;", plates((ListView) v.findViewById(R.id.listView1)));
	}
}
