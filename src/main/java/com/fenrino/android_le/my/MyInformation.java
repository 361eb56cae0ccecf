/*
 * Shows the signed-in user's profile and links to password change and phone binding. onCreate
 * takes the car count from the "carNum" extra and binds the views. Each onResume reloads the User
 * stored under "user" and refills the views through setValue. With no stored user, the screen
 * closes itself.
 */
package com.fenrino.android_le.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dralario.util.ImageLoaderDisplay;
import dralario.util.SharePreferenceUtils;
import dralario.view.RoundImageView;

import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.Confirmation_phone;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.util.Constans;

/**
 * 个人信息：头像、昵称、手机号、车辆数，修改密码和绑定手机的入口
 */
public class MyInformation extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView title;
	private RoundImageView iv_userImage;
	private TextView tv_username, tv_userphone, tv_car, tv_phone;
	private RelativeLayout rl_password, rl_phone;
	private Context context;
	private String carNum;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		context = this;
		// carNum may be absent from the Intent, in which case setValue shows 共0辆.
		carNum = getIntent().getStringExtra("carNum");
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("个人信息");

		iv_userImage = (RoundImageView) findViewById(R.id.iv_userImage);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		rl_password.setOnClickListener(this);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The User is read on every resume rather than once in onCreate, so the views follow
		// whatever User is stored when the screen comes back into view.
		user = SharePreferenceUtils.getSharePerfence("user", User.class);
		if (user == null) {
			finish();
			return;
		}
		setValue();
	}

	private void setValue() {
		// QQ、微信登录的用户头像是完整地址，其他用户是服务器上的路径
		if (user.getCustomerId().equals("200") || user.getCustomerId().equals("100")) {
			ImageLoaderDisplay.displayImage(context, user.getHeadImage(), iv_userImage, R.drawable.peopleimage);
		} else {
			// For example, a stored path "a/b.png" is loaded from Constans.ImageUrl followed by
			// "a/b.png".
			ImageLoaderDisplay.displayImage(context, Constans.ImageUrl + user.getHeadImage(), iv_userImage,
					R.drawable.peopleimage);
		}
		if (user.getNickName() != null) {
			tv_username.setText(user.getNickName());
		} else {
			tv_username.setText("还没有昵称");
		}
		// A null mobile means no phone is bound yet, so the action row offers 绑定手机 instead of
		// 更换手机. Both labels lead to Confirmation_phone.
		if (user.getMobile() != null) {
			tv_userphone.setText(user.getMobile());
			tv_phone.setText("更换手机");
		} else {
			tv_userphone.setText("未绑定");
			tv_phone.setText("绑定手机");
		}
		if (carNum != null) {
			// carNum is shown exactly as passed; for example, "3" gives 共3辆.
			tv_car.setText("共" + carNum + "辆");
		} else {
			tv_car.setText("共0辆");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.rl_password:
			intent.setClass(this, PasswordChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_phone:
			intent.setClass(this, Confirmation_phone.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
