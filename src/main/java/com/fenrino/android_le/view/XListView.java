/*
 * Hides the header by giving it a negative top padding equal to its measured height, and reveals
 * it by shrinking that padding as the finger moves. Pull progress moves through the states
 * DOWN_PULL_REFRESH, RELEASE_REFRESH and REFRESHING. The footer is always attached, but its
 * content stays GONE until the scroll listener sees the last row while the list is idle or
 * flinging. The two busy flags, currentState and isLoadingMore, are reset only by hideHeaderView
 * and hideFooterView, so the owner must call the matching one after each load.
 */
package com.fenrino.android_le.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrino.android_le.R;

/**
 * ListView with a pull-down header and a load-more footer. Pulling the top of the list down past
 * the header's height and letting go calls onDownPullRefresh, scrolling to the last row calls
 * onLoadingMore; each stays in its busy state until hideHeaderView or hideFooterView.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DOWN_PULL_REFRESH = 0;
	private static final int RELEASE_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View headerView;
	private TextView tv_header;
	private ProgressBar pb_header;
	private int headerViewHeight;
	private int currentState = DOWN_PULL_REFRESH;
	/**
	 * -1 means no start point is known for the current gesture, so the next move event takes its
	 * own position as the start.
	 */
	private int downY = -1;

	private View footerView;
	private View footerContent;
	private boolean isScrollToBottom;
	private boolean isLoadingMore = false;

	private RefreshListener mOnRefreshListener;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, null);
		tv_header = (TextView) headerView.findViewById(R.id.xlistview_header_text);
		pb_header = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progress);
		// UNSPECIFIED specs let the header measure at its natural height before any layout, which
		// the hiding padding depends on.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerViewHeight = headerView.getMeasuredHeight();
		// A top padding of minus the header's height pushes the whole header above the list's top
		// edge.
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		// The header is added in the constructor, so it is in place before any adapter is set;
		// false makes it unselectable.
		addHeaderView(headerView, null, false);
	}

	private void initFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		// Only the footer's content is hidden, so the footer row itself stays in the list and
		// takes part in the scroll counts.
		footerContent.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) ev.getY();
			if (downY == -1 || getFirstVisiblePosition() != 0) {
				// The pull is measured from where the list reached its top.
				downY = moveY;
			}
			// While a refresh runs, the header stays fully open and move events go to the normal
			// list scrolling.
			if (currentState == REFRESHING) {
				break;
			}
			// The pull counts at half speed. For example, a 200 px drag with a 60 px header gives
			// -60 + 100 = 40, which is past 0 and so arms the release state.
			int paddingTop = -headerViewHeight + (moveY - downY) / 2;
			// The list takes over the move only while the first row is shown and the header is at
			// least partly visible. Returning true keeps the list from also scrolling.
			if (paddingTop > -headerViewHeight && getFirstVisiblePosition() == 0) {
				if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing downY makes the next gesture measure its pull from scratch.
			downY = -1;
			if (currentState == RELEASE_REFRESH) {
				// Padding 0 shows the header at exactly its own height while the refresh runs.
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				// A pull that never reached the release point snaps the header back out of sight
				// without calling the listener.
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tv_header.setText("下拉刷新");
			pb_header.setVisibility(View.GONE);
			break;
		case RELEASE_REFRESH:
			tv_header.setText("松开刷新");
			pb_header.setVisibility(View.GONE);
			break;
		case REFRESHING:
			tv_header.setText("正在刷新...");
			pb_header.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading is started from scroll-state changes rather than from every onScroll call, so
		// reaching the end once leads to one onLoadingMore.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			if (isScrollToBottom && !isLoadingMore) {
				isLoadingMore = true;
				footerContent.setVisibility(View.VISIBLE);
				// Jumps to the last row, the footer, so the loading content is in view.
				setSelection(getCount() - 1);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer rows, so this becomes true once the footer
		// row is on screen.
		isScrollToBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
	}

	/**
	 * Ends a refresh: the header is pushed out of sight again.
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		// Resetting the state lets the next pull arm again; without it, moves would keep being
		// skipped as REFRESHING.
		currentState = DOWN_PULL_REFRESH;
		refreshHeaderView();
	}

	/**
	 * Ends a load-more: the footer is hidden and the next end of the list loads again.
	 */
	public void hideFooterView() {
		footerContent.setVisibility(View.GONE);
		// isLoadingMore blocks further onLoadingMore calls until this runs.
		isLoadingMore = false;
	}
}
