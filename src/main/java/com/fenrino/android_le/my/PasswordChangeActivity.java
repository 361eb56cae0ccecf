/*
 * Changes the logged-in user's password. On submit, checkInput validates the three fields and the
 * new password's length is checked. The old and new passwords are then sent with customerId as
 * URL-encoded JSON, and handler shows the outcome, closing the screen only on status 1.
 */
package com.fenrino.android_le.my;

import android.content.Context;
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

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout lay_back;
	private TextView tv_title;
	private EditText edit_olderuserpwd, edit_newuserpwd, edit_userpwdagain;
	private Button btn_submit;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_change);
		context = this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("密码修改");
		edit_olderuserpwd = (EditText) findViewById(R.id.tv_olderuserpwd);
		edit_newuserpwd = (EditText) findViewById(R.id.tv_newuserpwd);
		edit_userpwdagain = (EditText) findViewById(R.id.tv_userpwdagain);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Validation order: checkInput first, then length. A trimmed new password of exactly 6
	 * characters passes, and 5 characters shows the length toast.
	 */
	public void changePassword() {
		String errorMessage = checkInput();
		try {
			if (errorMessage != null) {
				TLUtil.showToast(this, errorMessage);
			} else {
				if (edit_newuserpwd.getText().toString().trim().length() >= 6) {
					// The user is read from preferences only here, after validation passes.
					User user = SharePreferenceUtils
							.getSharePerfence("user", User.class);
					String olderpwd = edit_olderuserpwd
							.getText().toString().trim();
					String newpwd = edit_newuserpwd
							.getText().toString().trim();
					JSONObject json = new JSONObject();
					Map<String, Object> map = new HashMap<String, Object>();
					json.put("password", olderpwd);
					json.put("newPassword", newpwd);
					json.put("customerId", user.getCustomerId());
					map.put("json",
							URLEncoder.encode(json.toJSONString(), "utf-8"));

					// The reply goes to handler; an exception thrown here or during encoding is
					// only printed.
					HttpUtil.sendHttp(this, handler, null, map, Constans.UPDATEAPPPASSWORD);

				}else{
					TLUtil.showToast(context, "密码必须大于6位");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Any what value other than 1000000 is reported as a network failure; the server's
				// message is shown when status is not 1.
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						TLUtil.showToast(context, "修改成功");
						finish();
					} else {
						TLUtil.showToast(context, json.getString("message"));
					}
				} else {
					TLUtil.showToast(PasswordChangeActivity.this, "请检查网络");
				}

			}catch (Exception e){
				e.printStackTrace();
			}

		}

	};
	/**
	 * Returns the first problem found, checking the old, new and confirm fields and then whether
	 * they match, or null if all pass. Values are trimmed first, so "abc123 " and "abc123" count
	 * as equal.
	 */
	public String checkInput() {
		String errorMessage = null;

		if ("".equals(edit_olderuserpwd.getText().toString().trim())) {
			errorMessage = "请输入原密码";
		} else if ("".equals(edit_newuserpwd.getText().toString().trim())) {
			errorMessage = "请输入新密码";
		} else if ("".equals(edit_userpwdagain.getText().toString().trim())) {
			errorMessage = "请输入确认密码";
		} else if (!edit_newuserpwd.getText().toString().trim()
				.equals(edit_userpwdagain.getText().toString().trim())) {
			errorMessage = "两次输入密码的密码不一致,请重新输入";
		} else {
			errorMessage = null;
		}
		return errorMessage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_submit:
			changePassword();
			break;

		default:
			break;
		}
	}

}
