/*
 * Shows a list of question entries fetched from the server and, in customer-service mode, a phone
 * button that offers to call a support line. onCreate binds the views, picks the title mode from
 * the "isCustom" intent extra, then posts a request. The response comes back on the handler, which
 * parses the "result" field into questionList and only then builds the list adapter through
 * setValue. Taps on the back area close the screen, and a tap on the phone button builds a
 * confirmation dialog from the two button helpers.
 */
package com.fenrino.android_le.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.CustomQuestion;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.adapter.CustomServiceAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout lay_back;
	private TextView tv_title;
	private TextView tv_customer;
	private ListView listview;
	private Context context;
	/**
	 * Stays null until a successful response is parsed, which is why setValue is called only from
	 * the handler.
	 */
	protected List<CustomQuestion> questionList;
	private CustomServiceAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_service);
		// Kept because the handler and the dialog callbacks need a Context after onCreate returns.
		context = this;
		initView();
		sendQuestion();
	}
	
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		lay_back = (LinearLayout)findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		listview = (ListView)findViewById(R.id.listView1);
		tv_customer = (TextView)findViewById(R.id.tv_customer);
		// A missing extra defaults to true, so the phone-button mode is the default.
		setTitltText(getIntent().getBooleanExtra("isCustom",true));
		
	}
	
	/**
	 * In the false branch no click listener is attached to tv_customer here, so its taps do not
	 * reach onClick from this setup.
	 */
	private void setTitltText(Boolean isCustom) {
		if(isCustom){
			tv_title.setText("客服");
			tv_customer.setVisibility(View.VISIBLE);
			// The text is cleared so that only the phone drawable set as background is visible.
			tv_customer.setText("");
			tv_customer.setBackgroundResource(R.drawable.phone);
			tv_customer.setOnClickListener(this);
		}else{
			tv_title.setText("常见问题");
		}
		
	}
	
	private void setValue(){
		// A new adapter is built for each successful response rather than refreshing an existing
		// one.
		adapter = new CustomServiceAdapter(context,questionList);
		listview.setAdapter(adapter);
	}
	
	private Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			try
			{
				// The handler treats what == 1000000 as a delivered response; any other value is
				// reported to the user as a network problem.
				if (msg.what == 1000000)
				{
					JSONObject json = (JSONObject) msg.obj;
					// Status 1 means success; for any other status the server's "message" text is
					// shown instead.
					if (json.getIntValue("status") == 1)
					{
						
						String quetion = json.getString("result");
						// The anonymous TypeToken subclass keeps the generic element type, so the
						// parsed list holds CustomQuestion items.
						questionList = JsonUtil
								.jsonToList(
										quetion,
										new TypeToken<List<CustomQuestion>>() {
										});
						
						setValue();

					}
					else{
						TLUtil.showToast(context, json.getString("message"));
					}
				}
				else
				{
					TLUtil.showToast(CustomServiceActivity.this, "请检查网络");
				}
			}
			catch (Exception e)
			{
				// A cast or parse failure is only printed, so questionList and the list view keep
				// their previous state.
				e.printStackTrace();
			}
			
		}
	};
	private void sendQuestion() {
		try
		{
			// The request body is an empty JSON object, sent as its JSON text under the "json"
			// parameter.
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("json", json.toJSONString());
			HttpUtil.sendHttp(context, handler, "", map, Constans.QUESTION);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_customer:
			AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("是否拨打客服？");
            // Each helper returns the builder it was given, so both buttons end up on the same
            // dialog.
            builder=setPositiveButton(builder);
            builder=setNegativeButton(builder);
            builder.create().show();
			break;
		case R.id.lay_back:
            finish();
            break;
                
		default:
			break;
		}
	}
	protected AlertDialog.Builder setNegativeButton(
			AlertDialog.Builder builder) {
		// The cancel listener does nothing because AlertDialog buttons dismiss the dialog on their
		// own.
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
	}
	protected AlertDialog.Builder setPositiveButton(
			AlertDialog.Builder builder) {
		return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intentTelephone = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + "4000000000"));
                context.startActivity(intentTelephone);
            }
        });
	}
}
