// Stand-in for Umeng's UmengUpdateAgent. There is no update server here: update and forceUpdate
// always find no newer version and report status 1 with a null response to the listener set
// (one for the whole app), on the main thread after the call returns; showUpdateDialog shows
// nothing.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	private static void check() {
		final UmengUpdateListener told = listener;
		if (told == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				told.onUpdateReturned(1, null);
			}
		});
	}
}
