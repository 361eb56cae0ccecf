/*
 * Shows the order number and amount of the ZFBOrder passed as the "order" Intent extra, then
 * starts an Alipay payment for it at once. pay builds the order string with ZFBUtil and signs it
 * with the order's RSA private key through SignUtils. It appends the URL-encoded signature and
 * sign_type, then runs PayTask.pay on a new thread. The raw result returns to the main thread
 * through zfbPayHandler, where PayResult parses it and a toast reports the outcome.
 */
package com.fenrino.android_le.zfb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.TLUtil;

import com.alipay.sdk.app.PayTask;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.util.ZFBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：用传入的订单（ZFBOrder）发起支付
 */
public class PayDemoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView title, tv_name, tv_price;
	private ZFBOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Must run before initView and pay, which both read order; without the extra this is null
		// and initView fails at order.getName().
		order = (ZFBOrder) getIntent().getSerializableExtra("order");
		initView();
		pay();
	}

	private void initView() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("支付宝支付");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("订单号：" + order.getName());
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("支付金额：¥" + order.getPrice());
	}

	// 发送支付宝支付
	public void pay() {
		String orderInfo = ZFBUtil.getOrderInfo(order, order.getName(), order.getMemo(), order.getPrice());
		String sign = SignUtils.sign(orderInfo, order.getRSA_PRIVATE());
		try {
			// The Base64 signature can contain '+', '/' and '=', which would alter the key=value
			// string, so it is percent-encoded first.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayDemoActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				// PayTask.pay blocks until the payment ends; its answer is posted to zfbPayHandler
				// so the toast and finish run on the main thread the handler was created on.
				Message msg = new Message();
				msg.what = ZFBUtil.SDK_PAY_FLAG;
				msg.obj = result;
				zfbPayHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 处理支付宝结果
	private Handler zfbPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Success and failure both close the activity, while "8000" leaves it open because the
			// outcome is not yet known.
			if (msg.what == ZFBUtil.SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					TLUtil.showToast(PayDemoActivity.this, "支付成功");
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
					TLUtil.showToast(PayDemoActivity.this, "支付结果确认中");
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					TLUtil.showToast(PayDemoActivity.this, "支付失败");
					finish();
				}
			}
		}
	};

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
