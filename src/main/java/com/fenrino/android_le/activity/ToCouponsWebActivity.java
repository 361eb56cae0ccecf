/*
 * Shows a web page in a WebView, taking the URL and an int mode from the starting Intent; the mode
 * sets the title and whether a bottom bar with a button is shown. onCreate reads the extras, wires
 * the views and link handling, then loads the page. Links are routed by scheme, and the back key
 * steps through page history before leaving. The bottom-bar button sends the user to login or to
 * the order form, depending on whether a user is saved in preferences.
 */
package com.fenrino.android_le.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dralario.util.SharePreferenceUtils;

import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.my.LoginActivity;

public class ToCouponsWebActivity extends BaseActivity implements
		View.OnClickListener {
	private String discountUrl;
	private int type = 0;// 类型
	private WebView show;
	private LinearLayout btn_back;
	private TextView tv_title;
	private LinearLayout web_bottom_line;
	private Button wipe_glass_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_coupons_web);
		Intent i = this.getIntent();
		discountUrl = i.getStringExtra("webUrl");
		// A missing extra gives 0, the mode that hides the bottom bar and keeps the layout's
		// title.
		type = i.getIntExtra("type", 0);
		findViewById();
		setValue();
	}

	/**
	 * 初始化界面控件
	 */
	private void findViewById() {
		show = (WebView) findViewById(R.id.webView1);
		btn_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		web_bottom_line = (LinearLayout) findViewById(R.id.web_bottom_line);
		wipe_glass_btn = (Button) findViewById(R.id.wipe_glass_btn);
		wipe_glass_btn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		show.getSettings().setJavaScriptEnabled(true);
		show.getSettings().setAllowFileAccess(false);
		show.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is handled here and true is returned, so the WebView never loads one
				// by itself; the prefix test matches both http and https, which load in this same
				// view.
				if (url.startsWith("http")) {
					view.loadUrl(url);
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Log.i("shouldOverrideUrlLoading", "处理自定义scheme");
					try {
						// Other schemes go to whatever installed app accepts them; if none does,
						// startActivity throws, and the catch shows a toast instead of crashing.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ToCouponsWebActivity.this, "您没有安装该app",
								Toast.LENGTH_LONG).show();
					}

				}
				return true;
			}
		});
	}

	private void setValue() {
		show.loadUrl(discountUrl);
		// Values other than 0, 1 and 2 leave both the title and the bottom bar as the layout
		// defines them.
		switch (type) {
		case 0:
			web_bottom_line.setVisibility(View.GONE);
			break;
		case 1:
			tv_title.setText("微商城");
			web_bottom_line.setVisibility(View.GONE);
			break;
		case 2:
			tv_title.setText("擦玻璃");
			web_bottom_line.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.wipe_glass_btn:
				// Both branches finish this screen, so going back from login or the form does not
				// return here.
				User user = SharePreferenceUtils
						.getSharePerfence("user", User.class);
				if(user == null){
					//未登陆
					Intent intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
					this.finish();
				}else {
					Intent intent = new Intent(this, WipeGlassDetailActivity.class);
					this.startActivity(intent);
					this.finish();
				}

				break;
			case R.id.lay_back:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is none does the default
		// handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && show.canGoBack()) {
			show.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
