package dralario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.example.android_hddl_framework.R;

/**
 * One tab of the ProposalFooter: a text that shows by its colour whether it is the chosen tab.
 */
public class ProposalTab extends TextView {
	public ProposalTab(Context context) {
		this(context, null);
	}

	public ProposalTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(14);
		setChecked(false);
	}

	/**
	 * Chosen tabs get the highlight colour, the others the plain grey.
	 */
	public void setChecked(boolean checked) {
		setSelected(checked);
		setTextColor(getResources().getColor(
				checked ? R.color.h5_tab_selected : R.color.h5_tab_normal));
	}
}
