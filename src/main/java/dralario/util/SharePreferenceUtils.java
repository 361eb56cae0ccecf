package dralario.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's one preference file. Objects are kept as JSON text (Gson), so getString of a key
 * saved with saveSharePerfence gives that text.
 */
public class SharePreferenceUtils {
	private static final String FILE_NAME = "le_share";
	private static Context mContext;
	private static SharedPreferences sp;

	public static void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveSharePerfence(String key, Object object) {
		putString(key, new Gson().toJson(object));
	}

	/** The object saved under key, or null when nothing is saved. */
	public static <T> T getSharePerfence(String key, Class<T> clazz) {
		String json = sp.getString(key, null);
		if (json == null || json.length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, clazz);
	}

	public static <T> T getObject(String key, Class<T> clazz) {
		return getSharePerfence(key, clazz);
	}

	/** The text saved under key, "" when nothing is saved. */
	public static String getString(String key) {
		return sp.getString(key, "");
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
