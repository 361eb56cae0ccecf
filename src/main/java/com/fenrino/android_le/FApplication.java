/*
 * Process-wide setup and helpers. onCreate stores the singleton, initializes SharePreferenceUtils,
 * resets the "PopWindow" flag read by MainActivity, creates the HTTP request queue and starts the
 * JPush and Baidu map SDKs. The class also keeps a list of activities that exit() closes, and it
 * tracks the version code to decide whether the welcome guide should appear.
 */
package com.fenrino.android_le;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import dralario.util.SharePreferenceUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.fenrino.android_le.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class FApplication extends Application {
	private static final String WELCOME_GUIDE = "welcome_guide";
	public List<Activity> mList = new ArrayList<Activity>();

	private static FApplication mInstance;

	public void onCreate() {

		super.onCreate();
		mInstance = this;

		SharePreferenceUtils.init(getInstance());
		SharedPreferences preferences = getSharedPreferences("PopWindow",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		boolean bool_pop = true;
		// This runs on every process start, so an opt-out that MainActivity saved under "boolPop"
		// lasts only until the next launch.
		edit.putBoolean("boolPop", bool_pop);
		edit.commit();

		HttpUtil.getRequestQueue(getApplicationContext());

		try {

			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			SDKInitializer.initialize(this);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public static FApplication getInstance() {
		if (mInstance == null)
			mInstance = new FApplication();
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {

		try {
			// Every registered non-null activity is finished; System.exit in the finally block
			// runs even if a finish throws.
			for (Activity activity : mList) {

				if (activity != null)
					activity.finish();

			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			System.exit(0);
		}

	}

	public boolean getIsNeedWelcomeGuide() {
		int VersionCode = getInstance().getVersionCode();
		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		int last_SP_VersionCode = defaultSharedPreferences.getInt(
				WELCOME_GUIDE, -1);
		// First launch: stored -1, version 3 gives 3 > -1, so 3 is saved and true is returned. A
		// later call compares 3 > 3 and returns false.
		if (VersionCode > last_SP_VersionCode) {
			defaultSharedPreferences.edit()
					.putInt(WELCOME_GUIDE, VersionCode).commit();

			return true;
		} else {
			return false;
		}

	}

	public int getVersionCode() {
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		String packageName = getPackageName();

		try {
			// If the lookup fails, the code stays 0, which still beats the default of -1 on the
			// first call.
			versionCode = manager.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}
}
