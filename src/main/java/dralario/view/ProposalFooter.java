package dralario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dralario.util.DipUtil;

/**
 * Bottom bar of five tabs. A tap on a tab, or setClickIndex(index), highlights that tab and tells
 * the listener; setClickIndex(index, false) only highlights, so a pager that follows the tabs can
 * move the highlight without being told to move again.
 */
public class ProposalFooter extends LinearLayout {
	private static final String[] TEXTS = { "首页", "订单", "钱包", "消息", "我的" };
	private ProposalTab[] tabs = new ProposalTab[TEXTS.length];
	private OnTabChangeListener onTabChangeListener;

	public ProposalFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < TEXTS.length; i++) {
			ProposalTab tab = new ProposalTab(context);
			tab.setText(TEXTS[i]);
			tab.setMinHeight(DipUtil.dip2px(context, 50));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setClickIndex(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs[i] = tab;
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	/**
	 * Highlights the tab and tells the listener.
	 */
	public void setClickIndex(int index) {
		setClickIndex(index, true);
	}

	/**
	 * Highlights the tab; the listener is told only when notify is true.
	 */
	public void setClickIndex(int index, boolean notify) {
		if (index < 0 || index >= tabs.length) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setChecked(i == index);
		}
		if (notify && onTabChangeListener != null) {
			onTabChangeListener.onTabChange(index, tabs[index]);
		}
	}

	public interface OnTabChangeListener {
		void onTabChange(int index, ProposalTab tab);
	}
}
