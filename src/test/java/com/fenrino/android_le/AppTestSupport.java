package com.fenrino.android_le;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.my.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

import backend.BackendServer;

/**
 * The one shared helper of the tests: starts the backend stand-in once per Robolectric sandbox,
 * points Constans at it (call {@link #server()} from a @BeforeClass, before Constans is loaded), and
 * runs the main looper until Volley has delivered every reply.
 */
public final class AppTestSupport {
	private static BackendServer server;

	private AppTestSupport() {
	}

	public static synchronized BackendServer server() {
		if (server == null) {
			// Each Robolectric sandbox loads its own copy of this class: a second one would point
			// the app at a second server, so every test must run in the same sandbox.
			if (System.getProperty("le.server") != null)
				throw new IllegalStateException("a second Robolectric sandbox: keep the tests on one configuration");
			server = BackendServer.start(0);
			System.setProperty("le.server", "http://127.0.0.1:" + server.getPort() + "/");
		}
		return server;
	}

	/** The server as the seed file has it, for a test that changes data. */
	public static BackendServer freshServer() {
		try {
			server().reset();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	/** Logs in through LoginActivity, as a user does, and waits for the answer. */
	public static void login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_userphone)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_userpwd)).setText(password);
		login.findViewById(R.id.btn_submit).performClick();
		settle();
	}

	/** Runs the main looper until no request is in flight and nothing is left to run. */
	public static void settle() {
		RequestQueue queue = HttpUtil.getRequestQueue(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = inFlight(queue) == 0 ? quiet + 1 : 0;
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int inFlight(RequestQueue queue) {
		try {
			Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			Set<?> current = (Set<?>) f.get(queue);
			synchronized (current) {
				return current.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
