/*
 * Feeds a list of CommonCar records into a list view, one row per record showing type, plate and
 * colour. The adapter keeps the caller's list by reference. setData swaps in a new list, and
 * clearData empties the list object itself. Both then call notifyDataSetChanged, so the view asks
 * getCount and getView again.
 */
package com.fenrino.android_le.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.my.entity.CommonCar;

import java.util.List;

public class CommonCarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;	
	private List<CommonCar> carList;
	

	public CommonCarAdapter(Context context, List<CommonCar> list) {
		this.context = context;
		this.carList = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<CommonCar> carList) {
		this.carList = carList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list currently held, so a list the caller still holds becomes empty as well.
	 */
	public void clearData() {
		carList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		CommonCar car = carList.get(position);
		// A null view means no recycled row is available, so one is inflated. Otherwise the holder
		// tagged on the reused row saves three findViewById lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.vehicle_data_item, null);
			holder.tv_cartype = (TextView) view.findViewById(R.id.tv_cartype);
			holder.tv_carplate = (TextView) view.findViewById(R.id.tv_carplate);
			holder.tv_carcolor = (TextView) view.findViewById(R.id.tv_carcolor);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_cartype.setText(car.getCarType());
		holder.tv_carplate.setText(car.getPlate());
		holder.tv_carcolor.setText(car.getColour());
	    return view;
	}
	class ViewHolder {
		TextView tv_cartype;
		TextView tv_carplate;
		TextView tv_carcolor;
	}
}
