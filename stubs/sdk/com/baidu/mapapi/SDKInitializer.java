// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map needs no key or engine, so
// initialize accepts the context and has nothing else to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
