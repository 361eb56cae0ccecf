/*
 * Registration screen that asks for a phone number, an SMS verification code and a password typed
 * twice. Tapping the code label makes code() send the phone number to Constans.CODE. On success,
 * codehandler starts a 60-second TimeCount, which clears isRegister so further taps are ignored
 * until the countdown ends. The submit button runs register(), which validates with checkInput()
 * and then posts phone, code and password to Constans.REGISTER. On success, handler saves the
 * returned User in shared preferences and closes the screen.
 */
package com.fenrino.android_le.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView title,tv_login;
	private EditText edit_userphone, edit_usercode, edit_userpassword, edit_okpassword;
	private Button btn_submit;
	private Context context;
	private TextView tv_code;
	private TimeCount time;
	/**
	 * Gate for verification-code requests; onTick sets it false and onFinish sets it back to true.
	 */
	private boolean isRegister = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		context = this;
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("注册");
		
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		edit_userphone = (EditText) findViewById(R.id.edit_userphone);
		edit_usercode = (EditText) findViewById(R.id.edit_usercode);
		edit_userpassword = (EditText) findViewById(R.id.edit_userpassword);
		edit_okpassword = (EditText) findViewById(R.id.edit_okpassword);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// 创建 TimeCount 对象，我们要点击按钮 60 秒不能点击。
		time = new TimeCount(60000, 1000);
	}

	/**
	 * 获取验证码
	 */
	@SuppressLint("NewApi")
	public void code() {
		try {
			String username = edit_userphone.getText().toString().trim();
			// An empty phone field only shows a prompt and sends no request.
			if (username == null || username.isEmpty()) {
				TLUtil.showToast(this, "请输入手机号");
			} else {
				
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				// The whole JSON body is URL-encoded as UTF-8 and sent as the single form
				// parameter "json".
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				// The reply is delivered to codehandler, not to the registration handler.
				HttpUtil.sendHttp(this, codehandler, "", map, Constans.CODE);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 注册
	 */
	public void register() {
		// Validation runs first, and only the first failing rule is reported.
		String error = checkInput();
		try {
			if (error != null) {
				TLUtil.showToast(this, error);
			} else {
				String username = edit_userphone.getText().toString().trim();
				String code = edit_usercode.getText().toString().trim();
				String password = edit_userpassword.getText().toString().trim();
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				json.put("code", code);
				json.put("password", password);
				// Same encoding as in code(): fields go into one JSON object, which is URL-encoded
				// under the key "json".
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(this, handler, "注册中...", map, Constans.REGISTER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验注册信息
	 */
	public String checkInput() {
		// Returns null when every rule passes. Rules are checked in order: phone, code, password,
		// confirmation, then equality of the two passwords. For example, a filled phone with an
		// empty code yields the code prompt, even if the passwords also differ. Values are
		// trimmed, so "abc " and "abc" count as equal.
		String error = null;

		if ("".equals(edit_userphone.getText().toString().trim())) {
			error = "请输入手机号";
		} else if ("".equals(edit_usercode.getText().toString().trim())) {
			error = "请输入验证码";
		} else if ("".equals(edit_userpassword.getText().toString().trim())) {
			error = "请输入密码";
		} else if ("".equals(edit_okpassword.getText().toString().trim())) {
			error = "请输入确认密码";
		} else if (!edit_userpassword.getText().toString().trim().equals(edit_okpassword.getText().toString().trim())) {
			error = "两次输入密码的密码不一致,请重新输入";
		}
		return error;
	}

	@Override
	public void onClick(View v) {
		// Used only by the tv_login branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_submit:
			// 注册
			register();
			break;
		case R.id.tv_code:
			// Taps during the countdown do nothing, because isRegister is false then.
			if (isRegister) {
				code();
			}
			break;
		case R.id.tv_login:
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Any other what value is reported as a network problem; the cast assumes msg.obj
				// holds a fastjson JSONObject.
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {

						Gson gson = new Gson();
						// The "result" field is parsed with Gson into a User and stored under the
						// preference key "user" before the screen closes.
						User localuser =gson.fromJson(json.getString("result").toString(), User.class);
						SharePreferenceUtils.saveSharePerfence("user", localuser);
						TLUtil.showToast(context, "注册成功");
						RegisteredActivity.this.finish();
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(RegisteredActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Handler codehandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {

						// The countdown starts only on status 1, so a rejected request leaves the
						// label tappable.
						time.start();
						TLUtil.showToast(context, json.getString("message"));
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(RegisteredActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Drives the countdown label and toggles isRegister while a code request is cooling down.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor") @Override
		public void onTick(long millisUntilFinished) {
			isRegister = false;
			// Integer division truncates, so for example 59999 ms shows "59秒".
			tv_code.setText(millisUntilFinished / 1000 + "秒");// 防止计时过程中重复点击
			tv_code.setTextColor(getResources().getColor(R.color.gray));
		}

		@SuppressLint("ResourceAsColor") @Override
		public void onFinish() {
			isRegister = true;
			tv_code.setText("获取验证码");
			tv_code.setTextColor(Color.WHITE);
		}
	}

	
	
}
