/*
 * Shows a list of service menu items fetched from the server and lets the user either pick one,
 * which goes back to the calling screen as the activity result, or open a suggestion popup for it.
 * Each request goes out through HttpUtil with one of three Handlers, which take the reply and
 * update shared fields: serviceList drives the inflated rows, imageUrl feeds the popup's WebView,
 * and wipeGlassUrl is the address opened by the picture click. When the intent extra "more" is
 * true the list area is hidden and no menu request is sent.
 */
package com.fenrino.android_le.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dralario.util.ImageLoaderDisplay;
import dralario.util.JsonUtil;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.activity.ToCouponsWebActivity;
import com.fenrino.android_le.entity.ServiceMenu;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceListActivity extends BaseActivity implements OnClickListener{
	private LinearLayout lay_back;
	private TextView title;
	private LayoutInflater inflater;
	private LinearLayout ll_more;
	private boolean isMore;
	private View view;
	protected List<ServiceMenu> serviceList;
	private Context context;
	protected String imageUrl;
	private ImageView iv_more;
	private PopupWindow popWindow;
	/**
	 * handlerWipeGlassUrl replaces this when the server returns status 1. Until then, or if that
	 * request fails, the more_detail_pic1 click opens this initial address.
	 */
	private String  wipeGlassUrl = "https://www.baidu.com";
	/**
	 * Handles the service menu reply. A what of 1000000 is read as a response whose obj is a
	 * JSONObject. With status 1, "result" holds a JSON array that is parsed into serviceList and
	 * rendered only if it has at least one entry. Any other status shows the server's message, and
	 * any other what shows a network-check toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject jsonObject = (JSONObject) msg.obj;
					if(jsonObject.getIntValue("status") == 1){
						String result = jsonObject.getString("result");
						serviceList = JsonUtil.jsonToList(result, new TypeToken<List<ServiceMenu>>(){});
						if(serviceList != null && serviceList.size() != 0){
							setValue();
						}
					}else{
						TLUtil.showToast(context, jsonObject.getString("message"));
					}
				}else{
					TLUtil.showToast(ServiceListActivity.this, "请检查网络");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	/**
	 * Handles the suggestion reply. On status 1 it stores the image path from result and opens the
	 * popup anchored to view, which by then is the last row that setValue inflated.
	 */
	private Handler suggestHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.what == 1000000){
					JSONObject jsonObject = (JSONObject) msg.obj;
					if(jsonObject.getIntValue("status") == 1){
						JSONObject jo = (JSONObject) jsonObject.get("result");
						imageUrl = jo.getString("imageUrl");
						showEditTextPopWindow(view);
					}else{
						TLUtil.showToast(context, jsonObject.getString("message"));
					}
				}else{
					TLUtil.showToast(ServiceListActivity.this, "请检查网络");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	/**
	 * Only updates wipeGlassUrl. Failures and other statuses are ignored without a message, so the
	 * initial address stays in use.
	 */
	private Handler handlerWipeGlassUrl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if(1000000 == msg.what){
					JSONObject json = (JSONObject) msg.obj;
					if(json.getIntValue("status") == 1){
						wipeGlassUrl = json.getString("result");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		context = this;
		// This request is sent whatever the value of isMore, so the picture link is fetched in
		// both modes.
		getWipeGlassUrl();
		inflater = LayoutInflater.from(this);
		isMore = getIntent().getBooleanExtra("more",false);
		initView();
		if(!isMore){
			sendService();
		}
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.tv_title);
		if(isMore){
			title.setText("更多服务");
			ll_more.setVisibility(View.GONE);
		}else{
			title.setText("服务项目");
			ll_more.setVisibility(View.VISIBLE);
		}
		
		
	}
	/**
	 * 赋值
	 */
	private void setValue() {
		// Appends one row per menu to ll_more without clearing it first, so each call adds to the
		// rows already shown.
		for(int i = 0;i<serviceList.size();i++){
			final ServiceMenu menu = serviceList.get(i);
			// The field view is overwritten on every pass, which leaves the last row in it for
			// suggestHandler to use as the popup anchor.
			view = inflater.inflate(R.layout.more_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_memo = (TextView) view.findViewById(R.id.tv_memo);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			TextView tv_suggest = (TextView) view.findViewById(R.id.tv_suggest);
			tv_title.setText(menu.getTitle());
			tv_memo.setText(menu.getMemo());
			tv_money.setText("¥"+menu.getPrice());
			// The menu's image path is appended to Constans.ImageUrl, and R.drawable.car is the
			// placeholder handed to the loader.
			ImageLoaderDisplay.displayImage(context, Constans.ImageUrl+menu.getImageUrl(),iv_image,R.drawable.car);
			setListener(view,tv_suggest,menu);
			
			ll_more.addView(view);
		}
	}
	private void setListener(View v,final TextView tv,final ServiceMenu menu){
		// Tapping the row returns the chosen menu in the "menu" extra with RESULT_OK and closes
		// the screen. The caller only receives it if it started this activity for a result.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("menu", menu);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Tapping the suggestion text does not select the menu. It starts the sendSuggest request,
		// and the reply to that request opens the popup.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSuggest(menu.getServiceMenuId());
				
			}
		});
	}
    //弹出展示
    public void showEditTextPopWindow(View views)
    {
    	inflater = LayoutInflater.from(context);
    	View view = inflater.inflate(R.layout.server_car, null);
    	// The popup fills the window, takes focus so it receives touches and back presses, and is
    	// centred on the window that holds the anchor view. It closes through the tap listeners
    	// set in initPop.
    	popWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true); 
    	initPop(view);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);  
        popWindow.setFocusable(true);  
        popWindow.setOutsideTouchable(true);  
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
        popWindow.showAtLocation(views, Gravity.CENTER, 0, 0);
    }
	/**
	 * 点击弹框点击事件
	 * @param view
	 */
	public void initPop(View view) {
    	WebView webView = (WebView) view.findViewById(R.id.web_view);
		// Blanks the WebView and turns off caching before loading, so each popup shows the freshly
		// fetched page.
		restWebView(webView);
		webView.loadUrl(Constans.ImageUrl+imageUrl);
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLoadWithOverviewMode(true);  
    	webView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on either the page or the surrounding layout dismisses the popup. The
				// isShowing check skips a popup that is already gone.
				if(popWindow.isShowing()){
	        		popWindow.dismiss();
	        	}
				
			}
		});
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popWindow.isShowing()){
	        		popWindow.dismiss();
	        	}
			}
		});
	}
	/**
	 * 提交请求
	 */
	public void sendSuggest(String serviceMenuId) {
		try {
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			// The body is a JSON object holding only the menu id, URL-encoded as UTF-8 and sent as
			// the single "json" parameter.
			jsonObject.put("serviceMenuId", serviceMenuId);
			Log.e("--------", serviceMenuId+"");
			map.put("json", URLEncoder.encode(jsonObject.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(ServiceListActivity.this, suggestHandler, "保存中...", map, Constans.SUGGEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 提交请求
	 */
	public void sendService() {
		try {
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			// An empty JSON object is still encoded and sent, as "{}", in the "json" parameter.
			map.put("json", URLEncoder.encode(jsonObject.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(ServiceListActivity.this, handler, "保存中...", map, Constans.SERVICEMENU);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.more_detail_pic1:
			// Opens the web screen with type 2 and whatever wipeGlassUrl holds at the moment of
			// the click.
			intent = new Intent(ServiceListActivity.this,ToCouponsWebActivity.class);
			intent.putExtra("type",2);
			intent.putExtra("webUrl",wipeGlassUrl);
			startActivity(intent);
			break;
		}
	}
	public void restWebView(WebView webView){
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		// Loading an empty HTML string with a null base URL clears any page the WebView already
		// holds.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);  
	}
	public void getWipeGlassUrl() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Unlike the other requests, this one passes null as the third argument and uses the
			// literal path "getGlassUrl" rather than a Constans value.
			HttpUtil.sendHttp(ServiceListActivity.this, handlerWipeGlassUrl, null, map, "getGlassUrl");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
