// Stand-in for ShareSDK's entry point. initSDK accepts the context; getPlatform gives the
// platform of one of the names QQ, Wechat, WechatMoments, SinaWeibo, QZone (null for another).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
	private static final List<String> NAMES = Arrays.asList("QQ", "Wechat", "WechatMoments", "SinaWeibo", "QZone");

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (!NAMES.contains(name)) {
			return null;
		}
		return new Platform(name);
	}
}
