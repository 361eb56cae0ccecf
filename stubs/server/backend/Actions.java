// Stand-in for the app's backend server, which cannot be had here: serves the app's methods from stored data (see README).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * Stands in for the business side of the app's backend server: the POST /leba/action/app/<method>
 * calls (accounts and SMS codes, cars, addresses, orders, wallet, red packets, coupons, recharge
 * cards, content). Every reply is computed from the request and the data seeded from seed.json,
 * kept in memory. BackendServer does the HTTP part.
 */
final class Actions {
	/** A refusal: BackendServer answers it as status 0 with this Chinese message. */
	static final class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message, null, false, false);
		}
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Hours of the slots time1..time5, and the hour from which each slot can no longer be booked today. */
	private static final int[] SLOT_HOURS = {10, 12, 15, 17, 19};
	private static final int[] CUTOFF_HOURS = {9, 11, 14, 16, 18};
	private static final String[] USER_KEYS = {"customerId", "mobile", "nickName", "sex", "headImage"};
	private static final String[] ORDER_KEYS = {"orderId", "serviceTime", "serviceAddress", "title", "plate", "carType",
			"color", "memo", "customerMemo", "couponTxt", "orderFee", "price", "serviceMenuId", "carTypeId", "code",
			"status", "masterStatus", "imageUrl", "payType"};
	private static final String[] COUPON_KEYS = {"customerCouponId", "isFirst", "price", "content", "serviceTypeName",
			"status", "beginTime", "endTime", "code"};
	private static final String[] ADDRESS_KEYS = {"customerAddressId", "customerId", "addressName", "address", "latitude",
			"longitude"};
	private static final String[] NEWS_KEYS = {"NEWS_ID", "TITLE", "OUT_LINE", "CONTENT", "CREATE_TIME"};

	private final Map<String, Function<JSONObject, JSONObject>> methods = new HashMap<>();
	private final JSONObject seed;
	private final JSONArray customers, cars, addresses, coupons, orders, cards, news, opinions, glassOrders, payLogs,
			payCouponLogs;
	/** Live SMS codes per mobile (removed once used), and the last code sent per mobile. */
	private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>();
	private final Random random = new Random();
	private long lastId;
	/** Site root of the current request ("http://host:port/leba/"), for the absolute URLs some replies carry. */
	private String root;

	Actions(JSONObject seed) {
		this.seed = seed;
		customers = list("customers");
		cars = list("cars");
		addresses = list("addresses");
		coupons = list("coupons");
		orders = list("orders");
		cards = list("cards");
		news = list("news");
		opinions = list("opinions");
		glassOrders = list("glassOrders");
		payLogs = list("payLogs");
		payCouponLogs = list("payCouponLogs");
		for (JSONArray a : List.of(customers, cars, addresses, coupons, orders, news))
			for (Object o : a)
				for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet())
					if (e.getKey().endsWith("Id") || e.getKey().endsWith("_ID"))
						try {
							lastId = Math.max(lastId, Long.parseLong(String.valueOf(e.getValue())));
						} catch (NumberFormatException ignored) {
						}
		// accounts
		methods.put("sendCode", this::sendCode);
		methods.put("register", this::register);
		methods.put("login", this::login);
		methods.put("findPassword", this::findPassword);
		methods.put("getPassword", this::getPassword);
		methods.put("updateAppPassword", this::updateAppPassword);
		// cars, places
		methods.put("cityList", p -> ok("查询成功", names(seed.getJSONArray("cities"))));
		methods.put("carBoard", p -> ok("查询成功", seed.getJSONArray("carBoards")));
		methods.put("getAppCarType", this::getAppCarType);
		methods.put("commonCar", p -> ok("查询成功", carsOf(customerOf(p))));
		methods.put("updateCar", this::updateCar);
		methods.put("delCar", this::delCar);
		methods.put("queryCustomerAddress", p -> ok("查询成功", view(where(addresses, "customerId", customerOf(p).getString("customerId")), ADDRESS_KEYS)));
		methods.put("addCustomerAddress", this::addCustomerAddress);
		methods.put("delCustomerAddress", this::delCustomerAddress);
		methods.put("queryArea", p -> ok("查询成功", view(seed.getJSONArray("areas"), "latitude", "longitude", "rad")));
		// orders
		methods.put("serviceMenu", p -> ok("查询成功", view(seed.getJSONArray("serviceMenus"), "serviceMenuId", "title", "memo", "price", "code", "imageUrl")));
		methods.put("suggest", this::suggest);
		methods.put("serviceTime", this::serviceTime);
		methods.put("subOrder", this::subOrder);
		methods.put("getAppOrderList", this::getAppOrderList);
		methods.put("queryAppOrderInfo", p -> ok("查询成功", pick(order(p), ORDER_KEYS)));
		methods.put("balancePaid", this::balancePaid);
		methods.put("cancelOrder", this::cancelOrder);
		methods.put("addAppEvalute", this::addAppEvalute);
		methods.put("subWipeGlassOrder", this::subWipeGlassOrder);
		// money
		methods.put("queryWalletMoney", p -> ok("查询成功", new JSONObject(true).fluentPut("walletMoney", num(money(customerOf(p), "walletMoney")))));
		methods.put("queryRedPacket", p -> ok("查询成功", num(money(customerOf(p), "redPacket"))));
		methods.put("getNewRP", this::getNewRP);
		methods.put("getInvitation", p -> ok("查询成功", null).fluentPut("invitation", customerOf(p).getString("invitation")));
		methods.put("getShareRP", this::getShareRP);
		methods.put("recharge", this::recharge);
		methods.put("subPayLog", this::subPayLog);
		methods.put("subPayCouponLog", this::subPayCouponLog);
		methods.put("customerCoupon", p -> ok("查询成功", view(where(coupons, "customerId", customerOf(p).getString("customerId")), COUPON_KEYS)));
		methods.put("getCouponCountById", this::getCouponCountById);
		methods.put("updateAppCustomerCoupon", this::updateAppCustomerCoupon);
		// content
		methods.put("bannerList", this::bannerList);
		methods.put("question", p -> ok("查询成功", view(seed.getJSONArray("questions"), "questionId", "question", "answer")));
		methods.put("queryMessage", p -> ok("查询成功", new JSONObject(true).fluentPut("content", seed.getString("agreementPage"))));
		methods.put("queryMallList", p -> ok("查询成功", new JSONObject(true).fluentPut("mallurl", root + seed.getString("mallPage"))));
		methods.put("getGlassUrl", p -> ok("查询成功", root + seed.getString("glassPage")));
		methods.put("queryNewsList", this::queryNewsList);
		methods.put("customerOpinion", this::customerOpinion);
	}

	boolean has(String method) {
		return methods.containsKey(method);
	}

	/** Runs one method on the request's json object; throws Refusal when it refuses. */
	synchronized JSONObject call(String method, JSONObject p, String root) {
		this.root = root;
		return methods.get(method).apply(p);
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject sendCode(JSONObject p) {
		String mobile = mobile(p);
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(mobile, code);
		sentCodes.put(mobile, code);
		// The SMS gateway cannot be had: the code goes to the server's log.
		System.out.println("[sms] " + mobile + " " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	private JSONObject register(JSONObject p) {
		String mobile = mobile(p);
		need(find(customers, "mobile", mobile) == null, "该手机号已注册，请直接登录");
		checkCode(mobile, p);
		String password = newPassword(p, "password");
		codes.remove(mobile);
		JSONObject c = newCustomer(mobile);
		c.put("password", password);
		return ok("注册成功", user(c));
	}

	/** {mobile, password}: the login screen; {mobile, code}: phone binding, which finds or makes the customer. */
	private JSONObject login(JSONObject p) {
		String mobile = mobile(p);
		JSONObject c = find(customers, "mobile", mobile);
		if (p.containsKey("password")) {
			need(!text(p, "password").isEmpty(), "请输入密码");
			need(c != null, "该手机号未注册");
			need(text(p, "password").equals(c.getString("password")), "密码错误");
			return ok("登录成功", user(c));
		}
		checkCode(mobile, p);
		codes.remove(mobile);
		return ok("登录成功", user(c != null ? c : newCustomer(mobile)));
	}

	/** Checks the code only: getPassword sends the same code again. */
	private JSONObject findPassword(JSONObject p) {
		String mobile = mobile(p);
		need(find(customers, "mobile", mobile) != null, "该手机号未注册");
		checkCode(mobile, p);
		return ok("验证成功", null);
	}

	private JSONObject getPassword(JSONObject p) {
		String mobile = mobile(p);
		JSONObject c = find(customers, "mobile", mobile);
		need(c != null, "该手机号未注册");
		checkCode(mobile, p);
		c.put("password", newPassword(p, "newPassword"));
		codes.remove(mobile);
		return ok("密码修改成功", null);
	}

	private JSONObject updateAppPassword(JSONObject p) {
		JSONObject c = customerOf(p);
		need(text(p, "password").equals(c.getString("password")), "原密码错误");
		c.put("password", newPassword(p, "newPassword"));
		return ok("密码修改成功", null);
	}

	private String mobile(JSONObject p) {
		String mobile = text(p, "mobile");
		need(!mobile.isEmpty(), "请输入手机号");
		need(mobile.matches("1\\d{10}"), "手机号码格式不正确");
		return mobile;
	}

	private void checkCode(String mobile, JSONObject p) {
		need(!text(p, "code").isEmpty(), "请输入验证码");
		need(text(p, "code").equals(codes.get(mobile)), "验证码错误");
	}

	private String newPassword(JSONObject p, String key) {
		String password = text(p, key);
		need(!password.isEmpty(), "请输入密码");
		need(password.length() >= 6, "密码不能少于6位");
		return password;
	}

	private JSONObject newCustomer(String mobile) {
		String id = id();
		JSONObject c = new JSONObject(true);
		c.put("customerId", id);
		c.put("mobile", mobile);
		c.put("nickName", "用户" + mobile.substring(7));
		c.put("sex", "");
		c.put("headImage", "upload/head/default.png");
		c.put("invitation", "LE" + id);
		c.put("walletMoney", 0);
		c.put("redPacket", 0);
		c.put("newRedPacket", 0);
		customers.add(c);
		return c;
	}

	/** The customer as the app's User: carNum is the number of the customer's cars. */
	private JSONObject user(JSONObject c) {
		JSONObject u = pick(c, USER_KEYS);
		u.put("carNum", String.valueOf(where(cars, "customerId", c.getString("customerId")).size()));
		return u;
	}

	private JSONObject customerOf(JSONObject p) {
		JSONObject c = find(customers, "customerId", text(p, "customerId"));
		need(c != null, "用户不存在，请重新登录");
		return c;
	}

	// ---------------------------------------------------------------- cars and places

	private JSONObject getAppCarType(JSONObject p) {
		String board = text(p, "carBoardId");
		need(find(seed.getJSONArray("carBoards"), "carBoardId", board) != null, "请选择品牌");
		return ok("查询成功", view(where(seed.getJSONArray("carTypes"), "carBoardId", board), "carTypeId", "carBoardId",
				"carType", "carImagesUrl"));
	}

	private JSONArray carsOf(JSONObject customer) {
		JSONArray list = new JSONArray();
		for (JSONObject car : where(cars, "customerId", customer.getString("customerId"))) {
			JSONObject v = pick(car, "customerCarId", "plate");
			v.put("carType", carTypeName(car.getString("carTypeId")));
			v.put("colour", car.getString("colour"));
			v.put("carTypeId", car.getString("carTypeId"));
			list.add(v);
		}
		return list;
	}

	private String carTypeName(String carTypeId) {
		JSONObject type = find(seed.getJSONArray("carTypes"), "carTypeId", carTypeId);
		return type == null ? "" : type.getString("carType");
	}

	/** Adds a car, or updates the one named by customerCarId. */
	private JSONObject updateCar(JSONObject p) {
		JSONObject c = customerOf(p);
		String plate = text(p, "plate"), typeId = text(p, "carTypeId"), id = text(p, "customerCarId");
		need(!plate.isEmpty(), "请输入车牌号");
		need(typeId.isEmpty() || find(seed.getJSONArray("carTypes"), "carTypeId", typeId) != null, "车型不存在");
		JSONObject car = id.isEmpty() ? null : owned(cars, "customerCarId", id, c, "车辆不存在");
		if (car == null) {
			car = new JSONObject(true);
			car.put("customerCarId", id());
			car.put("customerId", c.getString("customerId"));
			cars.add(car);
		}
		car.put("plate", plate);
		if (!typeId.isEmpty())
			car.put("carTypeId", typeId);
		if (!text(p, "colour").isEmpty())
			car.put("colour", text(p, "colour"));
		return ok(id.isEmpty() ? "添加成功" : "修改成功", car.getString("customerCarId"));
	}

	private JSONObject delCar(JSONObject p) {
		JSONObject car = find(cars, "customerCarId", text(p, "customerCarId"));
		need(car != null, "车辆不存在");
		cars.remove(car);
		return ok("删除成功", null);
	}

	/** The json is the app's whole Adress bean; with customerAddressId it edits that address. The name shown is the address. */
	private JSONObject addCustomerAddress(JSONObject p) {
		JSONObject c = customerOf(p);
		String address = text(p, "address"), id = text(p, "customerAddressId");
		need(!address.isEmpty(), "地址不能为空");
		double lat = amount(p, "latitude", "请在地图上选择位置"), lng = amount(p, "longitude", "请在地图上选择位置");
		JSONObject a = id.isEmpty() ? null : owned(addresses, "customerAddressId", id, c, "地址不存在");
		if (a == null) {
			a = new JSONObject(true);
			a.put("customerAddressId", id());
			a.put("customerId", c.getString("customerId"));
			addresses.add(a);
		}
		a.put("addressName", address);
		a.put("address", address);
		a.put("latitude", String.valueOf(lat));
		a.put("longitude", String.valueOf(lng));
		return ok(id.isEmpty() ? "添加成功" : "修改成功", a.getString("customerAddressId"));
	}

	private JSONObject delCustomerAddress(JSONObject p) {
		JSONObject a = find(addresses, "customerAddressId", text(p, "customerAddressId"));
		need(a != null, "地址不存在");
		addresses.remove(a);
		return ok("删除成功", null);
	}

	// ---------------------------------------------------------------- orders

	private JSONObject suggest(JSONObject p) {
		JSONObject menu = find(seed.getJSONArray("serviceMenus"), "serviceMenuId", text(p, "serviceMenuId"));
		need(menu != null, "服务不存在");
		return ok("查询成功", new JSONObject(true).fluentPut("imageUrl", menu.getString("suggestImageUrl")));
	}

	/** Today and the next two days, five slots each: "1" free, "0" full or closed. */
	private JSONObject serviceTime(JSONObject p) {
		JSONArray days = new JSONArray();
		for (int d = 0; d < 3; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			JSONObject t = new JSONObject(true);
			t.put("serviceDay", day.format(DAY));
			for (int i = 0; i < SLOT_HOURS.length; i++)
				t.put("time" + (i + 1), slotOpen(day, i) ? "1" : "0");
			days.add(t);
		}
		return ok("查询成功", days);
	}

	private boolean slotOpen(LocalDate day, int slot) {
		return slotRefusal(day, slot) == null;
	}

	/** Why the slot cannot be booked, or null when it can: outside the three days, past its cut-off, or full. */
	private String slotRefusal(LocalDate day, int slot) {
		LocalDate today = LocalDate.now();
		if (day.isBefore(today) || day.isAfter(today.plusDays(2))
				|| day.equals(today) && LocalTime.now().getHour() >= CUTOFF_HOURS[slot])
			return "该时段已过预约时间，请选择其他时间";
		String time = slotTime(day, slot);
		int booked = 0;
		for (Object o : orders) {
			JSONObject order = (JSONObject) o;
			if (time.equals(order.getString("serviceTime")) && !"2".equals(order.getString("masterStatus"))
					&& !"4".equals(order.getString("masterStatus")))
				booked++;
		}
		return booked < seed.getIntValue("slotCapacity") ? null : "该时段已约满，请选择其他时间";
	}

	private static String slotTime(LocalDate day, int slot) {
		return day.format(DAY) + String.format(" %02d:00:00", SLOT_HOURS[slot]);
	}

	/** Makes an unpaid pending order; plate, type and colour come from the customer's car. */
	private JSONObject subOrder(JSONObject p) {
		JSONObject c = customerOf(p);
		JSONObject menu = find(seed.getJSONArray("serviceMenus"), "serviceMenuId", text(p, "serviceMenuId"));
		need(menu != null, "请选择服务");
		String address = text(p, "serviceAddress"), time = text(p, "serviceTime");
		need(!address.isEmpty(), "请选择停车位置");
		int slot = -1;
		LocalDate day = null;
		try {
			LocalDateTime at = LocalDateTime.parse(time, STAMP);
			day = at.toLocalDate();
			for (int i = 0; i < SLOT_HOURS.length; i++)
				if (time.equals(slotTime(day, i)))
					slot = i;
		} catch (RuntimeException e) {
			// not a slot time
		}
		need(slot >= 0, "请选择服务时间");
		String closed = slotRefusal(day, slot);
		need(closed == null, closed);
		String carId = text(p, "customerCarId");
		JSONObject car = carId.isEmpty() ? null : owned(cars, "customerCarId", carId, c, "车辆不存在");
		String plate = text(car != null ? car : p, "plate"), typeId = text(car != null ? car : p, "carTypeId");
		need(!plate.isEmpty(), "请选择车辆");
		double fee = Math.max(0, amount(p, "orderFee", "订单金额有误"));
		String couponId = text(p, "customerCouponId");
		JSONObject coupon = couponId.isEmpty() ? null : owned(coupons, "customerCouponId", couponId, c, "优惠券不可用");
		need(coupon == null || "1".equals(coupon.getString("status")), "优惠券不可用");

		JSONObject o = new JSONObject(true);
		o.put("orderId", id());
		o.put("customerId", c.getString("customerId"));
		o.put("mobile", c.getString("mobile"));
		o.put("serviceMenuId", menu.getString("serviceMenuId"));
		for (String k : new String[] {"title", "memo", "price", "code", "imageUrl"})
			o.put(k, menu.getString(k));
		o.put("orderFee", fmt(fee));
		o.put("serviceTime", time);
		o.put("serviceAddress", address);
		o.put("customerMemo", text(p, "memo"));
		if (coupon != null) {
			o.put("customerCouponId", couponId);
			o.put("couponTxt", "1".equals(coupon.getString("isFirst")) ? coupon.getString("content")
					: coupon.getString("content") + "￥" + coupon.getString("price"));
		}
		o.put("customerCarId", car != null ? carId : null);
		o.put("plate", plate);
		o.put("carTypeId", typeId.isEmpty() ? null : typeId);
		o.put("carType", carTypeName(typeId));
		o.put("color", text(car != null ? car : p, "colour"));
		o.put("status", "0");
		o.put("masterStatus", "0");
		o.put("payType", -1);
		o.put("createTime", LocalDateTime.now().format(STAMP));
		orders.add(o);
		return ok("下单成功", o.getString("orderId"));
	}

	/** The customer's orders, newest first. */
	private JSONObject getAppOrderList(JSONObject p) {
		List<JSONObject> list = where(orders, "customerId", customerOf(p).getString("customerId"));
		list.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime"))
				.thenComparing(o -> o.getLongValue("orderId")).reversed());
		return ok("查询成功", view(list, ORDER_KEYS));
	}

	private JSONObject order(JSONObject p) {
		JSONObject o = find(orders, "orderId", text(p, "orderId"));
		need(o != null, "订单不存在");
		return o;
	}

	private void ownOrder(JSONObject o, JSONObject p) {
		need(!p.containsKey("customerId") || o.getString("customerId").equals(text(p, "customerId")), "订单不存在");
	}

	/** Pays an unpaid pending order from the wallet, and uses the order's coupon. */
	private JSONObject balancePaid(JSONObject p) {
		JSONObject o = order(p), c = customerOf(p);
		ownOrder(o, p);
		need(!"2".equals(o.getString("masterStatus")), "订单已取消");
		need("0".equals(o.getString("status")), "订单已支付");
		double fee = Math.max(0, o.getDoubleValue("orderFee")), wallet = money(c, "walletMoney");
		need(wallet + 0.001 >= fee, "余额不足，请先充值");
		c.put("walletMoney", num(wallet - fee));
		o.put("status", "1");
		o.put("payType", 0);
		JSONObject coupon = find(coupons, "customerCouponId", o.getString("customerCouponId"));
		if (coupon != null) {
			coupon.put("status", "0");
			coupon.put("orderId", o.getString("orderId"));
		}
		return ok("支付成功", null);
	}

	private JSONObject cancelOrder(JSONObject p) {
		JSONObject o = order(p);
		ownOrder(o, p);
		need("0".equals(o.getString("status")), "订单已支付，如需退单请联系客服");
		need("0".equals(o.getString("masterStatus")), "订单已取消");
		o.put("masterStatus", "2");
		return ok("订单取消成功", null);
	}

	private JSONObject addAppEvalute(JSONObject p) {
		JSONObject o = order(p);
		ownOrder(o, p);
		need("3".equals(o.getString("masterStatus")), "该订单现在不能评价");
		int score = p.containsKey("score") ? p.getIntValue("score") : 5;
		need(score >= 1 && score <= 5, "评分应为1到5星");
		o.put("score", score);
		o.put("evaluation", text(p, "memo"));
		o.put("masterStatus", "5");
		return ok("评论成功", null);
	}

	private JSONObject subWipeGlassOrder(JSONObject p) {
		customerOf(p);
		for (String[] f : new String[][] {{"name", "姓名不能为空"}, {"mobile", "电话不能为空"}, {"serviceTime", "时间不能为空"},
				{"serviceAddress", "地址不能为空"}})
			need(!text(p, f[0]).isEmpty(), f[1]);
		JSONObject g = pick(p, "customerId", "name", "mobile", "serviceTime", "serviceAddress", "others");
		g.put("glassOrderId", id());
		g.put("createTime", LocalDateTime.now().format(STAMP));
		glassOrders.add(g);
		return ok("预约成功，我们会尽快与您联系", g.getString("glassOrderId"));
	}

	// ---------------------------------------------------------------- money

	/** The red-packet money not yet announced to the customer; it is announced by this reply. */
	private JSONObject getNewRP(JSONObject p) {
		JSONObject c = customerOf(p);
		double amount = money(c, "newRedPacket");
		c.put("newRedPacket", 0);
		return ok("查询成功", num(amount));
	}

	/** Redeems another customer's invitation code once: both sides get the invitation red packet. */
	private JSONObject getShareRP(JSONObject p) {
		JSONObject c = customerOf(p);
		String code = text(p, "invitation");
		need(!code.isEmpty(), "请输入邀请码");
		JSONObject inviter = null;
		for (Object o : customers)
			if (code.equalsIgnoreCase(((JSONObject) o).getString("invitation")))
				inviter = (JSONObject) o;
		need(inviter != null, "邀请码不存在");
		need(inviter != c, "不能使用自己的邀请码");
		need(c.getString("invitedBy") == null, "您已经领取过邀请红包");
		double gift = seed.getDoubleValue("inviteRedPacket");
		c.put("invitedBy", inviter.getString("customerId"));
		c.put("redPacket", num(money(c, "redPacket") + gift));
		return ok("兑换成功，您账户获得" + fmt(gift) + "元红包", "1");
	}

	private JSONObject recharge(JSONObject p) {
		JSONObject c = customerOf(p);
		String password = text(p, "cardPassword");
		need(!password.isEmpty(), "请输入充值卡密码");
		JSONObject card = find(cards, "cardPassword", password);
		need(card != null, "充值卡密码错误");
		need(!card.getBooleanValue("used"), "该充值卡已使用");
		card.put("used", true);
		card.put("usedBy", c.getString("customerId"));
		c.put("walletMoney", num(money(c, "walletMoney") + money(card, "money")));
		return ok("充值成功", new JSONObject(true).fluentPut("walletMoney", c.get("walletMoney")));
	}

	/** A wallet top-up by Alipay (2) or WeChat (3): left pending, as neither can pay here. */
	private JSONObject subPayLog(JSONObject p) {
		JSONObject c = customerOf(p);
		int payType = p.getIntValue("payType");
		need(payType == 2 || payType == 3, "请选择支付方式");
		double money = amount(p, "payMoney", "请输入正确的充值金额");
		need(money > 0, "请输入正确的充值金额");
		JSONObject log = new JSONObject(true);
		log.put("payLogId", id());
		log.put("customerId", c.getString("customerId"));
		log.put("payType", payType);
		log.put("payMoney", num(money));
		log.put("state", "pending");
		payLogs.add(log);
		return ok("请完成支付", log.getString("payLogId"));
	}

	/**
	 * Buys car-wash tickets. payType 1 wallet, 5 red packet, 6 both: paid at once and the tickets issued
	 * as coupons. 2 Alipay, 3 WeChat: left pending. The parts must add up to the pack's price.
	 */
	private JSONObject subPayCouponLog(JSONObject p) {
		JSONObject c = customerOf(p);
		String payType = text(p, "payType");
		need(List.of("1", "2", "3", "5", "6").contains(payType), "请选择支付方式");
		JSONObject template = find(seed.getJSONArray("couponTemplates"), "couponId", text(p, "couponId"));
		need(template != null, "洗车券不存在");
		int count = p.getIntValue("couponNum");
		need(count > 0, "请选择洗车券数量");
		double wallet = amount(p, "walletMoney", "支付金额有误"), red = amount(p, "redPacket", "支付金额有误"),
				pay = amount(p, "payMoney", "支付金额有误");
		need(wallet >= 0 && red >= 0 && pay >= 0, "支付金额有误");
		List<Double> prices = new ArrayList<>(List.of(count * money(template, "price")));
		for (Object o : seed.getJSONArray("ticketPacks")) {
			JSONObject pack = (JSONObject) o;
			if (pack.getIntValue("couponNum") == count && (pack.getString("couponRP") == null
					|| pack.getString("couponRP").equals(text(p, "couponRP"))))
				prices.add(money(pack, "price"));
		}
		need(prices.stream().anyMatch(x -> Math.abs(x - wallet - red - pay) < 0.01), "支付金额有误");
		need(wallet <= money(c, "walletMoney") + 0.001, "钱包余额不足");
		need(red <= money(c, "redPacket") + 0.001, "红包余额不足");
		boolean now = List.of("1", "5", "6").contains(payType);
		need(!now || pay < 0.01, "支付金额有误");
		need(now || pay > 0, "支付金额有误");

		JSONObject log = new JSONObject(true);
		log.put("payCouponLogId", id());
		log.put("customerId", c.getString("customerId"));
		for (String k : new String[] {"payType", "walletMoney", "redPacket", "payMoney", "couponNum", "couponId", "couponRP"})
			log.put(k, text(p, k));
		log.put("state", now ? "paid" : "pending");
		payCouponLogs.add(log);
		if (now) {
			c.put("walletMoney", num(money(c, "walletMoney") - wallet));
			c.put("redPacket", num(money(c, "redPacket") - red));
			LocalDate today = LocalDate.now();
			for (int i = 0; i < count; i++) {
				JSONObject coupon = new JSONObject(true);
				coupon.put("customerCouponId", id());
				coupon.put("customerId", c.getString("customerId"));
				coupon.put("isFirst", "0");
				for (String k : new String[] {"price", "content", "serviceTypeName", "code"})
					coupon.put(k, template.getString(k));
				coupon.put("status", "1");
				coupon.put("beginTime", today.format(DAY));
				coupon.put("endTime", today.plusDays(template.getIntValue("days")).format(DAY));
				coupons.add(coupon);
			}
		}
		return ok(now ? "购买成功，" + count + "张洗车券已放入您的账户" : "请完成支付",
				new JSONObject(true).fluentPut("payCouponLogId", log.getString("payCouponLogId")));
	}

	/** The number of the customer's usable coupons. */
	private JSONObject getCouponCountById(JSONObject p) {
		int n = 0;
		for (JSONObject coupon : where(coupons, "customerId", customerOf(p).getString("customerId")))
			if ("1".equals(coupon.getString("status")))
				n++;
		return ok("查询成功", n);
	}

	/** Uses the coupon (couponId is the customerCouponId); a coupon already used stays used. */
	private JSONObject updateAppCustomerCoupon(JSONObject p) {
		JSONObject c = customerOf(p);
		JSONObject coupon = owned(coupons, "customerCouponId", text(p, "couponId"), c, "优惠券不存在");
		need(coupon != null, "优惠券不存在");
		need(!"2".equals(coupon.getString("status")), "优惠券已过期");
		coupon.put("status", "0");
		return ok("优惠券已使用", null);
	}

	// ---------------------------------------------------------------- content

	private JSONObject bannerList(JSONObject p) {
		JSONArray list = new JSONArray();
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			list.add(new JSONObject(true).fluentPut("imageUrl", b.getString("imageUrl"))
					.fluentPut("webUrl", root + b.getString("webPage")));
		}
		return ok("查询成功", list);
	}

	/**
	 * News, newest first. {} gives the first page; {count: n}, n being the total the client last saw, gives
	 * the items added since; {row: k} gives the page after the first k items. The top-level count is the total.
	 */
	private JSONObject queryNewsList(JSONObject p) {
		List<JSONObject> all = newsNewestFirst();
		int total = all.size(), page = seed.getIntValue("pageSize"), from = 0, to = Math.min(total, page);
		if (p.containsKey("count")) {
			to = Math.max(0, total - p.getIntValue("count"));
		} else if (p.containsKey("row")) {
			from = Math.min(total, Math.max(0, p.getIntValue("row")));
			to = Math.min(total, from + page);
		}
		return ok("查询成功", view(all.subList(from, to), NEWS_KEYS)).fluentPut("count", total);
	}

	private List<JSONObject> newsNewestFirst() {
		List<JSONObject> all = where(news, null, null);
		all.sort(Comparator.comparing((JSONObject o) -> o.getString("CREATE_TIME"))
				.thenComparing(o -> o.getLongValue("NEWS_ID")).reversed());
		return all;
	}

	private JSONObject customerOpinion(JSONObject p) {
		need(!text(p, "opinion").isEmpty(), "请填写反馈内容");
		JSONObject o = pick(p, "customerId", "opinion");
		o.put("createTime", LocalDateTime.now().format(STAMP));
		opinions.add(o);
		return ok("提交成功，感谢您的反馈", null);
	}

	// ---------------------------------------------------------------- for tests (through BackendServer)

	synchronized String lastCode(String mobile) {
		return sentCodes.get(mobile);
	}

	synchronized JSONObject customer(String mobile) {
		JSONObject c = find(customers, "mobile", mobile);
		return c == null ? null : c.clone();
	}

	synchronized JSONObject addNews(String title, String outLine) {
		JSONObject n = new JSONObject(true);
		n.put("NEWS_ID", id());
		n.put("TITLE", title);
		n.put("OUT_LINE", outLine);
		n.put("CONTENT", outLine);
		n.put("CREATE_TIME", LocalDateTime.now().format(STAMP));
		news.add(n);
		return pick(n, NEWS_KEYS);
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject ok(String message, Object result) {
		JSONObject r = new JSONObject(true);
		r.put("status", 1);
		r.put("message", message);
		if (result != null)
			r.put("result", result);
		return r;
	}

	private static void need(boolean condition, String message) {
		if (!condition)
			throw new Refusal(message);
	}

	private JSONArray list(String key) {
		if (seed.getJSONArray(key) == null)
			seed.put(key, new JSONArray());
		return seed.getJSONArray(key);
	}

	private String id() {
		return String.valueOf(++lastId);
	}

	private static String text(JSONObject p, String key) {
		String s = p.getString(key);
		return s == null ? "" : s.trim();
	}

	/** A number field of the request; refuses with the message when it is missing or not a number. */
	private static double amount(JSONObject p, String key, String message) {
		try {
			return Double.parseDouble(text(p, key));
		} catch (NumberFormatException e) {
			throw new Refusal(message);
		}
	}

	private static double money(JSONObject o, String key) {
		return o.getDoubleValue(key);
	}

	/** Money as a JSON number: whole amounts without a fraction (10, not 10.0). */
	private static Number num(double x) {
		double r = Math.round(x * 100) / 100.0;
		return r == Math.rint(r) ? (Number) (long) r : (Number) r;
	}

	private static String fmt(double x) {
		return String.valueOf(num(x));
	}

	private static JSONObject find(JSONArray a, String key, Object value) {
		for (Object o : a)
			if (String.valueOf(value).equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		return null;
	}

	/** The row whose key is value and that belongs to customer c; refuses with the message when none is. */
	private static JSONObject owned(JSONArray a, String key, String value, JSONObject c, String message) {
		JSONObject o = find(a, key, value);
		need(o != null && c.getString("customerId").equals(o.getString("customerId")), message);
		return o;
	}

	/** The rows whose key equals value (all rows when key is null). */
	private static List<JSONObject> where(JSONArray a, String key, String value) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : a)
			if (key == null || value.equals(((JSONObject) o).getString(key)))
				list.add((JSONObject) o);
		return list;
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject v = new JSONObject(true);
		for (String k : keys)
			if (o.get(k) != null)
				v.put(k, o.get(k));
		return v;
	}

	private static JSONArray view(List<?> rows, String... keys) {
		JSONArray a = new JSONArray();
		for (Object o : rows)
			a.add(pick((JSONObject) o, keys));
		return a;
	}

	private static JSONArray names(JSONArray cities) {
		JSONArray a = new JSONArray();
		for (Object name : cities)
			a.add(new JSONObject(true).fluentPut("cityName", name));
		return a;
	}
}
