// Stand-in for the JPush SDK entry point cn.jpush.android.api.JPushInterface.
// Push cannot be had here: it accepts the calls FApplication makes and does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
