/*
 * First step of the password reset: collects a phone number, asks the server to send a
 * verification code, then verifies phone plus code before opening ForgetPasswordActivity. A tap on
 * tv_code calls code, and on success codehandler starts a 60-second TimeCount that relabels
 * tv_code and clears isRegister so further taps are ignored until it finishes. Submit calls
 * forget, which stores the trimmed phone and code in fields and posts them. The handler then
 * passes those same field values on as the "phone" and "code" extras and closes this screen.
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
 * 找回密码第一次输入手机号码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private EditText edit_userphone,tv_usercode;
	private LinearLayout lay_back;
	private TextView title;
	private Button btn_submit;
	private TextView  tv_code;
	/**
	 * Set only in forget and read by the verification handler, so the extras carry exactly the
	 * values that were sent in the request.
	 */
	private String username, code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		context=this;
		initView();
	}
	private void initView() {
		
		lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("忘记密码");
		
		tv_code = (TextView)findViewById(R.id.tv_code);
		tv_code.setText("获取验证码");
        tv_code.setOnClickListener(this);
		edit_userphone = (EditText)findViewById(R.id.edit_userphone);
		tv_usercode = (EditText)findViewById(R.id.tv_usercode);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
	}
	
	/**
	 * 验证码接收
	 */
	private Handler codehandler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			try
			{
				if (msg.what == 1000000)
				{
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1)
					{
						// The countdown starts only after the server confirms the code was sent:
						// 60000 ms total with a tick every 1000 ms, so the label counts down about
						// one second per tick.
						new TimeCount(60000, 1000).start();
						TLUtil.showToast(context, "验证码已发送...");
						
						
					}
					else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}
				else
				{
					TLUtil.showToast(ForgetPwdActivity.this, "请检查网络");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Gate for tv_code taps: true at start, set false by every countdown tick, restored to true in
	 * onFinish.
	 */
	private boolean isRegister=true;
	@SuppressLint("NewApi")
	public void code()
	{
		try
		{
			// This local shadows the username field, so the field is left unchanged here and is
			// set only in forget.
			String username = edit_userphone.getText().toString().trim();
			// Only emptiness is checked; the number's format is left to the server.
			if(username.isEmpty()){
				TLUtil.showToast(this, "请输入手机号");
			}else{
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				// The JSON text is URL-encoded as UTF-8 before sending, as in the other requests.
				map.put("json", URLEncoder.encode(json.toJSONString(),"utf-8"));
				HttpUtil.sendHttp(this, codehandler, "获取验证码中", map, Constans.CODE);
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 验证码校验结果接收
	 */
	private Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			try
			{
				if (msg.what == 1000000)
				{
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1)
					{
						// Forwards the phone and code fields that were just verified; finish
						// removes this screen, so Back from the next screen does not return here.
						Intent i=new Intent();
	                    i.setClass(context, ForgetPasswordActivity.class);
	                    i.putExtra("phone", username);
	                    i.putExtra("code", code);
	                    startActivity(i);
	                    finish();
					}
					else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}
				else
				{
					TLUtil.showToast(ForgetPwdActivity.this, "请检查网络");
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
		String error = checkInput();
		try
		{
			if (error != null)
			{
				TLUtil.showToast(this, error);
			}
			else{
				
				// Stored in fields rather than locals because the handler reads them when the
				// response arrives.
				username = edit_userphone.getText().toString().trim();
				code = tv_usercode.getText().toString().trim();
				
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("mobile", username);
				json.put("code", code);
				
				
				map.put("json", URLEncoder.encode(json.toJSONString(),"utf-8"));
				HttpUtil.sendHttp(this, handler, null, map, Constans.FINDPASSWORD);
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
		// Returns the first failing check, or null when both fields are filled.
		String error = null;
		if ("".equals(edit_userphone.getText().toString().trim()))
		{
			error = "请输入账号";
			
		}
		else if ("".equals(tv_usercode.getText().toString().trim()))
		{
			
			error = "请输入验证码";
		}
		return error;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			forget();
			break;
		case R.id.tv_code:
			// While a countdown runs the tap is ignored; a tap made while a request is still
			// pending goes through, because isRegister only turns false at the first tick.
			if(isRegister){
				code();
			}
			break;
		case R.id.lay_back:
            finish();
            break;
                
		default:
			break;
		}
	}
	
    /**
     * Inner class so that its callbacks can update the activity's tv_code view and isRegister flag
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        
        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {// 计时完毕时触发
        	// Re-enables taps and restores the original label and colour.
        	isRegister = true;
            tv_code.setText("获取验证码");
            tv_code.setTextColor(Color.BLACK);
        }
        
        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        	isRegister = false;
            // Integer division drops the remainder, for example 42500 ms shows as "42秒".
            tv_code.setText(millisUntilFinished / 1000 + "秒");
            tv_code.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
