/*
 * Backs a list of points of interest, each wrapping a map search result with a selected flag. It
 * draws one row per entry with the name, the address and a check mark that shows only on selected
 * entries. The list passed in is held by reference. updateData swaps in a new list and redraws,
 * while updateSource only rewrites the flags in place.
 */
package com.fenrino.android_le.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.bean.MyPoiInfo;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyPoiInfo> poiInfos;
	private Context context;
	public AreaListAdapter(Context context,
			List<MyPoiInfo> poiInfos) {
		inflater = LayoutInflater.from(context);
		this.poiInfos = poiInfos;
		this.context = context;

	}

	@Override
	public int getCount() {
		return poiInfos.size();
	}

	/**
	 * Replaces the held list outright and asks the list view to rebuild its rows.
	 */
	public void updateData(List<MyPoiInfo> poiInfos) {
		this.poiInfos = poiInfos;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return poiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Marks each entry that is the same object as myPoiInfo and clears all others. The comparison
	 * is by reference, so an equal but distinct copy leaves every entry unselected.
	 */
	public void updateSource(MyPoiInfo myPoiInfo){
		for (int i = 0; i < poiInfos.size(); i++) {
			if (myPoiInfo == poiInfos.get(i)) {
				poiInfos.get(i).setSelected(true);
			}else {
				poiInfos.get(i).setSelected(false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only once
		// for each inflated row.
		ViewHolder holder;
		final MyPoiInfo myPoiInfo = poiInfos.get(position);
		PoiInfo poiInfo = myPoiInfo.getPoiInfo();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.area_list_adapter_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.iv_nike = (ImageView) convertView.findViewById(R.id.iv_nike);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the image because a recycled row may still carry the previous entry's
		// mark.
		if(myPoiInfo.isSelected()){
			holder.iv_nike.setImageResource(R.drawable.nike);
		}else{
			holder.iv_nike.setImageResource(R.color.transparent);
		}
		// A null name or address shows as empty text rather than leaving the recycled row's old
		// text.
		holder.tv_name.setText(poiInfo.name != null ? poiInfo.name : "");
		holder.tv_address.setText(poiInfo.address != null ? poiInfo.address
				: "");

		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_address;
		ImageView iv_nike;
	}
}
