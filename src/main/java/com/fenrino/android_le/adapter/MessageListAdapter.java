/*
 * Binds each MessageBean of the caller's list to an item_message row showing title, outline and
 * creation time. getView reuses a recycled row by reading the ViewHolder stored in its tag, so the
 * three findViewById lookups happen only when a row is first inflated.
 */
package com.fenrino.android_le.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.MessageBean;

import java.util.List;

/**
 * News rows (title, outline, time). The list is held by reference, so items the caller adds to it
 * show after notifyDataSetChanged.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MessageBean> list;

	public MessageListAdapter(Context context, List<MessageBean> list) {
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
		// The row id is just the position, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		MessageBean bean = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			// With a null parent the root layout params written in item_message are not applied to
			// the row.
			view = inflater.inflate(R.layout.item_message, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_message_title);
			holder.tv_outline = (TextView) view.findViewById(R.id.tv_message_outline);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_message_time);
			// The else branch below depends on every recycled row having been tagged here with its
			// holder.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_title.setText(bean.getTITLE());
		holder.tv_outline.setText(bean.getOUT_LINE());
		holder.tv_time.setText(bean.getCREATE_TIME());
		return view;
	}

	/**
	 * Caches the three text views of one row so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_outline;
		TextView tv_time;
	}
}
