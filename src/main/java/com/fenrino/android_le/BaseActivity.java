package com.fenrino.android_le;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities: each one registers itself with the application, so that
 * FApplication.exit() can finish them all.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FApplication.getInstance().addActivity(this);
	}
}
