/*
 * Follows a service choice from CarWashActivity to ServiceListActivity and back. The intent
 * CarWashActivity starts for a result is used to build the list screen. The list's result code and
 * intent are then handed back with receiveResult, because the two activities are built separately
 * and Robolectric does not route results between them. The test checks the third menu row, its
 * suggestion popup with a WebView, and the fields the wash form fills from the returned choice.
 */
package com.fenrino.android_le.more;

import static com.fenrino.android_le.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.CarWashActivity;
import com.fenrino.android_le.http.util.Constans;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: the service chosen from the server's menus, with its suggestion picture. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void chooseAServiceAndSeeItsSuggestion() {
		// The class has no @Before, so the server data is reset inside the test itself.
		AppTestSupport.freshServer();
		CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class).setup().get();
		settle();
		wash.findViewById(R.id.rl_more).performClick();
		// getNextStartedActivityForResult keeps the request code with the intent, and
		// receiveResult below needs that same intent to match the request.
		Intent asked = shadowOf(wash).getNextStartedActivityForResult().intent;
		ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, asked).setup().get();
		settle();
		assertEquals("服务项目", text(list.getWindow().getDecorView(), R.id.tv_title));
		LinearLayout rows = list.findViewById(R.id.ll_more);
		// The server's menu gives three rows, and index 2 is the last one.
		assertEquals(3, rows.getChildCount());
		View row = rows.getChildAt(2);
		assertEquals("打蜡养护 精致洗车加全车打蜡 ¥120", text(row, R.id.tv_title) + " " + text(row, R.id.tv_memo) + " "
				+ text(row, R.id.tv_money));

		// Tapping the suggestion link opens a popup and must neither finish the list nor pick the
		// row.
		row.findViewById(R.id.tv_suggest).performClick();
		settle();
		assertFalse(list.isFinishing());
		// The popup is not part of the activity's view tree, so it is found through the
		// application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		WebView web = pop.getContentView().findViewById(R.id.web_view);
		assertEquals(Constans.ImageUrl + "upload/suggest/3.png", shadowOf(web).getLastLoadedUrl());
		// A click on the WebView inside the popup is expected to close the popup.
		web.performClick();
		assertFalse(pop.isShowing());

		// Tapping the row itself picks the service, so the list sets its result and finishes.
		row.performClick();
		assertTrue(list.isFinishing());
		shadowOf(wash).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		View form = wash.getWindow().getDecorView();
		// The form shows the chosen service's title, memo and price, and the amount to pay matches
		// the ¥120 price.
		assertEquals("打蜡养护 精致洗车加全车打蜡 ¥120 实付款: ￥120", text(form, R.id.tv_servicetitle) + " "
				+ text(form, R.id.tv_memo) + " " + text(form, R.id.tv_money) + " " + text(form, R.id.tv_usermoney));
	}
}
