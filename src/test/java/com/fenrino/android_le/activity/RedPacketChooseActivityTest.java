/*
 * Builds RedPacketChooseActivity with no extras, checks its title, and taps the back layout to see
 * it finish. No reset is done, since the test reads no server data.
 */
package com.fenrino.android_le.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J40: the red-packet choice screen shows its title and Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketChooseActivityTest {
	/**
	 * Starts the server so the address property is set before the activity's classes read
	 * Constans.
	 */
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Test
	public void showsItsTitleAndBackCloses() {
		RedPacketChooseActivity screen = Robolectric.buildActivity(RedPacketChooseActivity.class).setup().get();
		assertEquals("红包选择", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		screen.findViewById(R.id.lay_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
