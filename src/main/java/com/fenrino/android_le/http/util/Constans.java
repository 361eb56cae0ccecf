package com.fenrino.android_le.http.util;

/**
 * Server method names and addresses. Every address hangs off one root, taken from the system
 * property "le.server" (default: this machine), so a run can point the app at any server.
 */
public class Constans {
	/** 服务器根地址，以 / 结尾 */
	public static final String SERVER = root(System.getProperty("le.server", "http://127.0.0.1:8080/"));

	/**
	 * Form posts go to this plus a method name; for example BASE_URL + LOGIN ends in
	 * "leba/action/app/login".
	 */
	public static String BASE_URL = SERVER + "leba/action/app/";
	/**
	 * Image paths from replies, such as banner or car pictures, are relative to this root and
	 * simply appended.
	 */
	public static String ImageUrl = SERVER + "leba/";
	/**
	 * Same value as ImageUrl but kept as a separate field.
	 */
	public static String DomainUrl = SERVER + "leba/";

	// 天气
	public static String WEATHERURL = SERVER + "apistore/weatherservice/cityname";
	/**
	 * Key names and a key value a caller puts into the query or header maps of
	 * HttpUtil.getWeather, which appends the query to WEATHERURL.
	 */
	public static String CITYNAME = "cityname";
	public static String APIKEY = "apikey";
	public static String APIKEYVALUE = "le-weather-key";

	// 支付宝商户信息（本机替身用的密钥，不是真实商户的）
	public static String PARTNER = "2088000000000000";
	public static String SELLER = "pay@fenrino.example";
	public static String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgUNXtQERWKgUFqCNUWRjlqce/keBoJFCDQzigV3Pihblw2TDdzY3IJbXJr2aJcqcwZptRhsuRy4DVXpTbRB5XSFShRsypGCPh1oTlnr1XQr0hmW8/PSpa0H1X8e+sTYN4bzluA2XBgswcxf+2BWGEaTUA7B6ETusqlDhDvTUm0DN1fzxiktJxSZCLAAtFAnGXcmlqCujaUuGUW7gB03+LUmyA06FE7ZsSBe0/km3UYqyYrAwtR8ivV1WLwzk3qfRbYHozUyyHKBi6mrFHBzQDA1xDWJBioPnS27MTqVMU7ojRj7P40uY0xynYuFNfYdqfYAulIFIzlibWcZjBSkmVHZushatslzP2zrEdoUfDRSDUPsbep5jGMP0+SfUfy3l59GRRGuO1RxR/Mgek9pUsM6wQvX5kZFm5Lkio21DKUHV2/pwT5CPdpkIu1D0jKuD+6ZZKMs40SXzybMnMh9AJVNNciN1oDeXJcGM8R1MmgQEqi0DCr8xP1MvplFg/7tmY3U6O0Gx+QIiljzZgzlRIe27NT5HlKCir9voloWcbIYq9vliME0nqK5Ub2oUItqj9df0j+7VKzngRyGhsd2oz5Gj3Ltt8lqU4gDaW2OtUpp1EPHENhQdUWVCz2z7miPZf2V2iaC3pbuBRM6NrSs0uC6pzeu6Y1Z5h4RBLODGQD6e8avwdb/ztFaz+5lQY7F41PviicJ33vq6kKGQFm8dtB0hViOf6hGETd8NrPN0f/JTkCLqNKYSU04tiw7uB8y0qWyT483ALH0cIwwQECDDnFGHNQfsiDAzWZYYK==";
	public static String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDh8DjWwTlCTm32o4f3o1KDTVikKMckulc6s3J+EkmoQNBT5FgIu4U487K2HMBqYXlK9llzZFq0i+ihAmWlIp3hCgK/YEqYadFx4eJp0tfxj2sO0vD9q/qyl1dMooLkdQC37coG7PvVkmE7CjANAeBRrsLLR5zJjiJe1UN3IW47qwIDAQAB";

	// 账户
	public static String LOGIN = "login";
	/**
	 * Method names; each becomes the last segment of a POST URL, so it must match the server's
	 * action name exactly, spelling included.
	 */
	public static String CODE = "sendCode";
	public static String REGISTER = "register";
	public static String FINDPASSWORD = "findPassword";
	public static String GETPASSWORD = "getPassword";
	public static String UPDATEAPPPASSWORD = "updateAppPassword";
	// 车辆
	public static String CITYLIST = "cityList";
	public static String CARBOARD = "carBoard";
	public static String CARTYPE = "getAppCarType";
	public static String COMMONCAR = "commonCar";
	public static String UPDATECAR = "updateCar";
	public static String DELCAR = "delCar";
	// 地址
	public static String ADRESS = "queryCustomerAddress";
	public static String DELECTADRESS = "delCustomerAddress";
	public static String ADDCUSTOMERADDRESS = "addCustomerAddress";
	public static String QUERYAREA = "queryArea";
	// 订单
	public static String SERVICEMENU = "serviceMenu";
	public static String SUGGEST = "suggest";
	public static String SERVICETIME = "serviceTime";
	public static String SUBORDER = "subOrder";
	public static String BALANCEPAID = "balancePaid";
	public static String CANCELORDER = "cancelOrder";
	public static String QUERYAPPORDERINFO = "queryAppOrderInfo";
	public static String GETAPPORDERLIST = "getAppOrderList";
	public static String ADDAPPEVALUTE = "addAppEvalute";
	// 钱包
	public static String CUSTOMERCOUPON = "customerCoupon";
	public static String QUERYWALLETMONRY = "queryWalletMoney";
	public static String SUBPAYLOG = "subPayLog";
	public static String RECHARGE = "recharge";
	// 内容
	public static String BANNERLIST = "bannerList";
	public static String QUERYMESSAGE = "queryMessage";
	public static String QUESTION = "question";
	public static String CUSTOMEROPINON = "customerOpinion";

	private static String root(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
