/*
 * Runs the wallet tab: it shows either a login prompt or the wallet panel, depending on whether a
 * user is stored in shared preferences. When a user is found on resume, it sends three requests:
 * wallet balance, coupon list and red packet total. Each request has its own Handler, which writes
 * the reply into one TextView. Clicks open ticket, coupon and package activities, or send further
 * requests: redeeming an invitation code, recharging with a card password, or fetching the user's
 * invitation code to fill the share popup. Every request builds a JSON object holding customerId,
 * URL-encodes it as UTF-8 under the key "json", and passes it to HttpUtil.sendHttp with the
 * handler that should receive the reply.
 */
package com.fenrino.android_le.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.activity.CarTicketActivity;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.CouponsActivity;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.my.MyPackageActivity;
import com.fenrino.android_le.my.entity.Coupons;
import com.fenrino.android_le.share.ShareModel;
import com.fenrino.android_le.share.SharePopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PlatformActionListener so it can be given to the share popup as the result listener;
 * the three share callbacks below are empty, so a share outcome changes nothing here.
 */
public class MoneyFragment extends Fragment implements OnClickListener,PlatformActionListener {
	private MainActivity mActivity;

	/**
	 * Root of the inflated layout; findById looks up every widget through it, and
	 * showEditTextPopWindow uses it as the popup anchor.
	 */
	private View view;
	TextView money_use_money,money_share_txt,tv_red_package_count,ticket_num;
	private RadioButton rb_low,rb_middle,rb_high;
	private TextView tv_middle_hint,tv_high_hint;//机洗价格
	private RelativeLayout rl_ticket,rl_red_packet,rl_fapiao;
	private Button btn_recharge;
	Button btn_change,btn_change2;
	/**
	 * Reloaded from preferences on every onResume; null means no login, and the click and request
	 * methods that check it skip their work or redirect to login.
	 */
	User user;
	private LinearLayout ll_login;
	private RelativeLayout rl_money_main;
	private Button btn_submit;
	private String imageurl="http://203.0.113.10:8080/leba/upload/serviceType/lebalogo.png";
	/**
	 * Built lazily on the first invoice click and reused afterwards, so initPop runs only once per
	 * fragment instance.
	 */
	private PopupWindow popWindow;
	EditText et_invitation,et_invitation2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mActivity = (MainActivity) getActivity();
		view = inflater.inflate(R.layout.activity_money, null);
		// findById must run first because initView and setListener dereference the widget fields
		// it assigns.
		findById();
		initView();
		setListener();
		return view;
	}

	private void findById() {
		rl_fapiao = (RelativeLayout) view.findViewById(R.id.rl_fapiao);
		rl_ticket = (RelativeLayout) view.findViewById(R.id.crash_use_relative1);		
		rl_red_packet = (RelativeLayout) view.findViewById(R.id.money_use_relative3);		
		rb_low = (RadioButton) view.findViewById(R.id.money_ticket_low);
		rb_middle = (RadioButton) view.findViewById(R.id.money_ticket_middle);
		rb_high = (RadioButton) view.findViewById(R.id.money_ticket_high);
		btn_recharge = (Button) view.findViewById(R.id.money_use_btn_add);		
		money_use_money = (TextView) view.findViewById(R.id.money_use_money);
		ticket_num = (TextView) view.findViewById(R.id.ticket_num);
		rl_money_main = (RelativeLayout) view.findViewById(R.id.rl_money_main);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);	
		tv_red_package_count   = (TextView) view.findViewById(R.id.tv_red_package_count);
		et_invitation=(EditText) view.findViewById(R.id.money_use_edit);		
		btn_change=(Button) view.findViewById(R.id.money_use_exchange);
		et_invitation2=(EditText)view.findViewById(R.id.money_use_edit2);		
		btn_change2=(Button) view.findViewById(R.id.money_use_exchange2);
		
		tv_middle_hint = (TextView) view.findViewById(R.id.tv_middle_hint);
		tv_high_hint = (TextView) view.findViewById(R.id.tv_high_hint);
		money_share_txt = (TextView) view.findViewById(R.id.money_share_txt);
		
	}

	public void doClick(View v) {
	}

	private void setListener() {
		rl_ticket.setOnClickListener(this);
		rl_red_packet.setOnClickListener(this);
		
		rb_low.setOnClickListener(this);
		rb_middle.setOnClickListener(this);
		rb_high.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		btn_change2.setOnClickListener(this);
		money_share_txt.setOnClickListener(this);
		rl_fapiao.setOnClickListener(this);
	}
	private void initView() {
		//价格中间加上中划线
		tv_high_hint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		tv_middle_hint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
	}
	@Override
	public void onResume() {
		super.onResume();
		//每次更换先对应数据和控件是否隐藏
		user = SharePreferenceUtils.getSharePerfence("user", User.class);
		if (user==null) {
			ll_login.setVisibility(View.VISIBLE);
			rl_money_main.setVisibility(View.GONE);
		}else{
			ll_login.setVisibility(View.GONE);
			rl_money_main.setVisibility(View.VISIBLE);
			queryWalletMoney();
			sendCoupons();
			queryRedPackageMoney();
		}
	
		

	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the login-gated cases, and each branch sets its target class
		// before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.btn_submit:
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(loginIntent);
		case R.id.money_use_exchange:
			changeInvitation();
			break;
		case R.id.money_share_txt: //分享
			getInvitationCode();
			break;
			
		case R.id.money_use_exchange2:
			recharge();
			break;
		case R.id.money_use_btn_add:
			// Without a stored user a toast is shown and the same Intent is pointed at
			// LoginActivity instead, so the tap always starts some activity.
			if (user != null) {
				intent.setClass(mActivity, MyPackageActivity.class);
			}else {
				TLUtil.showToast(mActivity, "请先登录");
				intent.setClass(mActivity, LoginActivity.class);
			}
			mActivity.startActivity(intent);
			break;
		case R.id.crash_use_relative1:	//优惠劵
			if (user != null) {
				intent.setClass(mActivity, CouponsActivity.class);
			}else {
				TLUtil.showToast(mActivity, "请先登录");
				intent.setClass(mActivity, LoginActivity.class);
			}
			mActivity.startActivity(intent);
			break;
		case R.id.money_use_relative3://现金红包
			// The red packet row and the low option both pass rechargeType 1; middle passes 2 and
			// high passes 3, the same numbers getRechargeType returns for each checked button.
			startActivity(new Intent(getActivity(), CarTicketActivity.class).putExtra("rechargeType",1));
			break;
		case R.id.rl_fapiao://发票
			showEditTextPopWindow();
			break;
		case R.id.money_ticket_low://优惠雨洗车券
			startActivity(new Intent(getActivity(), CarTicketActivity.class).putExtra("rechargeType",1));
			break;
		case R.id.money_ticket_middle://无限洗车卡
			startActivity(new Intent(getActivity(), CarTicketActivity.class).putExtra("rechargeType",2));
			break;
		case R.id.money_ticket_high://私家洗车库
			startActivity(new Intent(getActivity(), CarTicketActivity.class).putExtra("rechargeType",3));
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the wallet balance reply. A what of 1000000 carries a fastjson JSONObject in obj,
	 * and status 1 means success. walletMoney is shown through String.valueOf on a Double, so 12.5
	 * displays as "12.5" and 10 as "10.0". If result is missing, the NullPointerException is
	 * caught and only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {

				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
						if (json.getIntValue("status") == 1) {
							JSONObject WMJson=json.getJSONObject("result");
							money_use_money.setText(String.valueOf(WMJson.getDouble("walletMoney")));
						}else {
							TLUtil.showToast(getActivity(), json.getString("message"));
						}
				}else {
					TLUtil.showToast(getActivity(), "请检查网络");
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		};
	};
		
		/**
		 * Sends {"customerId":...} to the wallet query; it is called from onResume and again after
		 * a successful card recharge, so the balance refreshes.
		 */
		private void queryWalletMoney(){
			try {
				if (user!=null) {
					JSONObject object = new JSONObject();

					object.put("customerId",user.getCustomerId());
					Map<String, Object> map=new HashMap<String, Object>();
					
					map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
					HttpUtil.sendHttp(getActivity(), handler,null, map, Constans.QUERYWALLETMONRY);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		/**
		 * The coupon list reply is parsed with Gson into Coupons objects, and only their count is
		 * shown. Non-success statuses and other what values are ignored silently, so the old count
		 * stays.
		 */
		private Handler handlerTicket=new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what==1000000) {
						JSONObject json=(JSONObject) msg.obj;
						if (json.getIntValue("status")==1) {
							String result = json.getString("result");
							List<Coupons> conList = JsonUtil.jsonToList(result, new TypeToken<List<Coupons>>(){}); 
							ticket_num.setText(String.valueOf(conList.size()));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		/**
		 * Takes sendCouponsCount replies, where result is already an integer, and writes it into
		 * the same ticket_num view that handlerTicket uses.
		 */
		private Handler handlerTicketCount=new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what==1000000) {
						JSONObject json=(JSONObject) msg.obj;
						if (json.getIntValue("status")==1) {
							int result=json.getIntValue("result");
							ticket_num.setText(String.valueOf(result));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		public void sendCoupons() {
			try {
				// Re-reads the user from preferences rather than using the field; if none is
				// stored, user.getCustomerId() throws and the catch only prints it.
				User user = SharePreferenceUtils.getSharePerfence(
						"user", User.class);
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("customerId", user.getCustomerId());
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(getActivity(), handlerTicket, "", map, Constans.CUSTOMERCOUPON);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void sendCouponsCount() {
			try {
				User user = SharePreferenceUtils.getSharePerfence(
						"user", User.class);
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("customerId", user.getCustomerId());
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(getActivity(), handlerTicketCount, "", map, "getCouponCountById");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Buttons are tested low, middle, high in that order, so the first checked one wins; with
		 * none checked the result is 0.
		 */
		public int getRechargeType(){
			int m=0;
			if (rb_low.isChecked()) {
				m=1;
			}else if (rb_middle.isChecked()) {
				m=2;
			}else if (rb_high.isChecked()) {
				m=3;
			}
			return m;
		};
		/**
		 * Handles the red packet total reply; the result is read as a double and formatted as
		 * described below, and failures show the server message or a network toast.
		 */
		private Handler queryRedPackageHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				try {

					if (msg.what == 1000000) {
						JSONObject json = (JSONObject) msg.obj;
						if (json.getIntValue("status") == 1) {
							// The "0.##" pattern keeps at most two decimals. For example, 3.456
							// shows as "3.46", 0.5 as "0.5" and 10.0 as "10".
							DecimalFormat df=new DecimalFormat("0.##");
							tv_red_package_count.setText(df.format(json.getDoubleValue("result")));
						}else {
							TLUtil.showToast(getActivity(), json.getString("message"));
						}
					}else {
						TLUtil.showToast(getActivity(), "请检查网络");
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
			};
		};
		/**
		 * Has no null check on user, so it relies on callers running after onResume has found a
		 * stored user.
		 */
		private void queryRedPackageMoney(){
			try {
					JSONObject object = new JSONObject();

					object.put("customerId",user.getCustomerId());
					Map<String, Object> map=new HashMap<String, Object>();
					
					map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
					HttpUtil.sendHttp(getActivity(), queryRedPackageHandler,null, map, "queryRedPacket");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Sends the trimmed text of the first input as "invitation"; an empty field is sent as an
		 * empty string, and nothing is sent when no user is stored.
		 */
		private void changeInvitation(){
			try {
				JSONObject object = new JSONObject();
				if (user!=null) {
				object.put("customerId",user.getCustomerId());
				object.put("invitation",et_invitation.getText().toString().trim());
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("json", URLEncoder.encode(object.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(getActivity(), changeInvitationHandler,null, map, "getShareRP");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/**
		 * Compares status and result as strings, so numeric 1 in the JSON also matches "1". A
		 * missing status throws inside the try and ends in the server error toast. On success the
		 * dialog's button dismisses it and refreshes the red packet total.
		 */
		private Handler changeInvitationHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what==1000000) {
						JSONObject json=(JSONObject) msg.obj;
						if (json.getString("status").equals("1")) {
							if (json.getString("result").equals("1")) {								
								RedPackageAlertDialog.Builder builder=new RedPackageAlertDialog.Builder(getActivity());
								builder.setMessage("您账户获得10元红包");
								builder.setPositiveButton(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										queryRedPackageMoney();
									}
								});
								builder.create().show();
							}else{
								TLUtil.showToast(getActivity(), "兑换失败");
							}
						}else{
							TLUtil.showToast(getActivity(), "兑换失败");
						}
					}else {
						TLUtil.showToast(getActivity(), "请检查网络");
					}
				} catch (Exception e) {
					e.printStackTrace();
					TLUtil.showToast(getActivity(), "服务器错误");
				}
			};
		};
		/**
		 * Asks the server for this user's invitation code; the reply goes to
		 * invitationCodeHandler, which builds the share popup.
		 */
		private void getInvitationCode(){
			try {
				if (user != null) {
					JSONObject json = new JSONObject();
					Map<String, Object> map = new HashMap<String, Object>();
					json.put("customerId", user.getCustomerId());
					map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
					HttpUtil.sendHttp(getActivity(), invitationCodeHandler, "", map, "getInvitation");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Reads the code from the top-level "invitation" key, not from result. ShareSDK is
		 * initialised on every reply, just before a new SharePopupWindow is built with this
		 * fragment as listener. The share link is Constans.ImageUrl plus
		 * "view/invitation/index.html?" plus the code, so code ABC yields
		 * ".../view/invitation/index.html?ABC".
		 */
		private Handler invitationCodeHandler=new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what==1000000) {
						JSONObject json=(JSONObject) msg.obj;
						if (json.getIntValue("status")==1) {
							String code=json.getString("invitation");
							ShareSDK.initSDK(getActivity());
							SharePopupWindow share=new SharePopupWindow(getActivity());
							share.setPlatformActionListener(MoneyFragment.this);
							ShareModel model=new ShareModel();
							model.setImageUrl(imageurl);	
							model.setText("我在e起来洗车上面下了一单，快来抢红包啊");
							model.setTitle("抢红包啦！");
							model.setUrl(Constans.ImageUrl+"view/invitation/index.html?"+code);

							share.initShareParams(model);
							share.showShareWindow();
								
							// The popup anchor is looked up in the host activity, not in this
							// fragment's view, so money_fragment_main must exist in the activity
							// layout.
							share.showAtLocation((View) getActivity().findViewById(R.id.money_fragment_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}else {
							TLUtil.showToast(getActivity(), json.getString("message"));
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
//充值卡充值
	public void recharge() {
		try {
			User user = SharePreferenceUtils.getSharePerfence(
					"user", User.class);
			String cardpwd = et_invitation2.getText().toString().trim();
			if (cardpwd.equals("")) {
				TLUtil.showToast(getActivity(), "请输入服务卡密码");
			} else{
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			json.put("cardPassword",cardpwd);
			json.put("customerId",user.getCustomerId());
			map.put("json", URLEncoder.encode(json.toJSONString(),
					"utf-8"));
			HttpUtil.sendHttp(getActivity(), handlerCardRechange,
					"获取验证码中", map, Constans.RECHARGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * On status 1 it toasts success and re-queries the wallet balance; any other status shows the
	 * server message. The password field is cleared only when the reply is not a what of 1000000,
	 * so after success the entered text stays.
	 */
	private Handler handlerCardRechange = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						TLUtil.showToast(getActivity(), "充值成功");
						queryWalletMoney();
					} else {
						TLUtil.showToast(getActivity(), json.getString("message"));
					}

				}else {
					TLUtil.showToast(getActivity(), "请检查网络");
					et_invitation2.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Animation, focus, outside-touch and soft-input settings are reapplied on every show,
	 * although the window is built only once. Being focusable with outside touch enabled, it
	 * closes on a tap outside it.
	 */
	public void showEditTextPopWindow() {
		if (popWindow == null) {
			View contentView = LayoutInflater.from(mActivity).inflate(
					R.layout.server_car, null);
			popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			initPop(contentView);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(view, Gravity.CENTER, 0,
				0);
	}
	/**
	 * The parameter named view is the popup content, not the fragment root field. The invoice
	 * image is shown while the web view is hidden, and a tap on the content root dismisses the
	 * popup if it is showing.
	 */
	public void initPop(View view) {
		ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.fapiao_introduce);
		WebView webView = (WebView) view.findViewById(R.id.web_view);
		webView.setVisibility(View.GONE);
		webView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}

			}
		});
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
	}
	
		
}
