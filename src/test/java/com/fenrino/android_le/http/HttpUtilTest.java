/*
 * Calls HttpUtil's two request methods from a bare Activity and checks the loading dialog and the
 * message codes that arrive on a main-looper Handler. The handler records each Message.what in
 * answers in arrival order, so a test reads both how many replies came and their codes. The second
 * test also points the JVM's HTTP proxy at a closed local port to make a screen's request fail.
 */
package com.fenrino.android_le.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.city.SelectCityActivity;
import com.fenrino.android_le.http.util.Constans;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dralario.view.LoadingDialog;

/** J42 the loading dialog while a request runs; what a failed request gives. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	/**
	 * Filled on the main looper by handler. JUnit creates a new instance for each test method, so
	 * every test starts with an empty list.
	 */
	private final List<Integer> answers = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(msg.what);
		}
	};
	private Activity screen;

	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loadingDialogWhileARequestRunsOnlyForSendHttp() {
		HttpUtil.sendHttp(screen, handler, "加载中", new HashMap<>(), Constans.CITYLIST);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof LoadingDialog);
		assertTrue(d.isShowing());
		assertFalse(shadowOf(d).isCancelable());
		// The cast and the indexes assume a fixed layout: the first child of the dialog's content
		// root holds the message text as its second child.
		ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("加载中", ((TextView) content.getChildAt(1)).getText().toString());
		AppTestSupport.settle();
		// The dialog must still be showing until the reply is handled, and must be dismissed once
		// settle() has run.
		assertFalse(d.isShowing());
		HttpUtil.sendHttpNoDialog(screen, handler, "加载中", new HashMap<>(), Constans.CITYLIST);
		// sendHttpNoDialog shows no dialog of its own, so the latest dialog is still the one from
		// the first call.
		assertSame(d, ShadowDialog.getLatestDialog());
		AppTestSupport.settle();
		// Both calls reach the handler with the same what code, in call order.
		assertEquals(List.of(1000000, 1000000), answers);
	}

	@Test
	public void unknownMethodOrUnreachableServerIsNoAnswerAndTheScreenSaysSo() throws IOException {
		// An unknown method name still yields exactly one message, with a code other than the one
		// the successful calls gave, and the dialog is closed.
		HttpUtil.sendHttp(screen, handler, "", new HashMap<>(), "noSuchMethod");
		AppTestSupport.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, answers.size());
		assertTrue(answers.get(0) != 1000000);
		// The server cannot be reached: every request goes through a proxy port nothing listens on.
		int port;
		// Port 0 lets the system pick a free port. try-with-resources closes the socket before the
		// proxy properties are set, so nothing is listening on that port afterwards.
		try (ServerSocket dead = new ServerSocket(0)) {
			port = dead.getLocalPort();
		}
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
		// An empty nonProxyHosts makes the proxy apply to loopback hosts too, which Java's default
		// exemption list would otherwise bypass.
		System.setProperty("http.nonProxyHosts", "");
		try {
			Robolectric.buildActivity(SelectCityActivity.class).setup();
			AppTestSupport.settle();
			assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"})
				System.clearProperty(key);
		}
	}
}
