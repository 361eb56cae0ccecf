/*
 * Shows the about screen: onCreate inflates the layout and initView wires the back bar and the
 * user-agreement row to onClick, filling the version line from this app's own PackageInfo. The
 * back bar closes the screen, and the agreement row opens UserprotocolActivity.
 */
package com.fenrino.android_le.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;

/**
 * 关于我们：版本号和用户协议入口
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView title, tv_version;
	private RelativeLayout rl_userprotocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("关于我们");
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号：" + getVersionName());
		rl_userprotocol = (RelativeLayout) findViewById(R.id.rl_userprotocol);
		rl_userprotocol.setOnClickListener(this);
	}

	/**
	 * Reads versionName of this app's own package. If the lookup throws NameNotFoundException, the
	 * trace is printed and the empty string is returned, so the line shows only the 版本号： prefix.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.rl_userprotocol:
			Intent intent = new Intent(this, UserprotocolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
