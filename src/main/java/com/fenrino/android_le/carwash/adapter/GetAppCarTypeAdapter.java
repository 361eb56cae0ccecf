/*
 * Shows a brand's car models: each CarListModel becomes an item_car_type row with the model name
 * and a picture loaded from Constans.ImageUrl plus the model's image path, with R.drawable.car
 * passed to the loader. updateListView swaps in a new list reference and refreshes, and later
 * getCount and getView read that list.
 */
package com.fenrino.android_le.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dralario.util.ImageLoaderDisplay;

import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.CarListModel;
import com.fenrino.android_le.http.util.Constans;

import java.util.List;

/**
 * The models of one brand: picture and model name.
 */
public class GetAppCarTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CarListModel> list;

	public GetAppCarTypeAdapter(Context context, List<CarListModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given list and refreshes.
	 */
	public void updateListView(List<CarListModel> list) {
		// The old list is dropped, not merged; the adapter keeps the new reference, so later
		// changes to that list show after another refresh.
		this.list = list;
		notifyDataSetChanged();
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
			view = inflater.inflate(R.layout.item_car_type, null);
			holder.iv_car = (ImageView) view.findViewById(R.id.iv_car_type);
			holder.tv_cartype = (TextView) view.findViewById(R.id.tv_car_type);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_cartype.setText(model.getCarType());
		// The URL is plain concatenation, so getCarImagesUrl must be relative to the image root; a
		// null path appends the text "null".
		ImageLoaderDisplay.displayImage(context, Constans.ImageUrl + model.getCarImagesUrl(), holder.iv_car,
				R.drawable.car);
		return view;
	}

	/**
	 * Row view cache, filled once when the row is inflated and read back from the tag when it is
	 * recycled.
	 */
	class ViewHolder {
		ImageView iv_car;
		TextView tv_cartype;
	}
}
