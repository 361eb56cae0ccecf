/*
 * Collects free-text feedback and sends it to the server together with the stored user's customer
 * id. The submit button runs CustomerOpinion, which rejects empty text with a toast. The reply
 * handler shows the server's message and closes the screen. After a network failure the screen
 * stays open, so the text can be sent again.
 */
package com.fenrino.android_le.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends BaseActivity implements OnClickListener{
	private Context context;
	private TextView title;
	private LinearLayout lay_back;
	private Order order;
	private Button btn_submit;
	private EditText edit_advice;

	/**
	 * Any reply with what equal to 1000000 closes the screen after showing its message, whatever
	 * its status value.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1000000){
				JSONObject jsonObject = (JSONObject) msg.obj;
				TLUtil.showToast(context, jsonObject.getString("message"));
				finish();
			}else{
				TLUtil.showToast(context, "请检查网络");
			}
				
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		context = this;
		initView();
	}
	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edit_advice = (EditText) findViewById(R.id.edit_advice);
		btn_submit.setOnClickListener(this);
		title.setText("意见和反馈");
	}
	private void CustomerOpinion() {
		try {
			// Only the exact empty string is refused, so text made of spaces alone is still sent.
			if(!edit_advice.getText().toString().equals("")){
				// The user is read from shared preferences under "user". The JSON body carries
				// customerId and opinion and is sent URL-encoded as the "json" parameter. Any
				// exception while building or sending is caught and no message is shown.
				User user = SharePreferenceUtils.getSharePerfence("user", User.class);
				JSONObject jsonObject = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				jsonObject.put("customerId", user.getCustomerId());
				jsonObject.put("opinion", edit_advice.getText().toString());
				map.put("json", URLEncoder.encode(jsonObject.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(AdviceActivity.this, handler, null, map, Constans.CUSTOMEROPINON);
			}else{
				TLUtil.showToast(context, "请填写反馈内容");
			}
		}catch (Exception e){
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_submit:
			CustomerOpinion();
			break;
		}
	}

}
