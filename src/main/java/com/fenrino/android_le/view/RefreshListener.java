package com.fenrino.android_le.view;

/**
 * Callbacks of XListView: the header was pulled down and let go, or the list reached its end.
 */
public interface RefreshListener {

	void onDownPullRefresh();

	void onLoadingMore();
}
