package com.fenrino.android_le.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.my.entity.Adress;

import java.util.List;

/**
 * Saved addresses: the name of each place and its address. getItem gives the Adress.
 */
public class AdressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Adress> adressList;

	public AdressAdapter(Context context, List<Adress> adressList) {
		this.context = context;
		this.adressList = adressList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with the given list and refreshes.
	 */
	public void setData(List<Adress> adressList) {
		this.adressList = adressList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place and refreshes.
	 */
	public void clearData() {
		adressList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adressList.size();
	}

	@Override
	public Object getItem(int position) {
		return adressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		Adress adress = adressList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_adress, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_adress_name);
			holder.tv_adress = (TextView) view.findViewById(R.id.tv_adress);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(adress.getAddressName());
		holder.tv_adress.setText(adress.getAddress());
		return view;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_adress;
	}
}
