/*
 * Shows the stored user's saved cars in a list. The user can add a car from a plate field plus a
 * type and colour chosen in SelectionModelsActivity, delete a car by long press, or, when isClick
 * is false, tap a row to return that car as the activity result. Each request goes through
 * HttpUtil.sendHttp with one "json" parameter holding URL-encoded JSON. Replies arrive on three
 * Handlers: handler for the list, carHandler for saves and delHandler for deletes. A successful
 * save or delete calls sendCars again, so the list is reloaded from the server rather than edited
 * in place. The type id, type name and colour fields are shared state filled from the starting
 * Intent, the edited car or the picker's result, and are read when saving.
 */
package com.fenrino.android_le.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.SelectionModelsActivity;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.adapter.CommonCarAdapter;
import com.fenrino.android_le.my.entity.CommonCar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VehicleDataActivity extends BaseActivity implements
		View.OnClickListener {
	// 组件变量申明
	private LinearLayout lay_back;
	private TextView title, tv_customer;
	private RelativeLayout rl_mycartype;
	private EditText edit_mycarplate, edit_usercartype;
	private ListView listView;
	private Context context;

	/**
	 * Car passed in for editing; when present, setValue copies its type id, type and colour into
	 * the fields below, so a save keeps them unless a new type is picked.
	 */
	private CommonCar car;

	private LayoutInflater inflater;
	private String carImagesUrl;
	private String carTypeId;
	private String carType;
	private String color;
	/**
	 * When true, tapping a row does nothing; the value is also forwarded to
	 * SelectionModelsActivity.
	 */
	private boolean isClick;

	/**
	 * Sent as customerCarId in the save request built by sendAddCar.
	 */
	protected String customer;
	/**
	 * Row positions from the list view index into this list, so it must be the same list the
	 * adapter was last given.
	 */
	protected List<CommonCar> carList;
	private CommonCarAdapter adapter;

	/**
	 * Gate for row taps: true lets a tap return a car, and it is false while a delete dialog
	 * opened by a long press is pending.
	 */
	private boolean isLongClick = true;

	/**
	 * These are the province abbreviations a plate must contain to pass sendAddCar.
	 */
	private String[] strs = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉",
			"闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };

	/**
	 * Receives the car-list reply from sendCars; a what of 1000000 carries the parsed JSONObject
	 * in obj, and any other value only shows the network toast.
	 */
	private Handler handler = new Handler() {

		// 处理异步处理的结果
		@Override
		public void handleMessage(Message msg) {

			try {

				if (msg.what == 1000000) {

					JSONObject jsonResult = (JSONObject) msg.obj;
					// 1代表成功
					if (jsonResult.getIntValue("status") == 1) {
						String result = jsonResult.getString("result");
						// The result field is a JSON array string parsed into CommonCar objects;
						// if parsing yields null, both the cached count and the list are left
						// unchanged.
						carList = JsonUtil.jsonToList(result,
								new TypeToken<List<CommonCar>>() {
								});
						User user = SharePreferenceUtils
								.getSharePerfence("user", User.class);
						if (user != null && carList != null) {
							// Keeps the cached user's car count equal to the list just received,
							// so three cars are saved as "3".
							user.setCarNum(String.valueOf(carList.size()));
							SharePreferenceUtils.saveSharePerfence("user", user);
						}
						if (carList != null) {
							adapter.setData(carList);
						}
					} else {
						TLUtil.showToast(context,
								jsonResult.getString("message"));
					}

				} else {
					TLUtil.showToast(VehicleDataActivity.this, "请检查网络");
				}

			} catch (Exception e) {
				// Any failure, such as obj not being a JSONObject, is only logged and the screen
				// stays as it was.
				e.printStackTrace();
			}

		}

	};

	/**
	 * Receives the save reply from sendAddCar; on status 1 it shows a success toast and reloads
	 * the list through sendCars.
	 */
	private Handler carHandler = new Handler() {

		// 处理异步处理的结果
		@Override
		public void handleMessage(Message msg) {

			try {

				if (msg.what == 1000000) {

					JSONObject jsonResult = (JSONObject) msg.obj;
					// 1代表成功
					if (jsonResult.getIntValue("status") == 1) {
						CommonCar car = new CommonCar();
						car.setPlate(edit_mycarplate.getText().toString()
								.trim());
						car.setCarType(carType);
						car.setColour(color);
						car.setCarTypeId(carTypeId);
						Intent data = new Intent();
						data.putExtra("car", car);
						TLUtil.showToast(context, "添加成功");
						sendCars();
					} else {
						TLUtil.showToast(context,
								jsonResult.getString("message"));
					}

				} else {
					TLUtil.showToast(VehicleDataActivity.this, "请检查网络");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Receives the delete reply from delectCar and, on status 1, reloads the list.
	 */
	private Handler delHandler = new Handler() {

		// 处理异步处理的结果
		@Override
		public void handleMessage(Message msg) {

			try {

				if (msg.what == 1000000) {

					JSONObject jsonResult = (JSONObject) msg.obj;
					// 1代表成功
					if (jsonResult.getIntValue("status") == 1) {
						TLUtil.showToast(context, "删除成功");
						sendCars();
					} else {
						TLUtil.showToast(context,
								jsonResult.getString("message"));
					}

				} else {
					TLUtil.showToast(VehicleDataActivity.this, "请检查网络");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_data);
		context = this;
		inflater = LayoutInflater.from(this);
		// Absent extras leave these fields null; setValue may still fill them from the car extra.
		carTypeId = getIntent().getStringExtra("carTypeId");
		carType = getIntent().getStringExtra("carType");
		carImagesUrl = getIntent().getStringExtra("carImagesUrl");
		color = getIntent().getStringExtra("color");
		isClick = getIntent().getBooleanExtra("isClick", false);
		car = (CommonCar) getIntent().getSerializableExtra("car");

		// initView must run first because setValue and setListener use the views and the adapter
		// it creates.
		initView();
		setValue();
		setListener();
	}

	// 复用已有实例时重新读取传入的参数
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras; setValue is not rerun, so the
		// plate field keeps its text, while onResume, which follows, rewrites the type text from
		// carType and color.
		setIntent(intent);
		carTypeId = getIntent().getStringExtra("carTypeId");
		carType = getIntent().getStringExtra("carType");
		carImagesUrl = getIntent().getStringExtra("carImagesUrl");
		color = getIntent().getStringExtra("color");
		isClick = getIntent().getBooleanExtra("isClick", false);
		car = (CommonCar) getIntent().getSerializableExtra("car");
	}

	private void initView() {
		// 初始化组件相关属性
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("车辆资料");
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_customer.setVisibility(View.VISIBLE);
		tv_customer.setText("添加");
		tv_customer.setOnClickListener(this);
		rl_mycartype = (RelativeLayout) findViewById(R.id.rl_mycartype);
		rl_mycartype.setOnClickListener(this);
		edit_mycarplate = (EditText) findViewById(R.id.edit_mycarplate);
		edit_usercartype = (EditText) findViewById(R.id.edit_usercartype);
		listView = (ListView) findViewById(R.id.listView1);
		// The adapter starts on an empty list so the view can show before the first reply; handler
		// later passes it the loaded list.
		carList = new ArrayList<CommonCar>();
		adapter = new CommonCarAdapter(context, carList);
		listView.setAdapter(adapter);
	}

	private void setValue() {

		if (car != null) {
			// Type and colour are joined by two spaces, the same format onResume uses, so type
			// "Sedan" and colour "White" show as "Sedan  White".
			edit_usercartype.setText(car.getCarType() + "  " + car.getColour());
			edit_mycarplate.setText(car.getPlate());
			carTypeId = car.getCarTypeId();
			color = car.getColour();
			carType = car.getCarType();
		}
	}

	/**
	 * Requests the stored customer's cars, with the reply going to handler; it runs on every
	 * resume, after each successful save or delete, and right after a delete is confirmed.
	 */
	private void sendCars() {

		try {
			User user = SharePreferenceUtils.getSharePerfence("user",
					User.class);
			if (user != null) {
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("customerId", user.getCustomerId());
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(this, handler, "查询中...", map,
						Constans.COMMONCAR);
			} else {
				TLUtil.showToast(context, "请先登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks in three stages: checkInput, then the plate format, then the stored user. Each
	 * failing stage shows its own toast and sends nothing.
	 */
	private void sendAddCar() {

		String errorMessage = checkInput();
		try {
			if (errorMessage == null) {
				String plate = edit_mycarplate.getText().toString().trim();
				// 构建正则表达式对象
				Pattern p = Pattern
						.compile("[一-龥]{1}[A-Za-z]{1}[A-Za-z0-9]{5}");
				// 验证车牌格式：一个汉字、一个字母，再加五位字母或数字
				Matcher m = p.matcher(plate);
				// Example: "京A12345" matches the pattern (one CJK character, the letter A, five
				// digits) and the loop finds 京, so it is sent; "AB12345" fails the pattern, and
				// "京A1234" fails because matches() needs the whole string to fit all seven
				// positions.
				boolean istrue = false;
				// 车牌须包含省份简称
				for (int i = 0; i < strs.length; i++) {
					// The pattern allows a CJK character only in the first position, so a passing
					// plate starts with one of the listed abbreviations.
					if (plate.contains(strs[i])) {
						istrue = true;
						break;
					} else {
						istrue = false;
					}
				}

				if (m.matches() && istrue) {
					User user = SharePreferenceUtils.getSharePerfence(
							"user", User.class);
					if (user != null) {
						JSONObject json = new JSONObject();
						Map<String, Object> map = new HashMap<String, Object>();
						json.put("customerId", user.getCustomerId());
						json.put("customerCarId", customer);
						json.put("plate", plate);
						json.put("carTypeId", carTypeId);
						json.put("colour", color);
						map.put("json",
								URLEncoder.encode(json.toJSONString(), "utf-8"));
						HttpUtil.sendHttp(this, carHandler, "保存中...", map,
								Constans.UPDATECAR);
					} else {
						TLUtil.showToast(context, "请先登录");
					}
				} else {
					TLUtil.showToast(context, "请输入正确车牌号");
				}
			} else {
				TLUtil.showToast(this, errorMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when both fields are filled, otherwise the message for the first empty one; the
	 * plate is checked first, so when both are empty only the plate message appears.
	 */
	public String checkInput() {
		String errorMessage = null;

		if ("".equals(edit_mycarplate.getText().toString().trim())) {
			errorMessage = "请输入车牌";
		}

		else if ("".equals(edit_usercartype.getText().toString().trim())) {
			errorMessage = "请选择车型";
		}
		return errorMessage;
	}

	/**
	 * Deletes by the server's car id without reading the stored user; the reply goes to
	 * delHandler.
	 */
	private void delectCar(String customerCarId) {
		try {
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			json.put("customerCarId", customerCarId);
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, delHandler, "保存中...", map, Constans.DELCAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {

		// With isClick set, rows cannot be selected and only the long-press delete is wired.
		if (!isClick) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (isLongClick) {
						// Returns the tapped car to the caller with RESULT_OK and closes this
						// screen.
						CommonCar car = carList.get(position);
						Intent data = new Intent();
						data.putExtra("car", car);
						setResult(RESULT_OK, data);
						finish();
					}

				}
			});
		}
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Each long press builds a new confirmation dialog tied to that row's position.
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle("是否真的删除？？");
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isLongClick = true;
					}
				});
				setPositiveButton(builder, position);
				setNegativeButton(builder).create().show();
				// Set before returning false so that the item click that follows the long press
				// sees false and does not return a car. Both dialog buttons, and cancelling the
				// dialog, set it back to true.
				isLongClick = false;
				return false;
			}
		});

	}

	protected AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isLongClick = true;
					}
				});

	}

	/**
	 * position is captured when the dialog is built; confirming deletes whatever car sits at that
	 * index of carList when the button is pressed.
	 */
	protected AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder,
			final int position) {
		return builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delectCar(carList.get(position).getCustomerCarId());
						isLongClick = true;
						sendCars();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, which covers the first display and the return from the type
		// picker.
		sendCars();
		// carType may have just been set by onActivityResult, which runs before onResume on return
		// from the picker.
		if (carType != null) {
			edit_usercartype.setText(carType + "  " + color);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		// isClick is forwarded so the picker runs in the same mode; its answer returns to
		// onActivityResult under request code 1.
		case R.id.rl_mycartype:
			intent.setClass(VehicleDataActivity.this,
					SelectionModelsActivity.class);
			intent.putExtra("isClick", isClick);
			startActivityForResult(intent, 1);

			break;
		case R.id.tv_customer:
			sendAddCar();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			// Only result code 2 for request 1 updates the fields; any other result leaves them as
			// they were.
			if (resultCode == 2) {
				carTypeId = data.getStringExtra("carTypeId");
				carType = data.getStringExtra("carType");
				carImagesUrl = data.getStringExtra("carImagesUrl");
				color = data.getStringExtra("color");
				// This updates the mode flag, but the listeners set up by setListener are not
				// rebuilt here.
				isClick = data.getBooleanExtra("isClick", false);
				car = (CommonCar) getIntent().getSerializableExtra("car");

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
