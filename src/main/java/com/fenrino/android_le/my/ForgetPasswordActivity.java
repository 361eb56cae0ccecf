/*
 * Final step of the password reset: receives the phone number and verification code from the
 * previous screen as intent extras, lets the user type a new password twice, and submits it. A
 * submit tap runs forget, which validates with checkInput and then sends mobile, code and
 * newPassword as URL-encoded JSON under the "json" parameter. The handler shows a success toast
 * and closes the screen, or shows the server's message.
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

import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置修改密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private EditText tv_newpwd, tv_okpwd;
	private TextView tv_userphone;
	private LinearLayout lay_back;
	private TextView title;
	private Button btn_submit;
	/**
	 * Both are read from intent extras in onCreate and sent unchanged; either is null if its extra
	 * is absent.
	 */
	private String username,code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		context=this;
		username=getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		
		initView();
	}
	private void initView() {
		
		lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("忘记密码");
		tv_userphone = (TextView)findViewById(R.id.tv_phone);
		// The phone number is only displayed here; the value sent is the username field, not this
		// view's text.
		tv_userphone.setText(username);
		tv_newpwd = (EditText)findViewById(R.id.tv_newpwd);
		tv_okpwd = (EditText)findViewById(R.id.tv_okpwd);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
	}
	/**
	 * 修改密码结果接收
	 */
	private Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			try
			{
				// Same convention as the other screens: 1000000 marks a delivered response,
				// anything else is shown as a network problem.
				if (msg.what == 1000000)
				{
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1)
					{
						TLUtil.showToast(context, "修改成功");
						// On success the screen closes, returning to whatever activity is below
						// it.
						finish();
					}
					else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}
				else
				{
					TLUtil.showToast(ForgetPasswordActivity.this, "请检查网络");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	};
	
	
	public void forget()
	{
		// Validation runs first; a non-null message stops the request and is shown as a toast.
		String error = checkInput();
		try
		{
			if (error != null)
			{
				TLUtil.showToast(this, error);
			}
			else{
				
				
				// Trimmed, so leading and trailing spaces never become part of the password;
				// checkInput compares trimmed values the same way.
				String newpwd = tv_newpwd.getText().toString().trim();
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				json.put("code", code);
				json.put("newPassword", newpwd);
				// The JSON text is URL-encoded as UTF-8 before going into the map; an encoding
				// exception falls to the catch below.
				map.put("json", URLEncoder.encode(json.toJSONString(),"utf-8"));
				HttpUtil.sendHttp(this, handler, null, map, Constans.GETPASSWORD);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 校验输入是否规范
	 */
	public String checkInput()
	{
		// Checks run in order and only the first failure is returned; for example, both fields
		// empty yields only the "enter password" message. Null means every check passed.
		String error = null;
		if ("".equals(tv_newpwd.getText().toString().trim()))
		{
			error = "请输入密码";
			
		}
		else if ("".equals(tv_okpwd.getText().toString().trim()))
		{
			error = "请输入确认密码";
			
		}
		else if (!tv_newpwd.getText().toString().trim().equals(tv_okpwd.getText().toString().trim()))
		{
			
			// The comparison uses trimmed text, so "abc " and "abc" count as matching.
			error = "两次输入密码的密码不一致,请重新输入";
		}
		return error;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				forget();
				break;
			case R.id.lay_back:
	            finish();
	            break;
	                
			default:
				break;
		}
	}
}
