/*
 * Lists colour choices: each CarListModel row paints a plain View with its carColor and shows its
 * carColorText beside it. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenrino.android_le.carwash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.CarListModel;

import java.util.List;

/**
 * Colour rows: a swatch painted with the carColor hex value and the colour's name.
 */
public class SelectColorAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CarListModel> list;

	public SelectColorAdapter(Context context, List<CarListModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		CarListModel model = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_select_color, null);
			holder.v_color = view.findViewById(R.id.v_color);
			holder.tv_color = (TextView) view.findViewById(R.id.tv_color);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" ("#FF0000" gives opaque
		// red) and throws IllegalArgumentException on other strings, which then escapes getView.
		holder.v_color.setBackgroundColor(Color.parseColor(model.getCarColor()));
		holder.tv_color.setText(model.getCarColorText());
		return view;
	}

	class ViewHolder {
		/**
		 * A bare View whose background colour is all that matters.
		 */
		View v_color;
		TextView tv_color;
	}
}
