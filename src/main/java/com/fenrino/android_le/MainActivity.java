/*
 * Main screen: five fragments in a ViewPager kept in step with a ProposalFooter tab bar. Tab
 * changes move the pager, and page changes update the footer. During init two requests are sent.
 * queryNewsList may show the newest message in a CustomDialog, depending on the "PopWindow"
 * preferences. getNewRP shows a RedPackageAlertDialog when the amount is not zero. Pressing back
 * twice within 2 seconds finishes the activity.
 */
package com.fenrino.android_le;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;
import dralario.util.ViewPagerScroller;
import dralario.view.ProposalFooter;
import dralario.view.ProposalTab;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.adapter.MessageListAdapter;
import com.fenrino.android_le.entity.MessageBean;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.fragment.CustomDialog;
import com.fenrino.android_le.fragment.HeadFragment;
import com.fenrino.android_le.fragment.MessageFragment;
import com.fenrino.android_le.fragment.MoneyFragment;
import com.fenrino.android_le.fragment.MyInfoFragment;
import com.fenrino.android_le.fragment.OrderFragment;
import com.fenrino.android_le.fragment.RedPackageAlertDialog;
import com.fenrino.android_le.http.HttpUtil;
import com.umeng.update.UmengUpdateAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements ProposalFooter.OnTabChangeListener,
		ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ProposalFooter footerLay;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter adapter;
	private HeadFragment headFragment;
	private MoneyFragment moneyFragment;
	private MyInfoFragment myInfoFragment;
	private OrderFragment orderFragment;
	private MessageFragment messageFragment;
	private ViewPagerScroller scroller;
	private Context mContext;
	/**
	 * Time of the last back press; it starts at 0, so the first press always shows the toast.
	 */
	private long mkeyTime;
	private boolean bool_pop;
	SharedPreferences preferences;
	private MessageListAdapter messageListAdapter;

	/**
	 * Mirrors the dialog checkbox; the positive button saves !checked as "boolPop", so checking it
	 * stops the dialog from showing again for the same news id.
	 */
	private boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		UmengUpdateAgent.update(mContext);
		init();
		setListener();

	}

	public void setListener() {
		footerLay.setOnTabChangeListener(this);
		footerLay.setClickIndex(0);
		mViewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onTabChange(int index, ProposalTab tab) {
		// Tab index maps one-to-one to page index; indexes outside 0..4 are ignored.
		switch (index) {

		case 0:
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			mViewPager.setCurrentItem(2);
			break;
		case 3:
			mViewPager.setCurrentItem(3);
			break;
		case 4:
			mViewPager.setCurrentItem(4);
			break;

		default:
			break;
		}

	}

	public void init() {
		footerLay = (ProposalFooter) findViewById(R.id.menu_layout);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

		headFragment = new HeadFragment();
		myInfoFragment = new MyInfoFragment();
		orderFragment = new OrderFragment();
		moneyFragment = new MoneyFragment();
		messageFragment = new MessageFragment();

		// The order added here fixes the page indexes: 0 head, 1 order, 2 money, 3 message, 4 my
		// info.
		fragments.add(headFragment);
		fragments.add(orderFragment);
		fragments.add(moneyFragment);
		fragments.add(messageFragment);
		fragments.add(myInfoFragment);

		scroller = new ViewPagerScroller(mContext);
		// Page changes animate over 400 ms through the custom scroller.
		scroller.setScrollDuration(400);
		scroller.initViewPagerScroll(mViewPager);

		// Replies arrive later on the handlers, so the adapter is set before either dialog can be
		// shown.
		sendInitList();
		sendNewPackage();

		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {

				return fragments.get(position);
			}
		};
		mViewPager.setAdapter(adapter);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageId) {
		switch (pageId) {
		case 0:
			// The second argument false is passed on each page change; onTabChange and this method
			// keep the footer and pager on the same index.
			footerLay.setClickIndex(0, false);
			break;
		case 1:
			footerLay.setClickIndex(1, false);
			break;
		case 2:
			footerLay.setClickIndex(2, false);
			break;
		case 3:
			footerLay.setClickIndex(3, false);
			break;
		case 4:
			footerLay.setClickIndex(4, false);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Press at 10000 ms shows the toast; a press at 11500 (gap 1500) finishes; a press at
			// 13000 instead (gap 3000) shows the toast again and resets the time.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				TLUtil.showToast(this, "再按一次退出程序");
			} else {
				finish();
			}
			// Back is consumed in both cases, so the default back handling never runs.
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	private Handler handlerInitList = new Handler() {

		public void handleMessage(Message msg) {

			try {

				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {

						String result = json.getString("result");
						List<MessageBean> jsonToList = JsonUtil.jsonToList(
								result,

								new TypeToken<List<MessageBean>>() {
								});

						// Only the first item of the list is used; an empty list shows nothing.
						if (jsonToList.size() > 0) {

							final MessageBean messageBean = jsonToList.get(0);

							preferences = getSharedPreferences("PopWindow",
									Context.MODE_PRIVATE);

							// The application resets "boolPop" to true at each start.
							bool_pop = preferences.getBoolean("boolPop", true);

							// "0" is compared against NEWS_ID when no id has been saved yet.
							String savedNewsId = preferences.getString("id", "0");

							// Show the newest message again if it changed or the user did not opt out
							if (!messageBean.getNEWS_ID().equals(savedNewsId)
									|| bool_pop) {

								CustomDialog.Builder builder = new CustomDialog.Builder(
										MainActivity.this);
								builder.setMessage(messageBean.getOUT_LINE());

								builder.setMessageId(messageBean.getNEWS_ID());
								builder.setPositiveButton(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {


												// The preferences are written only on the positive
												// button, so a dialog closed another way saves
												// nothing.
												SharedPreferences.Editor editor = preferences
														.edit();
												editor.putBoolean("boolPop",
														!checked);
												editor.putString("id",
														messageBean
																.getNEWS_ID());
												editor.commit();

												dialog.dismiss();
											}
										});

								builder.ondisplayOnClickListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										checked = isChecked;
									}
								});
								builder.create().show();
							}

						}
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		};
	};
	private Handler handlerNewPackage = new Handler() {

		public void handleMessage(Message msg) {

			try {

				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {

						final String result = json.getString("result");
						// The result is parsed as a number, e.g. "5.00" gives 5.0 and a dialog
						// showing "5.00"; a non-numeric result throws and is caught below, so no
						// dialog appears.
						double amount = Double.parseDouble(result);
						if (amount != 0) {
							RedPackageAlertDialog.Builder builder = new RedPackageAlertDialog.Builder(
									MainActivity.this);
							builder.setMessage("恭喜您获得" + result + "元红包");
							builder.setPositiveButton(
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							builder.create().show();

						}

					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		};
	};

	public void sendInitList() {
		try {

			User sharePerfence = SharePreferenceUtils.getSharePerfence(
					"user", User.class);

			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();


			// The body is the empty fastjson object, URL-encoded, under the "json" key.
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));

			HttpUtil.sendHttp(this, handlerInitList, "", map, "queryNewsList");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void sendNewPackage() {
		try {

			User sharePerfence = SharePreferenceUtils.getSharePerfence(
					"user", User.class);

			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();

			// The red-packet request is made for the customerId of the saved user.
			json.put("customerId", sharePerfence.getCustomerId());


			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));

			HttpUtil.sendHttp(this, handlerNewPackage, "", map, "getNewRP");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
