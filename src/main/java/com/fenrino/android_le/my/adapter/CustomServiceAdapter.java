/*
 * Feeds a ListView with one row per CustomQuestion, filling the question and answer text views of
 * item_custom_service. Row views are reused: a newly inflated view gets a ViewHolder stored as its
 * tag, and a recycled view hands its holder back, so the findViewById lookups run only once per
 * inflated row.
 */
package com.fenrino.android_le.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.CustomQuestion;

import java.util.List;

/**
 * Common questions, each with its answer below it.
 */
public class CustomServiceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CustomQuestion> list;

	public CustomServiceAdapter(Context context, List<CustomQuestion> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes to it appear only after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// question itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		CustomQuestion question = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_custom_service, null);
			holder.tv_question = (TextView) view.findViewById(R.id.tv_question);
			holder.tv_answer = (TextView) view.findViewById(R.id.tv_answer);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_question.setText(question.getQuestion());
		holder.tv_answer.setText(question.getAnswer());
		return view;
	}

	class ViewHolder {
		TextView tv_question;
		TextView tv_answer;
	}
}
