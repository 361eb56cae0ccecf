/*
 * Offers a fixed list of nine car colors for the model chosen on the previous screen, then returns
 * the choice to the caller. The model id, name and image URL are read from the launching intent
 * and echoed back unchanged in the result, together with the chosen color's text and isClick. The
 * screen then closes with result code 2. Closing from the back button sets no result.
 */
package com.fenrino.android_le.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dralario.util.ListViewHeight;

import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.adapter.SelectColorAdapter;
import com.fenrino.android_le.carwash.bean.CarListModel;

import java.util.ArrayList;
import java.util.List;

public class SelectColorActivity extends Activity implements View.OnClickListener{
	private Context context;
	/**
	 * The hex codes and carColorText are parallel arrays. Index i of one pairs with index i of the
	 * other, so both must keep the same order and length.
	 */
	private String[] carColor = { "#AAAFB2", "#010101", "#EBEEF3", "#7D8085",
			"#6788D7", "#9E1B2D", "#5D4640", "#D17E20", "#5DD099" };
	private String[] carColorText = {"银色","黑色","白色","灰色","蓝色","红色","棕色","黄色","绿色"};
	private SelectColorAdapter adapter;
	private ListView listView;
	private LinearLayout lay_back;
	private List<CarListModel> list;
	private TextView tv_title;
	private Intent intent;
	private boolean isClick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_color);
		context = this;
		isClick = getIntent().getBooleanExtra("isClick", false);
		initView();
		onListener();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.colorlist);
		tv_title = (TextView) findViewById(R.id.tv_title);
		intent = getIntent();
		// The title shows the model name passed in as the "carType" extra.
		tv_title.setText(intent.getStringExtra("carType"));
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		list = new ArrayList<CarListModel>();
		list = filledData(carColor,carColorText);
		adapter = new SelectColorAdapter(context, list);
		listView.setAdapter(adapter);
		ListViewHeight.setListViewHeightBasedOnChildren(listView);
	}

	private void onListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent data = new Intent();
				// The model fields come from the saved launching intent, not from the list. Only
				// the color text is taken from the tapped row; the hex code is not returned.
				data.putExtra("carTypeId", SelectColorActivity.this.intent.getStringExtra("carTypeId"));
				data.putExtra("carType", SelectColorActivity.this.intent.getStringExtra("carType"));
				data.putExtra("carImagesUrl", SelectColorActivity.this.intent.getStringExtra("carImagesUrl"));
				data.putExtra("color", list.get(arg2).getCarColorText());
				data.putExtra("isClick", isClick);
				setResult(2, data);
				finish();
			
				
			}
		});
	}

	/**
	 * Builds one model per color, pairing colors[i] with text[i]. A text array shorter than colors
	 * throws ArrayIndexOutOfBoundsException, and extra text entries are ignored.
	 */
	private List<CarListModel> filledData(String[] colors, String[] text) {
		List<CarListModel> mSortList = new ArrayList<CarListModel>();
		for (int i = 0; i < colors.length; i++) {
			CarListModel sortModel = new CarListModel();
			sortModel.setCarColor(colors[i]);
			sortModel.setCarColorText(text[i]);
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lay_back:
			finish();
			break;

		}
	}
	
}
