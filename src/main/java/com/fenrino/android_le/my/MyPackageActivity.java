/*
 * Shows the user's wallet balance and starts a top-up by recharge card, Alipay or WeChat. onResume
 * reloads the stored user and asks the server for the balance, which handler writes into
 * tv_mymoney. Clicks on the amount and method rows update shared fields: count and radiomoney for
 * the amount, typecount and isClick for the method, plus the target class of the reused intent. On
 * submit, the card method only opens the card screen. The other two methods call sendMoney, whose
 * reply in moneyhandler stores result and hands money to the Alipay or WeChat screen before this
 * activity finishes.
 */
package com.fenrino.android_le.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;
import com.fenrino.android_le.zfb.ZFBOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MyPackageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout lay_back, lay_money;
	private TextView tv_title, tv_mymoney;
	private RadioButton rb_money01, rb_money02, rb_money03, rb_card, rb_paiy,
			rb_weixin;
	private RelativeLayout rl_money01, rl_money02, rl_rechargeablecar;
	private RelativeLayout rl_money03, rl_paid, rl_weixin;
	private Button btn_submit;
	/**
	 * Set to 0, 1 or 2 by the preset amounts and to 4 by the custom-field case; checked() only
	 * tells 4 apart from every other value.
	 */
	private int count = 0;// 选择的是哪个单选框

	// 1 点击的是充值卡 2：支付包 3：微信
	private int typecount = 1;
	// 判断是否点击的是充值卡
	private boolean isClick = true;

	private Context context;

	/**
	 * Amount actually sent: checked() overwrites it before every submit, and sendPage and
	 * sendWeixin pass it on as the price.
	 */
	private String money = "50";

	private boolean recharge = true;

	private boolean isRecharge = true;

	/**
	 * One Intent reused for every method: setClass only changes its target, so extras put on it
	 * later stay attached.
	 */
	private Intent intent;

	private EditText tv_othermoney;

	private User user;

	private ZFBOrder order = new ZFBOrder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypackage);
		context = this;
		initView();
		setListener();
	}

	private void initView() {
		// The initial target matches the default card method (typecount 1, isClick true), so
		// submitting before choosing a method opens the card screen.
		intent = new Intent();
		intent.setClass(context, RechargeableCardActivity.class);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_money = (LinearLayout) findViewById(R.id.lay_money);
		lay_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");
		rl_money01 = (RelativeLayout) findViewById(R.id.rl_money01);
		rl_money01.setOnClickListener(this);
		// 选择的是多少钱
		rl_money02 = (RelativeLayout) findViewById(R.id.rl_money02);
		rl_money02.setOnClickListener(this);
		rl_money03 = (RelativeLayout) findViewById(R.id.rl_money03);
		rl_money03.setOnClickListener(this);
		rb_money01 = (RadioButton) findViewById(R.id.rb_money01);
		rb_money01.setOnClickListener(this);
		rb_money02 = (RadioButton) findViewById(R.id.rb_money02);
		rb_money02.setOnClickListener(this);
		rb_money03 = (RadioButton) findViewById(R.id.rb_money03);
		rb_money03.setOnClickListener(this);
		// 选择充值方式
		rb_paiy = (RadioButton) findViewById(R.id.rb_paiy);
		rb_paiy.setOnClickListener(this);
		rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
		rb_weixin.setOnClickListener(this);
		rb_card = (RadioButton) findViewById(R.id.rb_card);
		rb_card.setOnClickListener(this);
		rl_paid = (RelativeLayout) findViewById(R.id.rl_paid);
		rl_paid.setOnClickListener(this);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_weixin.setOnClickListener(this);
		rl_rechargeablecar = (RelativeLayout) findViewById(R.id.rl_rechargeablecar);
		rl_rechargeablecar.setOnClickListener(this);
		// 提交
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		tv_othermoney = (EditText) findViewById(R.id.tv_othermoney);
		tv_othermoney.setOnClickListener(this);
	}

	/** 查询我的钱包金额 */
	@Override
	protected void onResume() {
		super.onResume();
		// The user is reloaded and the balance re-queried on every resume, so coming back from the
		// card screen, which finishes after a successful recharge, shows the new balance.
		user = SharePreferenceUtils.getSharePerfence("user",
				User.class);
		queryWalletMoney();
	}

	/**
	 * Sends only customerId as UTF-8 URL-encoded JSON under the key "json"; the reply arrives in
	 * handler, and an encoding failure is only printed.
	 */
	private void queryWalletMoney() {
		try {
			JSONObject object = new JSONObject();
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json",
					URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handler, null, map, Constans.QUERYWALLETMONRY);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private void setListener() {
		// While the custom field has focus, each edit unchecks the presets and copies the text
		// into radiomoney, so typing "3" then "0" leaves radiomoney as "30". Edits made without
		// focus, such as the preset cases' setText(""), leave radiomoney alone.
		tv_othermoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				if (tv_othermoney.hasFocus()) {

					rb_money01.setChecked(false);
					rb_money02.setChecked(false);
					rb_money03.setChecked(false);
					radiomoney = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A view keeps a single click listener, so this replaces the activity listener set in
		// initView. Tapping turns focus back on after a preset amount turned it off.
		tv_othermoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_othermoney.setFocusable(true);
				tv_othermoney.setFocusableInTouchMode(true);
			}
		});
	}

	/**
	 * money must be resolved before the JSON is built, because payMoney is read from it; the reply
	 * goes to moneyhandler.
	 */
	private void sendMoney() {
		checked();
		try {
			JSONObject object = new JSONObject();
			object.put("customerId", user.getCustomerId());
			object.put("payType", typecount);
			object.put("payMoney", money);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json",
					URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, moneyhandler, null, map, Constans.SUBPAYLOG);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Handler moneyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any what value other than 1000000 counts as a network failure.
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getIntValue("status") == 1) {
					// result must be stored before sendPage or sendWeixin runs, since both read
					// it.
					result = json.getString("result");
					if(typecount != 3){
						sendPage();
					}else{
						sendWeixin();
					}
				} else {
					TLUtil.showToast(context, json.getString("message"));
				}
			} else {
				TLUtil.showToast(MyPackageActivity.this, "请检查网络");
			}
		}
	};

	/**
	 * Picks the amount to send. Example: after tapping the 100 row, count is 1 and radiomoney is
	 * "100", so money becomes "100". With count 4, the trimmed field text is used instead.
	 */
	public void checked() {
		if (count != 4) {
			money = radiomoney;
		} else {
			String orderMoney = tv_othermoney.getText().toString().trim();
			// A blank custom field keeps whatever money held before, starting with "50".
			if (orderMoney == null || "".equals(orderMoney)) {
			} else {
				money = orderMoney;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_back:
				finish();
				break;

			case R.id.rb_card:
			case R.id.rl_rechargeablecar:
				typecount = 1;
				isClick = true;
				rb_paiy.setChecked(false);
				rb_weixin.setChecked(false);
				rb_card.setChecked(true);
				// The amount section is hidden for cards because the card screen never reads
				// money.
				lay_money.setVisibility(View.GONE);
				intent.setClass(this,RechargeableCardActivity.class);
				break;
			case R.id.rl_paid:
			case R.id.rb_paiy:
				isClick = false;
				typecount = 2;
				rb_paiy.setChecked(true);
				rb_weixin.setChecked(false);
				rb_card.setChecked(false);
				intent.setClass(context, PayDemoActivity.class);
				lay_money.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_weixin:
			case R.id.rb_weixin:
				isClick = false;
				typecount = 3;
				rb_paiy.setChecked(false);
				rb_weixin.setChecked(true);
				rb_card.setChecked(false);
				intent.setClass(context, PayActivity.class);
				lay_money.setVisibility(View.VISIBLE);
				break;
			case R.id.rb_money01:
			case R.id.rl_money01:
				// 判断选择的金额是多少
				count = 0;
				radiomoney = "50";
				rl_money01.setFocusable(true);
				rl_money01.setFocusableInTouchMode(true);
				rb_money01.setChecked(true);
				rb_money02.setChecked(false);
				rb_money03.setChecked(false);
				// Clearing the text and dropping focus lets the watcher skip this setText(""), so
				// radiomoney keeps the preset value set just above.
				tv_othermoney.setText("");
				tv_othermoney.clearFocus();
				tv_othermoney.setFocusable(false);
				break;
			case R.id.rl_money02:
			case R.id.rb_money02:
				count = 1;
				radiomoney = "100";
				rl_money02.setFocusable(true);
				rl_money02.setFocusableInTouchMode(true);
				rb_money01.setChecked(false);
				rb_money02.setChecked(true);
				rb_money03.setChecked(false);
				tv_othermoney.setText("");
				tv_othermoney.clearFocus();
				tv_othermoney.setFocusable(false);
				break;
			case R.id.rl_money03:
			case R.id.rb_money03:
				count = 2;
				radiomoney = "200";
				rl_money03.setFocusable(true);
				rl_money03.setFocusableInTouchMode(true);
				rb_money01.setChecked(false);
				rb_money02.setChecked(false);
				rb_money03.setChecked(true);
				tv_othermoney.setText("");
				tv_othermoney.clearFocus();
				tv_othermoney.setFocusable(false);
				break;
			case R.id.tv_othermoney:
				count = 4;
				rb_money01.setChecked(false);
				rb_money02.setChecked(false);
				rb_money03.setChecked(false);
				break;
			case R.id.btn_submit:
                // Only the card method bypasses the server; Alipay and WeChat need the record
                // created by sendMoney first.
                if(isClick){//是充值卡
                    startActivity(intent);
                }else{
					sendMoney();
                }

				break;
			default:
				break;
		}

	}

	/**
	 * String returned by the pay-log request; it becomes the Alipay order name or the WeChat
	 * "result" extra.
	 */
	protected String result;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;

				if (json.getIntValue("status") == 1) {
					JSONObject WMJson = json.getJSONObject("result");
					// walletMoney is read as a double, so a value of 50 shows as "¥50.0".
					tv_mymoney.setText("¥" + WMJson.getDouble("walletMoney"));
				} else {
					TLUtil.showToast(context, json.getString("message"));
				}
			} else {
				TLUtil.showToast(MyPackageActivity.this, "请检查网络");
			}
		}
	};
	/**
	 * Defaults to the first preset, so submitting without touching an amount sends "50".
	 */
	protected String radiomoney = "50";
	/***
	 * 发起支付订单
	 */
	protected void sendPage() {
		// Fills the order with the partner, seller and key values from Constans, the server's
		// notify address, and result as the order name.
		order.setPARTNER(Constans.PARTNER);
		order.setSELLER(Constans.SELLER);
		order.setRSA_PRIVATE(Constans.RSA_PRIVATE);
		order.setRSA_PUBLIC(Constans.RSA_PUBLIC);
		order.setHttp(Constans.BASE_URL + "payLogAlipaynotify");
		order.setName(result);
		order.setMemo("充值");
		order.setPrice(String.valueOf(money));

		intent.putExtra("order", order);
		startActivity(intent);
        // The wallet screen is finished after the payment screen starts, so it is not resumed when
        // that screen closes.
        finish();
	}
	/***
	 * 发起微信支付
	 */
	protected void sendWeixin() {

		// The WeChat screen receives the server result, the recharge flag, which is always true
		// here, and the amount as a string.
		intent.putExtra("result", result);
		intent.putExtra("recharge", recharge);
		intent.putExtra("price", String.valueOf(money));
		startActivity(intent);
		finish();

	}
}
