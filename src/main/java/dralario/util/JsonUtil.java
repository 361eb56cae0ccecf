package dralario.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

	/** Parses json into the type of the token, e.g. new TypeToken&lt;List&lt;City&gt;&gt;(){}. */
	public static <T> T jsonToList(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}

	public static String objetcToJson(Object object) {
		return new Gson().toJson(object);
	}

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
