/*
 * Recharges the wallet from a card password. Submit checks that the password field is not blank,
 * then sends the trimmed password with the stored user's customerId as URL-encoded JSON. On status
 * 1, handler shows success and finishes, which returns to the wallet screen that re-queries the
 * balance on resume.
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

public class RechargeableCardActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout lay_back;
	private TextView title;
	private EditText edit_cardname, edit_carpwd;
	private Button btn_submit;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargeable_card);
		context = this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("充值");
		edit_cardname = (EditText) findViewById(R.id.edit_cardname);
		edit_carpwd = (EditText) findViewById(R.id.edit_carpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	public void recharge() {
		try {
			User user = SharePreferenceUtils
					.getSharePerfence("user", User.class);
			// The user is loaded before validation, so the preference read happens even when the
			// field is blank.
			String errorMessage = checkInput();

			String cardpwd = edit_carpwd
					.getText().toString().trim();
			if (errorMessage != null) {
				// The fixed text is the same message checkInput returns for its one failing case.
				TLUtil.showToast(this, "请输入充值卡密码");
			} else {
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("cardPassword", cardpwd);
				json.put("customerId", user.getCustomerId());
				map.put("json",
						URLEncoder.encode(json.toJSONString(), "utf-8"));

				// Unlike the other requests in this package, a non-null text is passed as the
				// third argument; the reply goes to handler.
				HttpUtil.sendHttp(this, handler, "获取验证码中", map, Constans.RECHARGE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Only a what value of 1000000 is read as a server reply; anything else is treated
				// as a network failure.
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						TLUtil.showToast(context, "充值成功");
						finish();
					} else {
						// On a server refusal the entered password is kept so it can be corrected.
						TLUtil.showToast(context,
								json.getString("message"));
					}
				} else {
					TLUtil.showToast(RechargeableCardActivity.this, "请检查网络");
					// The password is cleared only on a network failure.
					edit_carpwd.setText("");
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * Returns null when the trimmed card password is non-empty; whitespace-only input counts as
	 * blank.
	 */
	public String checkInput() {
		String errorMessage = null;

		if ("".equals(edit_carpwd.getText().toString().trim())) {
			errorMessage = "请输入充值卡密码";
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
			recharge();
			break;

		default:
			break;
		}

	}

}
