/*
 * A system-information screen whose rows open the feedback, about-us and common-problem screens,
 * pop up a user-agreement window, or start an update check. onClick dispatches on the clicked
 * view's id. The update check is asynchronous: forceUpdate only sends the request, and the answer
 * is handled separately in onUpdateReturned. The agreement popup is built on first use and reused
 * on every later show, so it keeps its views and listeners for the activity's lifetime.
 */
package com.fenrino.android_le.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dralario.util.TLUtil;

import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.my.AboutUsActivity;
import com.fenrino.android_le.my.AdviceActivity;
import com.fenrino.android_le.my.CustomServiceActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SystemControlActivity extends BaseActivity implements OnClickListener,UmengUpdateListener {

	private TextView title;
	private LinearLayout lay_back;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_aboutus;
	private RelativeLayout rl_userprotocol;
	private RelativeLayout rl_commonproblem;
	private RelativeLayout rl_versionupgrade;
	private PopupWindow popWindow;
	private LayoutInflater inflater;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_control);
		// Kept so the update callback can show its dialog and toasts against this activity.
		mContext=this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("系统信息");
		rl_feedback=(RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		rl_aboutus=(RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);
		rl_userprotocol=(RelativeLayout) findViewById(R.id.rl_userprotocol);
		rl_userprotocol.setOnClickListener(this);
		rl_commonproblem=(RelativeLayout) findViewById(R.id.rl_commonproblem);
		rl_commonproblem.setOnClickListener(this);
		rl_versionupgrade=(RelativeLayout) findViewById(R.id.rl_versionupgrade);
		rl_versionupgrade.setOnClickListener(this);
		// The Umeng listener is global, so replies to forceUpdate calls land in onUpdateReturned
		// on this screen until onDestroy lets it go.
		UmengUpdateAgent.setUpdateListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click, even for cases that do not start an activity. The
		// common-problem case replaces it with one built directly on the target class.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.rl_feedback:
			intent.setClass(SystemControlActivity.this, AdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_aboutus:
			intent.setClass(SystemControlActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_userprotocol:
			showEditTextPopWindow(v);
			break;
		case R.id.rl_commonproblem:
			intent=new Intent(SystemControlActivity.this, CustomServiceActivity.class);
			// The boolean extra isCustom is sent as false. It is the only extra this screen
			// passes.
			intent.putExtra("isCustom", false);
			startActivity(intent);
			break;
		case R.id.rl_versionupgrade:
			// Returns at once; the outcome arrives later as a status code in onUpdateReturned.
			UmengUpdateAgent.forceUpdate(SystemControlActivity.this);
			break;
		}
	}
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Only codes 0 to 3 are handled, and any other code does nothing. Code 0 hands the
		// response to the library's update dialog, while 1 to 3 only show a toast.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			break;
		case 1: // has no update
			TLUtil.showToast(mContext, "此版本为最新版本");
			break;
		case 2: // none wifi
			TLUtil.showToast(mContext, "目前没有连接Wifi");
			break;
		case 3: // time out
			TLUtil.showToast(mContext, "连接超时");
			break;
		}
	}
	/**
	 * 
	 * 显示用户协议弹窗
	 * 
	 * */
	public void showEditTextPopWindow(View views) {  
		// Built lazily: the first call inflates server_car and creates a full-width, wrap-height
		// popup that takes focus. Later calls skip this block, so initPop runs once per activity.
		if (popWindow == null) {  
			inflater = LayoutInflater.from(this) ; 
			View view = inflater.inflate(R.layout.server_car, null); 
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);  
			initPop(view);
		}  
		// 使其聚集 
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);  
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 软键盘不会挡着popupwindow  
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  

		// 设置菜单显示的位置  
		popWindow.showAtLocation(views, Gravity.CENTER, 0, 0);  
	} 
	/**
	 * Sets the popup to show the image and hide the WebView, so the agreement appears as a
	 * picture. A tap on the popup's root view dismisses it.
	 */
	public void initPop(View v){
		 ImageView iv=(ImageView) v.findViewById(R.id.iv_image);
		 iv.setVisibility(View.VISIBLE);
		 WebView web=(WebView) v.findViewById(R.id.web_view);
		 web.setVisibility(View.GONE);
		 web.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking isShowing first makes a tap after the popup is already dismissed do
				// nothing.
				if(popWindow.isShowing()){
		        	 popWindow.dismiss();
		        }
			}
		});
		 v.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if(popWindow.isShowing()){
		        	 popWindow.dismiss();
		        }
			}
		});
	}
	
}
