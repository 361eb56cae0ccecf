package com.fenrino.android_le.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J28: the Message tab lists the news; a pull-down adds the newer ones, a drag to the end the older ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
	private MainActivity main;
	private ListView list;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void openMessageTab() {
		AppTestSupport.freshServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(3).performClick();
		AppTestSupport.settle();
		list = main.findViewById(R.id.listview);
	}

	@Test
	public void listsNewestFirstPullAddsNewerLoadMoreAddsOlder() {
		List<String> seen = titles();
		assertEquals(10, seen.size());
		assertEquals("夏季护理", seen.get(0));
		assertEquals("精致洗车", seen.get(9));
		AppTestSupport.server().addNews("洗车节", "本周洗车八折。");
		pull();
		seen = titles();
		assertEquals(11, seen.size());
		assertEquals("洗车节", seen.get(0));
		drag(400, -2600);
		seen = titles();
		assertEquals(16, seen.size());
		assertEquals("雨天提醒", seen.get(11));
		assertEquals("服务上线", seen.get(15));
	}

	/** Each pull asks for what came after the last reply: nothing new adds nothing, and no item comes twice. */
	@Test
	public void eachPullAddsOnlyWhatIsNewSinceTheLastReply() {
		pull();
		assertEquals(10, titles().size());
		assertEquals("下拉刷新", ((TextView) main.findViewById(R.id.xlistview_header_text)).getText().toString());
		AppTestSupport.server().addNews("甲", "一");
		pull();
		AppTestSupport.server().addNews("乙", "二");
		pull();
		List<String> seen = titles();
		assertEquals(12, seen.size());
		assertEquals(List.of("乙", "甲", "夏季护理"), seen.subList(0, 3));
	}

	private void pull() {
		drag(10, 900);
	}

	/** A finger put down at y = from, moved in steps to y = to and lifted, as XListView receives it. */
	private void drag(int from, int to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
		for (int i = 1; i <= 20; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20, from + (to - from) * i / 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 20, to, 0));
		AppTestSupport.settle();
	}

	/** The titles the rows show, through the list's own adapter (header and footer left out). */
	private List<String> titles() {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_message_title)).getText().toString());
		return out;
	}
}
