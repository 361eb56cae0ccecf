/*
 * Signs a customer in either by phone and password or through QQ or WeChat. On the password path,
 * checkInput runs first, login posts a URL-encoded JSON body through HttpUtil, and handler parses
 * the reply, stores the User under the preference key "user" and closes the screen. On the
 * third-party path, onClick sets customerId and authorize asks ShareSDK for the platform's user
 * profile; onComplete builds a User from it, stores it under the same key and hands over to
 * Confirmation_phone. customerId must be set before authorize, because onComplete reads it when
 * the profile arrives.
 */
package com.fenrino.android_le.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.Confirmation_phone;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号+密码登录，或QQ、微信第三方登录后绑定手机号
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

	private LinearLayout lay_back;
	private TextView title, tv_register, tv_forgetpwd;
	private EditText edit_userphone, edit_userpwd;
	private Button btn_submit, btn_qq, btn_weixin;
	private Context context;
	/** 第三方登录的占位用户ID：QQ为"100"，微信为"200" */
	private String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("登录");

		edit_userphone = (EditText) findViewById(R.id.edit_userphone);
		edit_userpwd = (EditText) findViewById(R.id.edit_userpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tv_forgetpwd.setOnClickListener(this);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_submit:
			login();
			break;
		case R.id.tv_register:
			intent.setClass(this, RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forgetpwd:
			intent.setClass(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_qq:
			customerId = "100";
			authorize("QQ");
			break;
		case R.id.btn_weixin:
			customerId = "200";
			authorize("Wechat");
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// checkInput returns the first message to show, or null when both fields are filled, and
		// only in the null case is a request sent.
		String error = checkInput();
		try {
			if (error != null) {
				TLUtil.showToast(this, error);
			} else {
				String username = edit_userphone.getText().toString().trim();
				String password = edit_userpwd.getText().toString().trim();
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				json.put("password", password);
				// The whole JSON object is URL-encoded as UTF-8 and sent as a single form field
				// named json.
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(this, handler, "登陆中...", map, Constans.LOGIN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String checkInput() {
		String error = null;
		// The phone is checked before the password, so with both fields empty only 请输入手机号 is
		// shown. Because of trim, input made only of spaces counts as empty.
		if ("".equals(edit_userphone.getText().toString().trim())) {
			error = "请输入手机号";
		} else if ("".equals(edit_userpwd.getText().toString().trim())) {
			error = "请输入密码";
		}
		return error;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Only msg.what 1000000 is read as a server reply, with a JSONObject in msg.obj;
				// any other value shows the network hint.
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					// A status of 1 means success, and result then holds the user as JSON text for
					// Gson. Any other status shows the server's message text and keeps the screen
					// open.
					if (json.getIntValue("status") == 1) {
						User user = new Gson().fromJson(json.getString("result"), User.class);
						// MyInformation reads this same "user" key and closes itself when nothing
						// is stored there.
						SharePreferenceUtils.saveSharePerfence("user", user);
						TLUtil.showToast(context, "登录成功");
						finish();
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(LoginActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 第三方登录，获取用户资料
	 */
	private void authorize(String name) {
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(this, name);
		platform.setPlatformActionListener(this);
		// showUser(null) asks the platform for the signed-in account's profile. The answer arrives
		// at this activity's onComplete, onError or onCancel.
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action is handled; any other action is ignored and the screen stays
		// open.
		if (action == Platform.ACTION_USER_INFOR) {
			// This User gets only the id chosen in onClick plus nickname, gender and headimage
			// from the profile map. Its mobile stays unset, so MyInformation later shows 未绑定 until
			// a phone is bound.
			User user = new User();
			user.setCustomerId(customerId);
			user.setNickName((String) res.get("nickname"));
			user.setSex((String) res.get("gender"));
			user.setHeadImage((String) res.get("headimage"));
			SharePreferenceUtils.saveSharePerfence("user", user);
			// 第三方登录后绑定手机号
			Intent intent = new Intent(this, Confirmation_phone.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Both failure and cancel only show a toast, leaving the screen open for another try.
		TLUtil.showToast(context, "登录失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TLUtil.showToast(context, "取消登录");
	}

}
