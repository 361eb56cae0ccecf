/*
 * Binds a phone number to the locally stored user through an SMS verification code. Tapping the
 * code text view calls code(), which posts the number to the CODE endpoint; a successful reply
 * starts a 60-second TimeCount, and isRegister blocks new requests until it ends. The submit
 * button calls login(), which posts the number and code to LOGIN. On success, handler builds a new
 * User from the server's mobile and customerId plus the nickname, sex and head image already saved
 * under "user", saves it in place of the old record, and closes the screen.
 */
package com.fenrino.android_le;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Confirmation_phone extends BaseActivity implements View.OnClickListener {

	private Context context;

	private EditText confirmation_edit_username;
	private EditText confirmation_edit_userpwd;
	private TextView confirmation_tv_forgetpwd;
	private Button confirmation_btn_submit;
	/**
	 * Shared with TimeCount: onTick sets it false on every tick and onFinish sets it back to true,
	 * so it is true only while no countdown is running.
	 */
	private boolean isRegister = true;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation_phone);
		context = this;
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		confirmation_edit_username = (EditText) findViewById(R.id.confirmation_edit_username);
		confirmation_edit_userpwd = (EditText) findViewById(R.id.confirmation_edit_userpwd);
		// 60000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 59999 ms left
		// gives 59999 / 1000 = 59.
		time = new TimeCount(60000, 1000);
		confirmation_tv_forgetpwd = (TextView) findViewById(R.id.confirmation_tv_forgetpwd);
		confirmation_tv_forgetpwd.setOnClickListener(this);

		confirmation_btn_submit = (Button) findViewById(R.id.confirmation_btn_submit);
		confirmation_btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirmation_tv_forgetpwd:

			// Taps during a running countdown do nothing, so a second code request cannot be sent.
			if (isRegister) {
				code();
			}
			break;

		case R.id.confirmation_btn_submit:

			login();

			break;

		default:
			break;
		}

	}

	public void login() {

		// Null means both fields are non-empty after trimming; otherwise the toast shows the
		// message for the missing field.
		String inputError = checkInput();
		try {
			if (inputError != null)
				TLUtil.showToast(this, inputError);
			else {

				String username = confirmation_edit_username.getText()
						.toString().trim();
				String password = confirmation_edit_userpwd.getText()
						.toString().trim();
				Log.e("Login", username);
				JSONObject json = new JSONObject();

				Map<String, Object> map = new HashMap<String, Object>();

				json.put("mobile", username);
				json.put("code", password);

				// The fastjson object is serialized, e.g. {"mobile":"…","code":"…"}, then
				// URL-encoded as UTF-8 and sent as the single form value "json"; the reply arrives
				// later on handler.
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));

				HttpUtil.sendHttp(this, handler, "登陆中...", map, Constans.LOGIN);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String checkInput() {
		String result = null;
		// The phone field is checked first, so when both fields are empty only the phone prompt is
		// returned.
		if ("".equals(confirmation_edit_username.getText().toString().trim()))
			result = "请输入手机号";
		else if ("".equals(confirmation_edit_userpwd.getText().toString()
				.trim()))
			result = "请输入验证码";

		return result;
	}

	@SuppressLint("NewApi")
	public void code() {
		try {

			String username = confirmation_edit_username.getText().toString()
					.trim();

			// trim() on toString() never gives null, so only the empty check matters here; an
			// empty number sends no request.
			if (username == null || username.isEmpty()) {
				TLUtil.showToast(this, "请输入手机号");
			} else {

				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));

				HttpUtil.sendHttp(this, codehandler, "", map, Constans.CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private Handler codehandler = new Handler() {

		public void handleMessage(Message msg) {

			try {

				// Only what == 1000000 carries a parsed JSONObject in obj; any other value shows a
				// fixed toast.
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						// The countdown starts only on status 1; the server message is shown in
						// both cases.
						time.start();
						TLUtil.showToast(context, json.getString("message"));
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(Confirmation_phone.this, "请检查网络");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Inner class, so each tick changes this activity's isRegister flag and label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {

			isRegister = true;
			confirmation_tv_forgetpwd.setText("获取验证码");
			confirmation_tv_forgetpwd.setTextColor(getResources().getColor(R.color.text_black));
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {

			isRegister = false;
			confirmation_tv_forgetpwd.setText(millisUntilFinished / 1000 + "秒");
			confirmation_tv_forgetpwd.setTextColor(getResources().getColor(R.color.text_black));

		}

	}

	/**
	 * Runs on the main thread when the LOGIN reply arrives; status 1 means the number was bound.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;

					Log.e("测试", json.toString());

					if (json.getIntValue("status") == 1) {

						User user = new User();

						User sharePerfence = SharePreferenceUtils
								.getSharePerfence("user", User.class);

						// mobile and customerId come from the server result; nickname, sex and
						// head image are copied from the user saved earlier.
						String value = json.getString("result").toString();

						Gson gson = new Gson();

						User fromJson = gson.fromJson(value, User.class);
						value = fromJson.getMobile();
						Log.e("更改用户", value);
						user.setMobile(value);

						value = fromJson.getCustomerId();
						user.setCustomerId(value);
						Log.e("更改用户", value);

						value = sharePerfence.getNickName();
						user.setNickName(value);
						Log.e("更改用户", value);

						value = sharePerfence.getSex();
						// A stored sex of "男" is written as "1" and "女" as "0"; any other value
						// leaves sex unset on the new User.
						if (value.equals("男")) {
							value = "1";
							Log.e("更改用户", value);
							user.setSex(value);
						} else if (value.equals("女")) {
							value = "0";
							Log.e("更改用户", value);
							user.setSex(value);
						}

						value = sharePerfence.getHeadImage();
						user.setHeadImage(value);
						Log.e("更改用户", value);

						// Remove, then save, so the new User replaces the old one under the same
						// "user" key.
						SharePreferenceUtils.remove("user");
						SharePreferenceUtils.saveSharePerfence("user", user);

						TLUtil.showToast(context, "用户绑定手机号码成功");
						finish();

					} else {
						TLUtil.showToast(context, json.getString("message"));
					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		};
	};

}
