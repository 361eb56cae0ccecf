/*
 * Tests ZFBUtil.getOrderInfo. It takes the partner, seller, order name and notify URL from a
 * ZFBOrder, plus a subject, body and price passed as arguments. It writes each as a quoted
 * key="value" pair joined by &, in a fixed key order, with fixed service, payment type, charset,
 * timeout and return fields at the end. The order name becomes out_trade_no, and the price string
 * "99.0" appears unchanged.
 */
package com.fenrino.android_le.util;

import static org.junit.Assert.assertEquals;

import com.fenrino.android_le.AppTestSupport;
import com.fenrino.android_le.zfb.ZFBOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J45 the Alipay order string. */
@RunWith(RobolectricTestRunner.class)
public class ZFBUtilTest {
	@BeforeClass
	public static void up() {
		AppTestSupport.server();
	}

	@Test
	public void orderInfoHoldsTheOrderSubjectBodyAndPrice() {
		ZFBOrder order = new ZFBOrder();
		order.setPARTNER("2088001");
		order.setSELLER("pay@le.example");
		order.setName("10001-42");
		order.setHttp("http://le.example/notify");
		assertEquals("partner=\"2088001\"&seller_id=\"pay@le.example\"&out_trade_no=\"10001-42\"&subject=\"洗车券\""
				+ "&body=\"4张\"&total_fee=\"99.0\"&notify_url=\"http://le.example/notify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"", ZFBUtil.getOrderInfo(order, "洗车券", "4张", "99.0"));
	}
}
