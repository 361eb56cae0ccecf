package com.fenrino.android_le.http.util;

import com.fenrino.android_le.entity.User;

import dralario.util.SharePreferenceUtils;

public class UserUtil {

	/** The logged-in user stored under "user", or null when nobody is logged in. */
	public static User getUser() {
		return SharePreferenceUtils.getSharePerfence("user", User.class);
	}
}
