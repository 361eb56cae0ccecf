/*
 * Robolectric tests for the system settings screen. The first test runs with no login: each row
 * opens its screen, the agreement popup opens and closes, and the version check shows a toast. The
 * second logs in and sends feedback through the screen that the feedback row opens. open clicks a
 * row and returns the intent that Robolectric recorded for it.
 */
package com.fenrino.android_le.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;
import com.fenrino.android_le.fragment.MyTabTest;
import com.fenrino.android_le.my.AboutUsActivity;
import com.fenrino.android_le.my.AdviceActivity;
import com.fenrino.android_le.my.CustomServiceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J33 the system screen's entries (no login), J34 feedback sent from it. */
@RunWith(RobolectricTestRunner.class)
public class SystemControlActivityTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Test
	public void entriesOpenFeedbackAboutAgreementQuestionsAndCheckTheVersion() {
		// Built with no intent and, in this test, no login.
		SystemControlActivity screen = Robolectric.buildActivity(SystemControlActivity.class).setup().get();
		assertEquals(AdviceActivity.class.getName(), open(screen, R.id.rl_feedback).getComponent().getClassName());
		assertEquals(AboutUsActivity.class.getName(), open(screen, R.id.rl_aboutus).getComponent().getClassName());

		screen.findViewById(R.id.rl_userprotocol).performClick();
		// MyTabTest.popup returns the showing popup's content, or null once the popup is closed
		// (as the check at 463 relies on).
		View agreement = MyTabTest.popup(screen);
		assertEquals(View.VISIBLE, agreement.findViewById(R.id.iv_image).getVisibility());
		((View) agreement.findViewById(R.id.iv_image).getParent()).performClick();
		assertNull(MyTabTest.popup(screen));

		Intent questions = open(screen, R.id.rl_commonproblem);
		// The default given is true, so false shows that the row sets "isCustom" to false. That
		// extra makes the screen show the 常见问题 title.
		assertFalse(questions.getBooleanExtra("isCustom", true));
		CustomServiceActivity faq = Robolectric.buildActivity(CustomServiceActivity.class, questions).setup().get();
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());

		screen.findViewById(R.id.rl_versionupgrade).performClick();
		// Runs the main looper's pending work before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("此版本为最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefusedBeforeAnyRequest() {
		AppTestSupport.login("13800000000", "123456");
		SystemControlActivity system = Robolectric.buildActivity(SystemControlActivity.class).setup().get();
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, open(system, R.id.rl_feedback)).setup().get();
		advice.findViewById(R.id.btn_submit).performClick();
		// The toast is already present before settle, and the screen is still open after it. An
		// empty text is turned away without a request that could finish the screen.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle();
		assertFalse(advice.isFinishing());

		((EditText) advice.findViewById(R.id.edit_advice)).setText("师傅很准时，洗得干净。");
		advice.findViewById(R.id.btn_submit).performClick();
		AppTestSupport.settle();
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isFinishing());
	}

	private static Intent open(Activity screen, int row) {
		screen.findViewById(row).performClick();
		// Robolectric removes each intent as it is read, so every row click is read exactly once.
		return shadowOf(screen).getNextStartedActivity();
	}
}
