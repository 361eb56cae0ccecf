/*
 * First screen of the car picking chain. It lists car brands grouped by the first pinyin letter of
 * their name and offers a side letter bar for jumping between groups. onCreate builds the parser,
 * the comparator and an empty adapter before requesting brands, because the reply handler uses all
 * three. A tapped brand's id opens the model list, which in turn opens the color picker; a result
 * with code 2 travels back through each screen to this one's caller. isClick from the launching
 * intent is passed down unchanged.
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

import dralario.sortlistview.CharacterParser;
import dralario.sortlistview.SideBar;
import dralario.util.JsonUtil;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.adapter.CarBoardAdapter;
import com.fenrino.android_le.carwash.bean.CarListModel;
import com.fenrino.android_le.city.bean.util.CarListPinyinComparator;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionModelsActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private CarBoardAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private CarListPinyinComparator pinyinComparator;

	private ListView car_list;

	private List<CarListModel> SourceDateList;
	private LinearLayout lay_back;
	private TextView tv_title;
	private boolean isClick;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_selection_model);
		context = this;
		isClick = getIntent().getBooleanExtra("isClick", false);
		initView();
		getAppCarType();
		setListener();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a message whose what equals 1000000 counts as a reply. Status 1 rebuilds, sorts
			// and shows the brands, other statuses show the server's message, and other what
			// values show a network toast.
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getIntValue("status") == 1) {
					String WMJson = json.getString("result");
					SourceDateList = JsonUtil.jsonToList(
							WMJson, new TypeToken<List<CarListModel>>() {
							});
					SourceDateList = filledData(SourceDateList);
					// The sorted list is both what the adapter shows and what item clicks index,
					// so row positions and list positions line up.
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.updateListView(SourceDateList);
				} else {
					TLUtil.showToast(context,
							json.getString("message"));
				}
			} else {
				TLUtil.showToast(SelectionModelsActivity.this, "请检查网络");
			}
		};
	};

	/**
	 * Requests the brand list with an empty parameter map.
	 */
	private void getAppCarType() {
		Map<String, Object> map = new HashMap<>();
		HttpUtil.sendHttp(this, handler, null, map, Constans.CARBOARD);
	}

	public void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CarListPinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		car_list = (ListView) findViewById(R.id.car_list);

		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择车型");
		lay_back.setOnClickListener(this);

		SourceDateList = new ArrayList<CarListModel>();

		SourceDateList = filledData(SourceDateList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new CarBoardAdapter(this, SourceDateList);
		car_list.setAdapter(adapter);

	}

	public void setListener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. A result of -1 is
				// skipped, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					car_list.setSelection(position);
				}

			}
		});
		car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(context, GetAppCarTypeActivity.class);
				intent.putExtra("CarBoardId",
						SourceDateList.get(position).getCarBoardId());
				intent.putExtra("isClick", isClick);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		}
	}

	private List<CarListModel> filledData(List<CarListModel> sourceList) {
		List<CarListModel> mSortList = new ArrayList<CarListModel>();
		for (int i = 0; i < sourceList.size(); i++) {
			CarListModel sortModel = new CarListModel();
			sortModel.setCarBoard(sourceList.get(i).getCarBoard());
			sortModel.setCarLogos(sourceList.get(i).getCarLogos());
			sortModel.setCarBoardId(sourceList.get(i).getCarBoardId());
			// first pinyin letter of the brand name decides the index group
			String pinyin = characterParser.getSelling(sourceList.get(i)
					.getCarBoard());
			// Example: a pinyin of "abc" gives "A", and one starting with a digit or another
			// non-letter gives "#". The pinyin must be non-empty, since substring(0, 1) of an
			// empty string throws StringIndexOutOfBoundsException.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}

		return mSortList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in the model list, a result with code 2 from request 1 is forwarded to this screen's
		// caller, and any non-null data closes the screen.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			finish();
		}
	}
}
