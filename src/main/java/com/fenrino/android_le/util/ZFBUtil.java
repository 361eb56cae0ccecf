/*
 * Builds the order string for an Alipay mobile payment as key="value" pairs joined by &. Partner,
 * seller, trade number and notify URL come from the ZFBOrder, and subject, body and price come
 * from the caller. It then appends fixed values for service, payment type, charset, a 30-minute
 * timeout and the return URL.
 */
package com.fenrino.android_le.util;

import com.fenrino.android_le.zfb.ZFBOrder;

public class ZFBUtil {
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	public static ZFBOrder order;
	public static String RSA_PUBLIC;

	/**
	 * The order's getName value is used as out_trade_no, the merchant's trade number.
	 */
	public static String getOrderInfo(ZFBOrder order, String subject,
			String body, String price) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + order.getPARTNER() + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + order.getSELLER() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order.getName() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + order.getHttp() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

}
