/*
 * Starts a WeChat payment as soon as the screen opens. onCreate reads the "result" id, the price
 * and the recharge flag and shows the id and amount; pay then builds and signs a PayReq and sends
 * it through the WeChat SDK. onResp receives the outcome and shows a toast. For a paid order, but
 * not a recharge, it opens OrderInfoActivity with the same id, and it then closes this screen.
 */
package com.fenrino.android_le.weixin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.TLUtil;

import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.order.OrderInfoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信支付：用传入的订单号（或充值记录号）发起支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	/** 微信开放平台的应用ID、商户号和商户密钥（占位） */
	public static final String APP_ID = "wx0000000000000000";
	public static final String PARTNER_ID = "1900000000";
	public static final String API_KEY = "00000000000000000000000000000000";

	private LinearLayout lay_back;
	private TextView title, tv_name, tv_price;
	private String result;
	private String price;
	private boolean recharge;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// result serves both as the order number shown on screen and as the prepay id of the
		// request.
		result = getIntent().getStringExtra("result");
		price = getIntent().getStringExtra("price");
		// recharge defaults to false, so a caller that omits the extra is treated as paying an
		// order.
		recharge = getIntent().getBooleanExtra("recharge", false);
		initView();
		pay();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("微信支付");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("订单号：" + result);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("支付金额：¥" + price);
	}

	// 发起微信支付
	private void pay() {
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = result;
		// The nonce is a random number below 100000000 written as text, for example "4821377". The
		// timestamp is in seconds, so the milliseconds are divided by 1000.
		req.nonceStr = String.valueOf(new Random().nextInt(100000000));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// 参数按字母顺序拼接，加上商户密钥后取MD5
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY);
		api.sendReq(req, this);
	}

	private String md5(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			// Each of the 16 digest bytes becomes two upper-case hex digits, giving a 32-character
			// sign; for example, byte 0x0a becomes "0A".
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			for (byte b : bytes) {
				sb.append(String.format("%02X", b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	// 处理微信支付结果
	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK is the SDK's success code; every other code, including a user cancel, shows 支付失败.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			TLUtil.showToast(this, "支付成功");
			if (!recharge) {
				Intent intent = new Intent(this, OrderInfoActivity.class);
				intent.putExtra("order", result);
				startActivity(intent);
			}
		} else {
			TLUtil.showToast(this, "支付失败");
		}
		// finish runs after both outcomes, so the pay screen never stays open once a result
		// arrives.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		default:
			break;
		}
	}

}
