package com.fenrino.android_le.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.R;
import com.fenrino.android_le.adapter.MessageListAdapter;
import com.fenrino.android_le.entity.MessageBean;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.view.RefreshListener;
import com.fenrino.android_le.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of messages in an XListView with pull-down refresh and load-more. init creates an
 * empty list and adapter, then sends the first query; the two RefreshListener callbacks send the
 * same queryNewsList request with different JSON bodies. Each request has its own Handler: the
 * first reply replaces the list and the adapter, refresh replies are put at the top and load-more
 * replies at the bottom. sumCount keeps the count from the latest successful reply and is sent
 * back on the next refresh.
 */
public class MessageFragment extends Fragment implements RefreshListener {
	Activity mActivity;
	View view;
	TextView tv_customer, tv_title;
	LinearLayout lay_back;
	XListView listView;
	MessageListAdapter adapter;
	List<MessageBean> list;

	/**
	 * Count from the last successful reply, 0 before any; sent as count on pull-down refresh.
	 */
	private int sumCount = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.fragment_message, null);
		findById();
		init();
		return view;
	}

	private void init() {
		tv_title.setText("消息");
		lay_back.setVisibility(View.GONE);
		tv_customer.setVisibility(View.GONE);
		// An empty list and adapter give the view an adapter before any data arrives.
		list = new ArrayList<>();
		adapter = new MessageListAdapter(mActivity, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		sendInitList();
	}

	public void sendInitList() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user", User.class);
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<>();
			// The body is an empty JSON object, URL-encoded as UTF-8 under the key json; an
			// encoding exception falls into the catch below.
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(getActivity(), handlerInitList, "", map, "queryNewsList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRefreshList() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user", User.class);
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<>();
			// Sends the count from the last successful reply, or 0 if none has arrived yet.
			json.put("count", sumCount);
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(getActivity(), handlerDownPullRefresh, "", map, "queryNewsList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendLoadingMore() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user", User.class);
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<>();
			// row carries the number of items already held, e.g. 20 when twenty messages are
			// shown.
			json.put("row", list.size());
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(getActivity(), handlerLoadingMore, "", map, "queryNewsList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findById() {
		lay_back = (LinearLayout) view.findViewById(R.id.lay_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_customer = (TextView) view.findViewById(R.id.tv_customer);
		listView = (XListView) view.findViewById(R.id.listview);
	}

	@Override
	public void onDownPullRefresh() {
		sendRefreshList();
	}

	@Override
	public void onLoadingMore() {
		sendLoadingMore();
	}

	/**
	 * Replaces list with the parsed result and builds a new adapter around it, so later refresh
	 * and load-more replies add to this new list.
	 */
	private Handler handlerInitList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String result = json.getString("result");
						sumCount = json.getIntValue("count");
						list = JsonUtil.jsonToList(result, new TypeToken<List<MessageBean>>() {
						});
						adapter = new MessageListAdapter(mActivity, list);
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Handler handlerDownPullRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The header is hidden before any checks, so it closes even on a failed or
				// rejected reply.
				listView.hideHeaderView();
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					// A null result skips the merge but still ends the refresh.
					if (json.getIntValue("status") == 1 && json.getString("result") != null) {
						String result = json.getString("result");
						sumCount = json.getIntValue("count");
						List<MessageBean> newList = JsonUtil.jsonToList(result, new TypeToken<List<MessageBean>>() {
						});
						// Walking newList backwards while inserting at index 0 keeps its order:
						// adding [a, b] to [c] gives [b, c], then [a, b, c].
						for (int i = (newList.size() - 1); i >= 0; i--) {
							list.add(0, newList.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Handler handlerLoadingMore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Hidden first, as the header is on refresh, so the footer closes whatever the
				// reply.
				listView.hideFooterView();
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1 && json.getString("result") != null) {
						String result = json.getString("result");
						// Load-more replies also overwrite sumCount, which changes the count sent
						// on the next refresh.
						sumCount = json.getIntValue("count");
						List<MessageBean> newList = JsonUtil.jsonToList(result, new TypeToken<List<MessageBean>>() {
						});
						// New items go after the existing ones, in reply order.
						for (int i = 0; i < newList.size(); i++) {
							list.add(newList.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
