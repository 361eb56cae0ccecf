/*
 * Lists the car models of one brand, whose id arrives as the "CarBoardId" extra, and forwards a
 * tapped model to the color picker. onCreate first builds an empty list and its adapter and only
 * then sends the request, so the handler always has an adapter to refresh when the reply comes.
 * The reply is parsed into CarListModel items, cut down to id, name and image URL, and pushed to
 * the adapter. The picker's result with code 2 is handed back to whichever screen opened this one.
 */
package com.fenrino.android_le.carwash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.adapter.GetAppCarTypeAdapter;
import com.fenrino.android_le.carwash.bean.CarListModel;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAppCarTypeActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private GetAppCarTypeAdapter adapter;
	private ListView listView;

	private List<CarListModel> SourceDateList;
	private LinearLayout lay_back;
	private TextView tv_title;
	private String CarBoardId;
	/**
	 * Read from the launching intent and only passed along, unchanged, to the color picker.
	 */
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_type);
		context = this;
		isClick = getIntent().getBooleanExtra("isClick", false);
		initView();
		getAppCarType();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择车型");
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.cartypelist);

		// filledData on an empty list returns a new empty list, so the adapter starts with no rows
		// until the reply arrives.
		SourceDateList = new ArrayList<CarListModel>();

		SourceDateList = filledData(SourceDateList);
		adapter = new GetAppCarTypeAdapter(this, SourceDateList);
		listView.setAdapter(adapter);

	}

	/**
	 * Only a message whose what equals 1000000 is treated as a server reply; any other value shows
	 * a toast asking the user to check the network. Within a reply, status 1 replaces the list
	 * with the parsed "result" array, and any other status shows the server's "message" text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getIntValue("status") == 1) {
					String cityJoson = json.getString("result");
					SourceDateList = JsonUtil.jsonToList(
							cityJoson,
							new TypeToken<List<CarListModel>>() {
							});
					// SourceDateList is the list handed to the adapter, and the item click reads
					// from it by position, so both stay aligned.
					SourceDateList = filledData(SourceDateList);
					adapter.updateListView(SourceDateList);
				} else {
					TLUtil.showToast(context,
							json.getString("message"));
				}
			} else {
				TLUtil.showToast(context, "请检查网络");
			}
		};
	};

	/**
	 * Sends {"carBoardId": id} as a JSON string, URL-encoded in UTF-8, under the single form key
	 * "json" to the car type endpoint.
	 */
	private void getAppCarType() {
		JSONObject object;
		try {
			object = new JSONObject();
			CarBoardId = getIntent().getStringExtra("CarBoardId");
			object.put("carBoardId", CarBoardId);
			Map<String, Object> map = new HashMap<>();
			map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handler, null, map, Constans.CARTYPE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void setListener() {
		// Sends the tapped model's id, name and image URL, plus isClick, to the color picker with
		// request code 1, which onActivityResult checks.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, SelectColorActivity.class);
				intent.putExtra("carTypeId",
						SourceDateList.get(arg2).getCarTypeId());
				intent.putExtra("carType", SourceDateList.get(arg2).getCarType());
				intent.putExtra("carImagesUrl",
						SourceDateList.get(arg2).getCarImagesUrl());
				intent.putExtra("isClick", isClick);
				startActivityForResult(intent, 1);

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lay_back:
			finish();
			break;
		}
	}

	/**
	 * Copies each item into a fresh CarListModel that holds only the id, name and image URL, so
	 * any other fields from the server are dropped. Order and count are kept.
	 */
	private List<CarListModel> filledData(List<CarListModel> sourceList) {
		List<CarListModel> mSortList = new ArrayList<>();
		for (int i = 0; i < sourceList.size(); i++) {
			CarListModel sortModel = new CarListModel();
			sortModel.setCarTypeId(sourceList.get(i).getCarTypeId());
			sortModel.setCarType(sourceList.get(i).getCarType());
			sortModel.setCarImagesUrl(sourceList.get(i).getCarImagesUrl());
			mSortList.add(sortModel);
		}

		return mSortList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pass the chosen car and color back to the caller
		if (requestCode == 1 && resultCode == 2) {
			setResult(2, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result closes this screen, even one the check above did not forward. A
		// result with no data, such as the picker being closed from its back button, leaves this
		// list open.
		if (data != null) {
			finish();
		}
	}
}
