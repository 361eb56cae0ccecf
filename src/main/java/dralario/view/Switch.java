/*
 * Draws a 60x30 dp on/off toggle. Every click goes through the inner Click listener, which flips
 * yes_no, swaps the background, and then notifies the caller's click listener and the change
 * listener with the new state.
 */
package dralario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dralario.util.DipUtil;

import com.example.android_hddl_framework.R;

public class Switch extends LinearLayout {
	View.OnClickListener l;
	onClickChangeListener changeListener;

	/**
	 * Starts false to match the off background set in the constructor.
	 */
	private boolean yes_no = false;

	public Switch(Context context) {
		this(context, null);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params = new LayoutParams(DipUtil.dipToPixels(60.0F),
				DipUtil.dipToPixels(30.0F));
		this.setLayoutParams(params);
		setBackgroundResource(R.drawable.ios7_switch_off);
		// Goes through the overridden setOnClickListener, so Click is installed even if the caller
		// never sets a listener.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	// Keeps the caller's listener and installs the toggling wrapper instead
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.l = l;
		// Whatever listener is passed, Click stays the real listener and l is only called from
		// inside it.
		super.setOnClickListener(new Click());
	}

	/**
	 * Passing null throws NullPointerException when the Boolean is unboxed.
	 */
	public void setYesNo(Boolean flag) {
		this.yes_no = flag;
		if (flag) {
			setBackgroundResource(R.drawable.ios7_switch_on);
		} else {
			setBackgroundResource(R.drawable.ios7_switch_off);
		}

	}

	public boolean getYesNo() {
		return this.yes_no;
	}

	public void setChangeListener(onClickChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public class Click implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The state flips before either listener runs, so both see the new value.
			setYesNo(!yes_no);
			if (l != null) {
				l.onClick(Switch.this);
			}
			if (changeListener != null) {
				changeListener.onClickListener(yes_no);
			}

		}

	}

	public interface onClickChangeListener {
		public void onClickListener(boolean flag);
	}

}
