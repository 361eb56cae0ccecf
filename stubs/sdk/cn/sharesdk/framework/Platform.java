// Stand-in for ShareSDK's Platform (one share / sign-in service such as QQ or Wechat). The
// outside services cannot be had, so each action succeeds at once: share() reports
// onComplete(this, ACTION_SHARE, empty map), showUser() reports onComplete(this, ACTION_USER_INFOR,
// profile) with the keys "nickname", "gender" ("男" or "女") and "headimage" (a URL) taken from
// the settings in /sharesdk.properties. Reports reach the listener on the main thread, after the
// call returns; without a listener nothing is reported.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static Properties settings;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", setting("nickname"));
		profile.put("gender", setting("gender"));
		String head = setting("headimage");
		if (head != null && !head.startsWith("http://") && !head.startsWith("https://")) {
			String root = System.getProperty("le.server", "http://127.0.0.1:8080/");
			head = (root.endsWith("/") ? root : root + "/") + head;
		}
		profile.put("headimage", head);
		report(ACTION_USER_INFOR, profile);
	}

	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener told = listener;
		if (told == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				told.onComplete(Platform.this, action, res);
			}
		});
	}

	private String setting(String key) {
		String value = System.getProperty("sharesdk." + name + "." + key);
		if (value == null) {
			value = settings().getProperty("sharesdk." + name + "." + key);
		}
		if (value == null) {
			value = System.getProperty("sharesdk." + key);
		}
		if (value == null) {
			value = settings().getProperty("sharesdk." + key);
		}
		return value;
	}

	private static synchronized Properties settings() {
		if (settings == null) {
			settings = new Properties();
			try {
				InputStream in = Platform.class.getResourceAsStream("/sharesdk.properties");
				if (in != null) {
					settings.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return settings;
	}

	/**
	 * What to share: title, text, picture URL, link and title link.
	 */
	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private String titleUrl;

		public ShareParams() {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

	}
}
