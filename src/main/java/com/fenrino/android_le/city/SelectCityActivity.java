/*
 * Displays cities in a list grouped by the first letter of their pinyin, loaded from a server
 * request. onCreate builds an empty sorted list and its adapter before sending the request, so the
 * adapter and parser exist when the reply is handled. The handler turns the reply's result into
 * City objects, converts them to SortModel entries with a sort letter, sorts them and pushes them
 * to the adapter. Tapping a row or the back area closes the screen.
 */
package com.fenrino.android_le.city;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import dralario.sortlistview.CharacterParser;
import dralario.sortlistview.PinyinComparator;
import dralario.sortlistview.SortAdapter;
import dralario.sortlistview.SortModel;
import dralario.util.JsonUtil;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.city.bean.City;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 显示拼音
	 */
	private CharacterParser characterParser;
	/**
	 * 根据首字母排序
	 */
	private PinyinComparator pinyinComparator;

	private ListView listView;
	private SortAdapter adapter;
	private List<SortModel> SourceDateList;
	private LinearLayout lay_back;
	private List<City> cities;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		context=this;
		initView();
		getListCity();
		setListener();
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		listView = (ListView) findViewById(R.id.city_list);
		cities = new ArrayList<>();
		// The list starts empty so the view has an adapter before any data arrives; updateListView
		// later swaps in the loaded cities.
		SourceDateList=filledData(cities);
		Collections.sort(SourceDateList,pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		listView.setAdapter(adapter);
		
		lay_back=(LinearLayout) findViewById(R.id.lay_back);
			
		lay_back.setOnClickListener(this);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// A tap only closes the screen; no result is set here for the caller.
				finish();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what code is treated as a network failure. With the success code, status 1
			// means the result field holds a city array; otherwise the server's message is shown.
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getIntValue("status") == 1) {
					String cityJoson = json.getString("result");
					cities = JsonUtil.jsonToList(cityJoson, new TypeToken<List<City>>() {
					});
					SourceDateList=filledData(cities);
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.updateListView(SourceDateList);
				} else {
					TLUtil.showToast(context, json.getString("message"));
				}
			} else {
				TLUtil.showToast(SelectCityActivity.this, "请检查网络");
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_back:
				this.finish();
				break;
			default:
				break;
		}

	}

	/**
	 * 获取城市列表
	 */
	private void getListCity() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends an empty parameter map; the reply comes back to handler as a Message.
		HttpUtil.sendHttp(this, handler, null, map, Constans.CITYLIST);
	}

	// 为城市数据填充拼音首字母
	private List<SortModel> filledData(List<City> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		// For each city, the first character of its spelling, upper-cased, becomes the sort letter
		// when it is A to Z. For example, a spelling starting with b gives B, and one starting
		// with a digit gives #.
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getCityName());
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(date.get(i).getCityName()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
}
