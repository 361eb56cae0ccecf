/*
 * Tests the on/off Switch. The shown picture is read as the drawable resource its background was
 * created from. Each click flips the state and swaps the picture. The click listener sees the new
 * state, then the change listener gets it. setYesNo changes state and picture without calling
 * either listener.
 */
package dralario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.android_hddl_framework.R;
import com.fenrino.android_le.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J41 the on/off switch. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	private static int picture(Switch s) {
		// getCreatedFromResId names the drawable resource the background was loaded from, which
		// tells the on picture from the off one.
		return shadowOf(s.getBackground()).getCreatedFromResId();
	}

	@Test
	public void clickTogglesThePictureAndTellsBothListenersSetYesNoTellsNone() {
		Switch s = new Switch(RuntimeEnvironment.getApplication(), null);
		List<String> calls = new ArrayList<>();
		s.setOnClickListener(v -> calls.add("click " + ((Switch) v).getYesNo()));
		s.setChangeListener(on -> calls.add("change " + on));
		assertEquals(R.drawable.ios7_switch_off, picture(s));
		s.performClick();
		assertEquals(R.drawable.ios7_switch_on, picture(s));
		s.performClick();
		assertEquals(R.drawable.ios7_switch_off, picture(s));
		// The click listener already reads the flipped value, and it runs before the change
		// listener on every click.
		assertEquals(List.of("click true", "change true", "click false", "change false"), calls);
		s.setYesNo(true);
		assertTrue(s.getYesNo());
		assertEquals(R.drawable.ios7_switch_on, picture(s));
		// Four calls means setYesNo added none.
		assertEquals(4, calls.size());
	}
}
