/*
 * Collects a wipe-glass order form (name, phone, date-time, address, notes) and posts it as
 * URL-encoded JSON. Tapping the date field opens a time picker and a date picker. These store the
 * choice in the year-to-minute fields and write the formatted text back into that field. Submit
 * runs check, then sendWipeGlassOrder, whose reply reaches handlerWipeGlass; a successful status
 * closes the screen.
 */
package com.fenrino.android_le.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WipeGlassDetailActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout lay_back;
	private EditText et_name, et_mobile;
	private EditText et_address, et_other_content;
	private TextView tv_title;
	TextView et_date, et_time;
	private Button btn;
	Context context;
	/**
	 * These hold the last picked moment, seeded with the current time by init; month is
	 * zero-based, as Calendar gives it.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wipe_glass_detail);
		findById();
		setOnClick();
		init();
	}

	private void init() {
		tv_title.setText("擦玻璃");
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	private void setOnClick() {
		btn.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		et_date.setOnClickListener(this);
	}

	private void findById() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_date = (TextView) findViewById(R.id.et_date);
		et_address = (EditText) findViewById(R.id.et_address);
		et_other_content = (EditText) findViewById(R.id.et_other_content);
		btn = (Button) findViewById(R.id.wipe_glass_submit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_date:
				// The date dialog is shown second, so it sits above the time dialog and is
				// answered first. The field's text is only written when the time is set, using
				// whatever the date fields hold then.
				showTimeDialog();
				showDateDialog();
				break;
			case R.id.lay_back:
				finish();
				break;
			case R.id.wipe_glass_submit:
				if (check()){
					sendWipeGlassOrder();
				}
				break;
		}
	}

	private void showDateDialog() {
		new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				WipeGlassDetailActivity.this.year = year;
				WipeGlassDetailActivity.this.month = monthOfYear;
				WipeGlassDetailActivity.this.day = dayOfMonth;
			}
		}, year, month, day).show();
	}

	private void showTimeDialog() {
		// 时间选择器
		final Calendar c = Calendar.getInstance();
		TimePickerDialog tpd = new TimePickerDialog(WipeGlassDetailActivity.this,
				0, new OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
								  int minute) {
				WipeGlassDetailActivity.this.hour = hourOfDay;
				WipeGlassDetailActivity.this.minute = minute;
				// Hour and minute are zero-padded but month and day are not. For example, month 3,
				// day 7, hour 9 and minute 5 give year-4-7 09:05; month gets 1 added because
				// Calendar months start at 0.
				String hours = hour > 9 ? hour + "" : "0" + hour;
				String mimutes = minute > 9 ? minute + "" : "0" + minute;
				et_date.setText(year + "-" + (month + 1) + "-" + day
						+ " " + hours + ":"
						+ mimutes);
				et_date.setTextColor(Color.BLACK);
			}
		}, hour, minute, true);
		tpd.show();

	}

	public void sendWipeGlassOrder() {
		try {
			JSONObject object = new JSONObject();
			User user = SharePreferenceUtils
					.getSharePerfence("user", User.class);
			// A null stored user makes this call throw, which the catch below reports with the
			// network toast, and no request is sent.
			object.put("customerId", user.getCustomerId());
			object.put("name", et_name.getText().toString());
			object.put("mobile", et_mobile.getText().toString());
			// Appending :00 adds seconds to the picked text, so one ending in 09:05 is sent as
			// 09:05:00.
			object.put("serviceTime", et_date.getText().toString() + ":00");
			object.put("serviceAddress", et_address.getText().toString());
			object.put("others", et_other_content.getText().toString());
			Map<String, Object> map = new HashMap<String, Object>();
			// The JSON string is URL-encoded as UTF-8 and sent as the single json parameter, with
			// subWipeGlassOrder given to HttpUtil as the last argument.
			map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handlerWipeGlass, null, map,
					"subWipeGlassOrder");
		} catch (Exception e) {
			TLUtil.showToast(context, "网络问题");
			e.printStackTrace();
		}

	}

	/**
	 * 处理擦玻璃订单提交结果
	 */
	private Handler handlerWipeGlass = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A what of 1000000 is treated as a received reply carrying a JSONObject; any
				// other value shows the network toast, and exceptions while reading the reply are
				// only printed.
				if (1000000 == msg.what) {
					JSONObject jsonRes = (JSONObject) msg.obj;
					int status = jsonRes.getIntValue("status");
					Object result;
					// Status 1 closes the form and still shows the server's message; any other
					// status keeps the form open for another try.
					if (status == 1) {
						result = jsonRes.getString("result");
						finish();

						TLUtil.showToast(context, jsonRes.getString("message"));
					} else {
						TLUtil.showToast(context, jsonRes.getString("message"));
					}
				} else {
					TLUtil.showToast(context, "网络问题");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Fields are tested in order, and only the first blank one after trimming gets a toast; true
	 * is returned only when all four are filled, and the notes field is not checked.
	 */
	private Boolean check() {
		if (et_name.getText().toString().trim().equals("")) {
			TLUtil.showToast(context, "姓名不能为空");
		} else if (et_mobile.getText().toString().trim().equals("")) {
			TLUtil.showToast(context, "电话不能为空");
		} else if (et_date.getText().toString().trim().equals("")) {
			TLUtil.showToast(context, "时间不能为空");
		} else if (et_address.getText().toString().trim().equals("")) {
			TLUtil.showToast(context, "地址不能为空");
		} else {
			return true;
		}
		return false;
	}
}
