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
 * Car brands grouped by letter: the first brand of each letter shows the letter above its row.
 * The list must already be sorted by letter.
 */
public class CarBoardAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CarListModel> list;

	public CarBoardAdapter(Context context, List<CarListModel> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given list and refreshes.
	 */
	public void updateListView(List<CarListModel> list) {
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
			view = inflater.inflate(R.layout.item_car_board, null);
			holder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_car_logo);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_car_board);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only the first row of a letter shows the letter header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(model.getSortLetters());
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getCarBoard());
		ImageLoaderDisplay.displayImage(context, Constans.ImageUrl + model.getCarLogos(), holder.iv_logo,
				R.drawable.car);
		return view;
	}

	class ViewHolder {
		TextView tv_letter;
		ImageView iv_logo;
		TextView tv_name;
	}

	private int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose letter is the given char, or -1 when no brand has it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
