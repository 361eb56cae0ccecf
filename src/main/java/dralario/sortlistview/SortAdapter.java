package dralario.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.android_hddl_framework.R;

import java.util.List;

/**
 * Rows of names grouped by their section letter; the first row of each letter shows the letter
 * above the name. The list must already be sorted by letter.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the rows with the given list and refreshes.
	 */
	public void updateListView(List<SortModel> list) {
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
		SortModel model = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_sort, null);
			holder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_sort_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only the first row of a letter shows the letter header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(model.getSortLetters());
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getName());
		return view;
	}

	class ViewHolder {
		TextView tv_letter;
		TextView tv_name;
	}

	/**
	 * The section of a row is the char of its letter, e.g. 'S' for "上海".
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose letter is the given char, or -1 when none has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
