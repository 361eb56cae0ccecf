/*
 * Lists the user's saved addresses and lets the user open one for editing, create a new one, or
 * delete one with a long press and a confirmation. The address list is fetched again in onResume,
 * so it refreshes on first display, each time the user returns from CommonAddressSelectActivity,
 * and after a delete succeeds. The service areas fetched once in onCreate are passed to that edit
 * screen; until their reply arrives, the empty list made in initView is sent instead. The adapter
 * is created before any request is made, so the reply handler always has one to fill.
 */
package com.fenrino.android_le.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.ServiceArea;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.adapter.AdressAdapter;
import com.fenrino.android_le.my.entity.Adress;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAddressActivity extends BaseActivity implements OnClickListener{
	private LinearLayout lay_back;
	private TextView title;
	private Context context;
	private TextView tv_customer;
	private ListView listView;
	private AdressAdapter adapter;
	// false only while the long-press delete dialog is open
	private boolean isOnclick = true;
	protected List<Adress> adressList;
	private List<ServiceArea> serviceAreas;
	public static final String TAG = "address";
	/**
	 * On status 1 the parsed array replaces adressList, and the adapter is cleared first, so an
	 * empty result leaves the list empty rather than showing old rows. The delete dialog reads
	 * adressList by position, so it has to match the rows the adapter shows.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject jsonObject = (JSONObject) msg.obj;
					if(jsonObject.getIntValue("status") == 1){
						String result = jsonObject.getString("result");
						adressList = JsonUtil.jsonToList(result, new TypeToken<List<Adress>>(){});
						 if(adapter != null){
							adapter.clearData();
						}
						if(adressList != null && adressList.size() != 0){
							adapter.setData(adressList);
						}
					}else{
						TLUtil.showToast(context, jsonObject.getString("message"));
					}
				}else{
					TLUtil.showToast(CommonAddressActivity.this, "请检查网络");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
				
		};
	};
	/**
	 * A successful delete shows a toast and fetches the list again, so the removed row disappears.
	 */
	private Handler delHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject jsonObject = (JSONObject) msg.obj;
					if(jsonObject.getIntValue("status") == 1){
						TLUtil.showToast(context, "删除成功");
						sendAdress();
					}else{
						TLUtil.showToast(context, jsonObject.getString("message"));
					}
				}else{
					TLUtil.showToast(CommonAddressActivity.this, "请检查网络");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
				
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_address);
		context = this;
		initView();
		setValue();
		setListener();
		// Uses the no-dialog send with an empty parameter map. Its reply only sets serviceAreas.
		queryArea();
	}
	
	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("常用地址");
		
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_customer.setVisibility(View.VISIBLE);
		tv_customer.setText("新建");
		tv_customer.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView1);
		serviceAreas = new ArrayList<ServiceArea>();
	}
	private void setValue() {
		adressList = new ArrayList<Adress>();
		adapter = new AdressAdapter(context,adressList);
		listView.setAdapter(adapter);
	}
	/**
	 * 提交请求
	 */
	private void sendAdress() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user", User.class);
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			// A user must be stored under "user". The customer id is the only field in the
			// request.
			jsonObject.put("customerId", user.getCustomerId());
			map.put("json", URLEncoder.encode(jsonObject.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handler, "保存中...", map, Constans.ADRESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}/**
	 * 提交请求
	 */
	private void delectAdress(String customerAddressId) {
		try {
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			jsonObject.put("customerAddressId", customerAddressId);
			map.put("json", URLEncoder.encode(jsonObject.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, delHandler, "保存中...", map, Constans.DELECTADRESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	private void setListener() {
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// This is set before the dialog opens because returning false below leaves the
				// long press unconsumed, so the list can still deliver an item click when the
				// finger lifts. While the flag is false, that click does nothing.
				isOnclick = false;
				final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("是否真的删除？？");
				// Cancelling the dialog without pressing a button skips both button listeners, so
				// this listener is what restores the flag in that case.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isOnclick = true;
					}
				});
				setPositiveButton(builder,position);
				setNegativeButton(builder).create().show();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the edit screen with the tapped address and the current service areas.
				if(isOnclick){
					Intent intent = new Intent();
					intent.setClass(context, CommonAddressSelectActivity.class);
					intent.putExtra("adress", (Adress)parent.getItemAtPosition(position));
					intent.putExtra("area", (Serializable)serviceAreas);
					context.startActivity(intent);
				}
			}
		});
	}
	protected AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isOnclick = true;
			}
		});
	}
	protected AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder,final int position) {
		return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position was captured when the long press happened. The delete request goes
				// out and the list is requested again straight away; delHandler requests it once
				// more on success.
				delectAdress(adressList.get(position).getCustomerAddressId());
				isOnclick = true;
				sendAdress();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_customer:
			// A new address opens the same screen as editing, but without an "adress" extra.
			Intent intent = new Intent();
			intent.setClass(context, CommonAddressSelectActivity.class);
			intent.putExtra("area", (Serializable)serviceAreas);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		sendAdress();
	}
	
	private Handler handlerQueryArea = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (1000000 == msg.what) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				// Here status is compared as the string "1", while the other handlers read it as
				// an int. Any other reply keeps the existing list.
				if ("1".equals(jsonObject.getString("status"))) {
					serviceAreas = JsonUtil.jsonToList(jsonObject.getString("result"), new TypeToken<List<ServiceArea>>() {
					});
				}
			}
		}
	};
	public void queryArea() {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpUtil.sendHttpNoDialog(context, handlerQueryArea, "", map,
				Constans.QUERYAREA);
	}

}
