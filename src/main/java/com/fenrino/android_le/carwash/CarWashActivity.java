/*
 * Runs a booking form for a car-wash order: the user picks a service, a car, a parking position, a
 * time slot and an optional coupon, then submits and pays. When started with an "orderInfo" extra,
 * the form is pre-filled from that order; otherwise the service menu is fetched and its first
 * entry becomes the default. Fields such as menu, commonCar, address, time, coupons and orderFee
 * are filled in step by step by onActivityResult, the network handlers and the time popup, and
 * sendOrder reads them all. Submitting runs checkInput, then a confirmation dialog, then
 * sendOrder, whose response either starts a balance payment directly or shows a popup of payment
 * choices.
 */
package com.fenrino.android_le.carwash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dralario.util.ImageLoaderDisplay;
import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.adapter.ServiceTimeAdapter;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.carwash.bean.ServiceTime;
import com.fenrino.android_le.entity.ServiceMenu;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.more.ServiceListActivity;
import com.fenrino.android_le.my.CouponsActivity;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.my.VehicleDataActivity;
import com.fenrino.android_le.my.entity.CommonCar;
import com.fenrino.android_le.my.entity.Coupons;
import com.fenrino.android_le.order.OrderInfoActivity;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;
import com.fenrino.android_le.zfb.ZFBOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child screens are started with request codes 0 (service list), 1 (vehicle data), 3 (car
 * position) and 2 (coupons), and onActivityResult routes each result by that code. The same
 * instance is the click listener for the main form, the time popup and the payment popup, so
 * onClick handles view ids from all three layouts.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CarWashActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView tv_title;

	private RelativeLayout rel_selectModel;

	private RelativeLayout rl_coupons, rl_more, rl_time, rl_carPosition,
			rl_phone;

	private LinearLayout btn_submit;

	private TextView tv_servicetitle, tv_phone, tv_coupons, tv_memo, tv_money,
			tv_plate, tv_address, tv_usermoney, tv_usercoupons, tv_servicetime,
			tv_service;

	private EditText edit_memo;

	private ImageView iv_image;

	/**
	 * Set to this in onCreate and used as the Context for toasts, intents and image loading,
	 * including inside the anonymous handlers.
	 */
	private Context mContext;

	/**
	 * Reloaded from shared preferences on every onResume, so a login finished in LoginActivity is
	 * picked up when this screen comes back.
	 */
	private User user;

	/**
	 * plate, cartype and color come either from the chosen CommonCar or from the order being
	 * repeated, and plate and color are sent with the order.
	 */
	private String plate;
	private String cartype;
	private String color;

	/**
	 * Holds the full address string returned by the position screen; the UI shows only the part
	 * before the first comma, and checkInput treats a bare "," as unset.
	 */
	private String address;

	/**
	 * The selected service; null until setService or a service-list result sets it, and many
	 * checks use it to tell whether a service was chosen.
	 */
	private ServiceMenu menu;

	/**
	 * The coupon in use; its isFirst value ("0" or "1") decides how the price is shown and how
	 * payment starts after the order is created.
	 */
	private Coupons coupons;

	/**
	 * Non-null only when the screen was opened to repeat an earlier order; sendOrder, the coupon
	 * logic and several click checks use it as a second source of price and service data when menu
	 * is null.
	 */
	private Order orderInfo;

	private ScrollView scrollView;

	private LinearLayout ll_service;

	/**
	 * The orderInfo extra is read before init so the right branch runs once the views are bound:
	 * repeat an order, or load the service menu from the server.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Pan mode keeps the focused memo field visible by shifting the window instead of resizing
		// the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_carwash);
		orderInfo = (Order) getIntent().getSerializableExtra("orderInfo");
		mContext = this;
		init();
		if (orderInfo != null) {
			setOrderAgain();
		} else {
			sendService();
		}
	}

	/**
	 * Binds every view on the main form and registers this activity as their click listener; it
	 * must run before setService or setOrderAgain, which write into these views.
	 */
	public void init() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rel_selectModel = (RelativeLayout) findViewById(R.id.rel_selectModel);
		tv_title.setText("填写订单");
		lay_back.setOnClickListener(this);
		rel_selectModel.setOnClickListener(this);
		ll_service=(LinearLayout) findViewById(R.id.ll_service);
		rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
		rl_coupons.setOnClickListener(this);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setOnClickListener(this);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setOnClickListener(this);
		rl_carPosition = (RelativeLayout) findViewById(R.id.rl_carPosition);
		rl_carPosition.setOnClickListener(this);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);
		tv_servicetitle = (TextView) findViewById(R.id.tv_servicetitle);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_usermoney = (TextView) findViewById(R.id.tv_usermoney);
		tv_usercoupons = (TextView) findViewById(R.id.tv_usercoupons);
		edit_memo = (EditText) findViewById(R.id.edit_memo);
		btn_submit = (LinearLayout) findViewById(R.id.ll_submit);
		btn_submit.setOnClickListener(this);
		tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
		tv_service = (TextView) findViewById(R.id.tv_service);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Starts selectWeek at today's weekday so that a slot picked on the first tab, without
		// tapping any tab, is still labelled with a day.
		selectWeek = getWeek(calendar.get(Calendar.DAY_OF_WEEK));
		scrollView = (ScrollView) findViewById(R.id.scrollow);
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Sends an empty JSON object, URL-encoded as the "json" parameter, to the service-menu
	 * endpoint without a progress dialog; the reply goes to serviceHandler.
	 */
	public void sendService() {
		try {
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttpNoDialog(this, serviceHandler, "", map,
					Constans.SERVICEMENU);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the first entry of serviceMenu as the default service, so the caller must ensure the
	 * list is non-empty, as serviceHandler does. It fills the card, sets title to the menu id and
	 * starts orderFee at the full price before any coupon.
	 */
	private void setService() {
		menu = serviceMenu.get(0);
		ll_service.setVisibility(View.VISIBLE);
		title = menu.getServiceMenuId();
		tv_servicetitle.setText(menu.getTitle());
		tv_memo.setText(menu.getMemo());
		tv_money.setText("¥" + menu.getPrice());
		tv_money.setVisibility(View.VISIBLE);
		tv_usermoney.setText("实付款: ￥" + menu.getPrice());
		orderFee = String.valueOf(menu.getPrice());
		tv_service.setVisibility(View.GONE);
		ImageLoaderDisplay.displayImage(mContext, Constans.ImageUrl
				+ menu.getImageUrl(), iv_image, R.drawable.car);
	}

	/**
	 * Copies the earlier order into the form and into the fields sendOrder sends. commonCar stays
	 * null on this path, which is why the repeat branch of sendOrder only adds customerCarId when
	 * a car was picked again.
	 */
	private void setOrderAgain() {
		tv_money.setVisibility(View.VISIBLE);
		tv_service.setVisibility(View.GONE);
		ll_service.setVisibility(View.VISIBLE);
		tv_servicetitle.setText(orderInfo.getTitle());
		ImageLoaderDisplay.displayImage(mContext, Constans.ImageUrl
				+ orderInfo.getImageUrl(), iv_image, R.drawable.peopleimage);
		tv_memo.setText(orderInfo.getMemo());
		tv_plate.setText(orderInfo.getPlate() + orderInfo.getCarType()
				+ orderInfo.getColor());
		tv_money.setText("￥" + orderInfo.getPrice());
		tv_address.setText(orderInfo.getServiceAddress());
		tv_usermoney.setText("实付款: ￥" + orderInfo.getPrice());
		address = orderInfo.getServiceAddress();
		title = orderInfo.getServiceMenuId();
		orderFee = orderInfo.getPrice();
		plate = orderInfo.getPlate();
		cartype = orderInfo.getCarType();
		cartypeId = orderInfo.getCarTypeId();
		color = orderInfo.getColor();
	}

	/**
	 * Receives the service-menu reply. A what other than 1000000 is treated as a failed request;
	 * status 1 means success, and any other status shows the server's message.
	 */
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String service = json.getString("result");
						serviceMenu = JsonUtil.jsonToList(
								service,
								new TypeToken<List<ServiceMenu>>() {
								});
						// A null or empty list leaves the form without a default service, but the
						// coupon query below still runs.
						if (serviceMenu != null && serviceMenu.size() != 0) {
							setService();
						}

						// Coupons are requested only after the menu is set, because handlerCoupon
						// subtracts the coupon price from menu's price.
						sendCoupons();
					} else {
						TLUtil.showToast(mContext, json.getString("message"));
					}
				} else {
					TLUtil.showToast(CarWashActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Unlike sendService, this posts the empty JSON without URL encoding and shows a progress
	 * dialog; the reply goes to handler, which opens the time picker.
	 */
	private void sendServiceTime() {
		try {
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", json.toJSONString());
			HttpUtil.sendHttp(this, handler, "查询中...", map, Constans.SERVICETIME);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the returned service days in serviceList and opens the time popup at the first day;
	 * the tab clicks later read indexes 0 to 2 of the same list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String cityJoson = json.getString("result");
						serviceList = JsonUtil.jsonToList(
								cityJoson,
								new TypeToken<List<ServiceTime>>() {
								});
						showPopWindow(rl_time, serviceList.get(0)
								.getServiceDay());
					} else {
						TLUtil.showToast(mContext, json.getString("message"));
					}
				} else {
					TLUtil.showToast(CarWashActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the order JSON from the form fields and posts it to the submit-order endpoint, with
	 * orderHandler handling the reply. The repeat-order branch checks only the time label and the
	 * address, while the new-order branch relies on checkInput.
	 */
	private void sendOrder() {
		if (orderInfo != null) {
			try {
				if (tv_servicetime.getText().toString().trim()
						.equals("请选择服务时间")) {
					TLUtil.showToast(mContext, "请选择时间");
				} else if (address != null && address.isEmpty()) {
					TLUtil.showToast(mContext, "请选择停车位置");
				} else {
					JSONObject json = new JSONObject();
					Map<String, Object> map = new HashMap<String, Object>();
					json.put("customerId", user.getCustomerId());
					json.put("mobile", user.getMobile());
					json.put("serviceAddress", address);
					json.put("serviceTime", time);
					json.put("orderFee", orderFee);
					json.put("serviceMenuId", title);
					json.put("memo", edit_memo.getText().toString().trim());
					// customerCouponId is added only when a coupon is set; declining the
					// first-order offer sets coupons to null so no coupon id is sent.
					if (coupons != null) {
						json.put("customerCouponId",
								coupons.getCustomerCouponId());
					}
					json.put("plate", plate);
					json.put("carTypeId", cartypeId);
					json.put("colour", color);
					if (commonCar != null) {
						json.put("customerCarId", commonCar.getCustomerCarId());
					}
					map.put("json", json.toJSONString());
					HttpUtil.sendHttp(this, orderHandler, "查询中...", map,
							Constans.SUBORDER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String str = checkInput();
			try {
				if (str != null) {
					TLUtil.showToast(CarWashActivity.this, str);
				} else {
					JSONObject json = new JSONObject();
					Map<String, Object> map = new HashMap<String, Object>();
					json.put("customerId", user.getCustomerId());
					json.put("mobile", user.getMobile());
					json.put("serviceAddress", address);
					json.put("serviceTime", time);
					json.put("orderFee", orderFee);
					json.put("serviceMenuId", title);
					json.put("memo", edit_memo.getText().toString().trim());
					if (coupons != null) {
						json.put("customerCouponId",
								coupons.getCustomerCouponId());
					}
					json.put("plate", plate);
					json.put("carTypeId", cartypeId);
					json.put("colour", color);
					// checkInput has already rejected a null commonCar on this branch, so the call
					// cannot hit null here.
					json.put("customerCarId", commonCar.getCustomerCarId());
					map.put("json", json.toJSONString());
					HttpUtil.sendHttp(this, orderHandler, "查询中...", map,
							Constans.SUBORDER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the order code returned by the server and picks the payment path. A first-order coupon
	 * (isFirst "1") goes straight to sendPay; a coupon with isCoupons set goes to sendPay only
	 * when the menu price parses to exactly 30; every other case shows the payment popup.
	 */
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						orderCode = json.getString("result");
						if (coupons != null) {
							if ("1".equals(coupons.getIsFirst())) {
								sendPay();
							} else {
								if (isCoupons) {
									if (Double.parseDouble(menu.getPrice()) == 30) {
										sendPay();
									} else {
										showPayPopWindow(btn_submit);
									}
								} else {
									showPayPopWindow(btn_submit);
								}
							}
						} else {
							showPayPopWindow(btn_submit);
						}
					} else {
						TLUtil.showToast(mContext, json.getString("message"));
					}
				} else {
					TLUtil.showToast(CarWashActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posts the order id and customer id, URL-encoded, to the balance-payment endpoint; without a
	 * logged-in user it shows a toast and opens LoginActivity instead.
	 */
	private void sendPay() {
		try {
			if (user != null) {
				JSONObject json = new JSONObject();
				Map<String, Object> map = new HashMap<String, Object>();
				json.put("orderId", orderCode);
				json.put("customerId", user.getCustomerId());
				map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
				HttpUtil.sendHttp(mContext, payHandler, "", map,
						Constans.BALANCEPAID);
			} else {
				TLUtil.showToast(mContext, "请先登录");
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success it opens OrderInfoActivity for orderCode and finishes this screen. When a
	 * full-cover coupon was applied (isCoupons), minusTicket then asks the server to lower that
	 * coupon's count by one.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						TLUtil.showToast(mContext, "支付成功");
						Intent intent = new Intent();
						intent.setClass(mContext, OrderInfoActivity.class);
						intent.putExtra("order", orderCode);
						startActivity(intent);
						finish();
						if (isCoupons) {
							minusTicket();
						}
					} else {
						TLUtil.showToast(mContext, json.getString("message"));
					}
				} else {
					TLUtil.showToast(CarWashActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns the message for the first failed check, or null when the form is complete. Checks
	 * run in a fixed order (service, login, car, address, time), so only the earliest missing item
	 * is reported.
	 */
	public String checkInput() {
		String str = null;
		if (menu == null) {
			str = "请选择服务项目";
		} else if (user == null) {
			str = "请先登录";
		} else if (commonCar == null) {
			str = "请选择车型";
		} else if (address == null || address.equals(",")) {
			str = "请先选择位置和地址";
		} else if (tv_servicetime.getText().toString().trim()
				.equals("请选择服务时间")) {
			str = "请先选择选择时间";
		}
		return str;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0: a service was picked from the list; the same fields as setService are refreshed
		// from the returned menu, which resets orderFee to the full price.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ll_service.setVisibility(View.VISIBLE);
			menu = (ServiceMenu) data.getSerializableExtra("menu");
			title = menu.getServiceMenuId();
			tv_servicetitle.setText(menu.getTitle());
			tv_memo.setText(menu.getMemo());
			tv_money.setText("¥" + menu.getPrice());
			tv_money.setVisibility(View.VISIBLE);
			tv_usermoney.setText("实付款: ￥" + menu.getPrice());
			orderFee = String.valueOf(menu.getPrice());
			tv_service.setVisibility(View.GONE);
			ImageLoaderDisplay.displayImage(mContext, Constans.ImageUrl
					+ menu.getImageUrl(), iv_image, R.drawable.car);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Code 1: a car was picked; its plate, type, type id and colour become the values sent
			// with the order.
			commonCar = (CommonCar) data.getSerializableExtra("car");
			tv_plate.setText(commonCar.getPlate() + " "
					+ commonCar.getCarType() + " " + commonCar.getColour());
			plate = commonCar.getPlate();
			cartype = commonCar.getCarType();
			cartypeId = commonCar.getCarTypeId();
			color = commonCar.getColour();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// Code 2: a coupon result. "coupons" may be null, with "nocoupons" set when the user
			// chose not to use one.
			coupons= (Coupons) data.getSerializableExtra("coupons");
			no=data.getStringExtra("nocoupons");
			if (coupons != null) {
				// isFirst "0" is a discount coupon. With a price of 40 and a coupon of 15,
				// orderFee becomes "25.0"; when the coupon is worth at least the price, the fee is
				// "0" and isCoupons is set, which later lets payment skip the popup.
				if ("0".equals(coupons.getIsFirst())) {
					if (menu != null) {
						if (Double.valueOf(menu.getPrice()) > Double.valueOf(coupons
								.getPrice())) {
							double money = Double.valueOf(menu.getPrice())
									- Double.valueOf(coupons.getPrice());
							tv_usermoney.setText("实付款: ￥" + String.valueOf(money));
							orderFee = String.valueOf(money);
							tv_usercoupons
									.setText("使用优惠券 : " + coupons.getServiceTypeName()
											+ coupons.getPrice() + "");
							tv_coupons.setText(coupons.getContent() + coupons.getPrice());
						} else {
							tv_usermoney.setText("实付款: ￥0.00");
							orderFee = "0";
							tv_coupons.setText(coupons.getContent());
							tv_usercoupons
									.setText("使用优惠券 : " + coupons.getServiceTypeName()
											+ coupons.getPrice() + "");
							isCoupons = true;
						}
					} else if (orderInfo != null) {
						if (Double.valueOf(orderInfo.getPrice()) > Double.valueOf(coupons.getPrice())) {
							double money = Double.valueOf(orderInfo.getPrice())
									- Double.valueOf(coupons.getPrice());
							tv_usermoney.setText("实付款: ￥" + String.valueOf(money));
							orderFee = String.valueOf(money);
							tv_usercoupons
									.setText("使用优惠券 : " + coupons.getServiceTypeName()
											+ coupons.getPrice() + "");
							tv_coupons.setText(coupons.getContent() + coupons.getPrice());
						} else {
							tv_usermoney.setText("实付款: ￥0.00");
							orderFee = "0";
							tv_coupons.setText(coupons.getContent());
							tv_usercoupons
									.setText("使用优惠券 : " + coupons.getServiceTypeName()
											+ coupons.getPrice() + "");
							isCoupons = true;
						}
					}
				} else if ("1".equals(coupons.getIsFirst())) {
					// isFirst "1" marks the order as free in the display; orderHandler later sends
					// it straight to sendPay.
					tv_usermoney.setText("实付款: ￥0.00");
					orderFee = "0";
					tv_coupons.setText(coupons.getContent());
					tv_usercoupons.setText("");
				}
			}else{
				// No coupon returned. With neither a menu nor an order there is no price to
				// restore, so only the label changes; otherwise the full price and default coupon
				// labels are put back.
				if (menu==null&&orderInfo==null) {
					if (no!=null) {
						tv_usercoupons.setText("不使用优惠券");
					}
				}else{
					if (menu != null) {
						tv_usermoney.setText("实付款: ￥" + menu.getPrice());
						orderFee=menu.getPrice();
					}else if(orderInfo!=null){
						tv_usermoney.setText("实付款: ￥" + orderInfo.getPrice());
						orderFee=orderInfo.getPrice();
					}
					tv_usercoupons.setText("");
					tv_coupons.setText("使用优惠券");
				}
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// The address is expected to contain a comma; only the text before the first comma is
			// shown, while the full string is kept for the order.
			address = data.getStringExtra("address");
			tv_address.setText(address.substring(0, address.indexOf(",")));
		}
	}

	/**
	 * Reloading the user here rather than in onCreate keeps the phone label current after
	 * returning from login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user = SharePreferenceUtils.getSharePerfence("user", User.class);
		if (user != null) {
			setValue();
		}
	}

	private void setValue() {
		if (user != null) {
			tv_phone.setText(user.getMobile());
		}
	}

	/**
	 * Single dispatcher for every clickable view of the form, the time popup and the payment
	 * popup, switched on view id.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more:
			// Choosing another service drops the current coupon by replacing it with a fresh,
			// empty Coupons object rather than null, and clears isCoupons and the coupon labels
			// before opening the list.
			coupons = new Coupons();
			isCoupons = false;
			tv_usercoupons.setText("");
			tv_coupons.setText("使用优惠券");
			Intent intent = new Intent(mContext, ServiceListActivity.class);
			intent.putExtra("more", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_phone:
			if (user != null) {
				tv_phone.setText(user.getMobile());
			} else {
				TLUtil.showToast(mContext, "请先登录");
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.rel_selectModel:
			// A car can be chosen only once a service or a repeated order gives the form a
			// context.
			if (menu == null&&orderInfo==null) {
				TLUtil.showToast(mContext, "请先选择服务类型");
			} else {
				Intent car = new Intent(mContext, VehicleDataActivity.class);
				car.putExtra("isClick", false);
				car.putExtra("car", commonCar);
				startActivityForResult(car, 1);
			}
			break;
		case R.id.rl_carPosition:
			if (commonCar == null&&orderInfo==null) {
				TLUtil.showToast(mContext, "请选择车型");
			} else {
				Intent i = new Intent(mContext, CarPositionActivity2.class);
				startActivityForResult(i, 3);
			}
			break;
		case R.id.rl_time:
			// The address label still holding its layout placeholder text means no position was
			// chosen yet, so the time query is not sent.
			if (tv_address.getText().toString().trim()
					.equals("请选择地址和位置")) {
				TLUtil.showToast(mContext, "请先填写车辆信息");
			} else {
				sendServiceTime();
			}
			break;
		case R.id.rl_coupons:
			// The service code is passed so that the coupon screen can match it; the source is
			// menu first, then the repeated order.
			if (menu != null) {
				boolean isCarWash=true;
				Intent i = new Intent(mContext, CouponsActivity.class);
				i.putExtra("isCarWash", isCarWash);
				i.putExtra("code", menu.getCode());
				startActivityForResult(i, 2);
			}else if(orderInfo!=null){
				boolean isCarWash=true;
				Intent i = new Intent(mContext, CouponsActivity.class);
				i.putExtra("isCarWash", isCarWash);
				i.putExtra("code", orderInfo.getCode());
				startActivityForResult(i, 2);
			}
			else {
				TLUtil.showToast(mContext, "请先选择服务项目");
			}
			break;
		case R.id.ll_submit:
			// Submit runs checkInput first; only a complete form reaches the confirmation dialog.
			String str = checkInput();
			try {
				if (str != null) {
					TLUtil.showToast(CarWashActivity.this, str);
				} else {
					new AlertDialog.Builder(this)
							.setTitle("支付确认")
							.setMessage("是否确定购买？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Starts the wallet-balance query at the same time as
											// the order, so balanceMoney is usually ready when the
											// payment popup's balance option is tapped.
											queryWalletMoney();
											if (coupons != null) {
												if ("1".equals(coupons
														.getIsFirst())) {
													// With a first-order coupon the user is asked again:
													// confirming keeps the coupon, declining clears it
													// and restores the full price before the order is
													// sent.
													AlertDialog.Builder builder = new AlertDialog.Builder(
															mContext)
															.setTitle("是否使用首单免费？");
													AlertDialog.Builder alertBuilder = setFirstPositiveButton(builder);
													// Both helpers call setters on the same builder, so
													// it ends up with both buttons.
													alertBuilder = setFirstNegativeButton(builder);
													alertBuilder.create()
															.show();
												} else {
													sendOrder();
												}
											} else {
												sendOrder();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.lay_back:
			finish();
			break;
		// The payment activity is started before the popup is dismissed; sendWeixin and sendZfb
		// also finish this screen.
		case R.id.ll_weixin:
			sendWeixin();
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		case R.id.ll_zfb:
			sendZfb();
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		case R.id.ll_balance:
			// The balance option does nothing until yehandler has stored a balance from a
			// successful wallet query.
			if (balanceMoney != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setTitle("是否余额支付？").setMessage("账上余额为：" + balanceMoney);
				AlertDialog.Builder alertBuilder = setPositiveButton(builder);
				AlertDialog.Builder alertDialog = setNegativeButton(alertBuilder);
				alertDialog.create().show();
			}
			break;
		// Skipping payment still opens the created order's details and closes this form.
		case R.id.ll_nopay: {
			Intent i = new Intent();
			i.setClass(mContext, OrderInfoActivity.class);
			i.putExtra("order", orderCode);
			startActivity(i);
			finish();
			break;
		}
		case R.id.lay_dismiss:
			popWindow.dismiss();
			break;
		// Tabs 1 to 3 set dayIndex, refill the grid from the matching serviceList entry, and
		// update selectWeek for the label that setTime builds.
		case R.id.tv_1:
			dayIndex = 0;
			adapter.clearData();
			adapter.setData(time(serviceList, 0),
					serviceList.get(0).getServiceDay());
			setSelected(tv_1);
			selectWeek = getWeekString(tv_1);
			break;
		case R.id.tv_2:
			dayIndex = 1;
			adapter.clearData();
			adapter.setData(time(serviceList, 1),
					serviceList.get(1).getServiceDay());
			setSelected(tv_2);
			selectWeek = getWeekString(tv_2);
			break;
		case R.id.tv_3:
			dayIndex = 2;
			adapter.clearData();
			adapter.setData(time(serviceList, 2),
					serviceList.get(2).getServiceDay());
			setSelected(tv_3);
			selectWeek = getWeekString(tv_3);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the last two characters of the tab text, which setDate ends with the weekday name;
	 * for example "明天\n周二" gives "周二".
	 */
	public String getWeekString(TextView textView) {
		String string = textView.getText().toString().trim();
		String week = string.substring(string.length() - 2);
		return week;
	}

	/**
	 * Cancelling the balance dialog only sets isOnclick; the payment popup stays open.
	 */
	protected AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				isOnclick = true;
			}
		});
	}

	/**
	 * Confirming the balance dialog calls sendPay for the order already created.
	 */
	protected AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				sendPay();
			}
		});
	}

	/**
	 * Posts the customer id, URL-encoded, to the wallet query endpoint without a progress dialog;
	 * yehandler stores the result. Only the encoding exception is caught here.
	 */
	private void queryWalletMoney() {
		try {

			JSONObject object = new JSONObject();
			object.put("customerId", user.getCustomerId());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json",
					URLEncoder.encode(object.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, yehandler, null, map,
					Constans.QUERYWALLETMONRY);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declining the first-order offer sets coupons to null, puts back the full price of the menu
	 * or repeated order, updates both coupon labels, and then sends the order.
	 */
	protected AlertDialog.Builder setFirstNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				coupons=null;
				if (menu!=null) {
					orderFee = menu.getPrice();
					tv_usermoney.setText("实付款: ￥" + menu.getPrice());
				}else if(orderInfo!=null){
					orderFee = orderInfo.getPrice();
					tv_usermoney.setText("实付款: ￥" + orderInfo.getPrice());
				}
				tv_usercoupons.setText("不使用优惠券");
				tv_coupons.setText("不使用优惠券");
				sendOrder();
			}
		});
	}

	/**
	 * Accepting keeps the first-order coupon, so sendOrder includes its id and orderHandler goes
	 * straight to sendPay.
	 */
	protected AlertDialog.Builder setFirstPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				sendOrder();
			}
		});
	}

	/**
	 * Hands the order code and the current orderFee to PayActivity, marked as not a recharge, then
	 * closes this screen.
	 */
	protected void sendWeixin() {
		Intent i = new Intent();
		i.setClass(mContext, PayActivity.class);
		i.putExtra("result", orderCode);
		i.putExtra("price", orderFee);
		i.putExtra("recharge", false);
		startActivity(i);
		finish();
	}

	/**
	 * Builds a ZFBOrder from configuration constants, the order code as name, the service menu id
	 * as memo and orderFee as price, passes it to PayDemoActivity and closes this screen. It reads
	 * menu, so it expects a service to have been picked.
	 */
	private void sendZfb() {
		Intent i = new Intent();
		i.setClass(mContext, PayDemoActivity.class);
		ZFBOrder order = new ZFBOrder();
		order.setPARTNER(Constans.PARTNER);
		order.setSELLER(Constans.SELLER);
		order.setRSA_PRIVATE(Constans.RSA_PRIVATE);
		order.setRSA_PUBLIC(Constans.RSA_PUBLIC);
		order.setHttp("http://203.0.113.10:8080/leba/action/app/alipaynotify");
		order.setName(orderCode);
		order.setMemo(menu.getServiceMenuId());
		order.setPrice(orderFee);
		i.putExtra("order", order);
		startActivity(i);
		finish();
	}

	// -----------------------------------------------------选择时间---------------------------------------------
	private PopupWindow pop, popWindow;

	/**
	 * Views of the payment popup; initPayView binds them when pop is first created.
	 */
	private LinearLayout lay_dismiss, ll_balance, ll_zfb, ll_weixin, ll_nopay;

	/**
	 * Stores the wallet balance as a display string prefixed with "¥", which the balance dialog
	 * shows as-is.
	 */
	private Handler yehandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1000000) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getIntValue("status") == 1) {
					JSONObject WMJson = json.getJSONObject("result");
					balanceMoney = "¥" + WMJson.getDouble("walletMoney");
				} else {
					TLUtil.showToast(mContext, json.getString("message"));
				}
			} else {
				TLUtil.showToast(CarWashActivity.this, "请检查网络");
			}
		};
	};

	/**
	 * Reads the result of the coupon-count update without acting on it.
	 */
	private Handler handlerMinusTicket = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						json.getString("result");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Asks the server to change the used coupon's count by -1, using the user stored in
	 * preferences and the coupon's customerCouponId.
	 */
	public void minusTicket() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user",
					User.class);
			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			json.put("customerId", user.getCustomerId());
			json.put("couponId", coupons.getCustomerCouponId());
			json.put("num", "-1");
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handlerMinusTicket, "",
					map, "updateAppCustomerCoupon");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the user's coupons and applies the first one whose status is "1", setting isCoupons
	 * and showing the reduced price; when no entry matches, the full price stays.
	 */
	private Handler handlerCoupon = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1000000) {
					JSONObject json = (JSONObject) msg.obj;
					if (json.getIntValue("status") == 1) {
						String result = json.getString("result");
						couponsList = JsonUtil.jsonToList(
								result, new TypeToken<List<Coupons>>() {
								});
						setValue();
						for (int i = 0; i < couponsList.size(); i++) {
							Coupons c = couponsList.get(i);

							if (c.getStatus().equals("1")) {

								isCoupons = true;
								coupons = c;
								// Math.max keeps the fee at zero or more: with a price of 20 and a
								// coupon of 30 the fee is 0.0 rather than -10.0.
								double money = Math.max(0, Double.valueOf(menu.getPrice())
										- Double.valueOf(coupons.getPrice()));
								tv_usermoney.setText("实付款: ￥"
										+ String.valueOf(money));
								orderFee = String.valueOf(money);
								tv_usercoupons.setText("使用洗车券 : "
										+ coupons.getServiceTypeName() + coupons.getPrice()
										);
								tv_coupons.setText(coupons.getContent());
								break;
							}
						}
					} else {
						TLUtil.showToast(CarWashActivity.this, json.getString("message"));
					}
				} else {
					TLUtil.showToast(CarWashActivity.this, "请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Reads the user straight from preferences, because this can run from serviceHandler before
	 * onResume has filled the user field.
	 */
	public void sendCoupons() {
		try {
			User user = SharePreferenceUtils.getSharePerfence("user",
					User.class);

			JSONObject json = new JSONObject();
			Map<String, Object> map = new HashMap<String, Object>();
			json.put("customerId", user.getCustomerId());
			map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
			HttpUtil.sendHttp(this, handlerCoupon, "",
					map, Constans.CUSTOMERCOUPON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Service days from the time query; index i matches the i-th day tab and dayIndex.
	 */
	protected List<ServiceTime> serviceList;

	private ServiceTimeAdapter adapter;

	/**
	 * Tab heights read from the layout in initView; setSelected uses them to switch tabs between
	 * the selected and unselected look.
	 */
	private int unselectedHeight;

	private int selectedHeight;
	private int topMargin;

	private GridView gridview;

	private TextView tv_1, tv_2, tv_3, tv_4;

	/**
	 * Index of the day tab in use (0 today, 1 tomorrow, 2 the day after); setTime uses it to pick
	 * the serviceList entry.
	 */
	private int dayIndex = 0;

	/**
	 * Service time sent with the order, in the form "<serviceDay> HH:mm:ss", set by setTime.
	 */
	private String time;
	private boolean isOnclick;
	private LayoutInflater inflater;
	/**
	 * Set when a coupon covers the whole price; used by orderHandler to skip the payment popup and
	 * by payHandler to call minusTicket.
	 */
	private boolean isCoupons = false;
	/**
	 * Weekday label put before the slot text in tv_servicetime.
	 */
	private String selectWeek;
	protected String orderCode;
	/**
	 * Amount to charge as a string; set from the menu or order price and reduced by coupon
	 * handling.
	 */
	private String orderFee;
	protected String balanceMoney;
	/**
	 * Holds the service menu id sent as serviceMenuId.
	 */
	private String title;
	private List<String> service;

	private String cartypeId;

	private CommonCar commonCar;

	protected List<ServiceMenu> serviceMenu;

	protected List<Coupons> couponsList;

	private String serviceMenuId;

	private String no;

	/**
	 * The popup and its views are created only on the first call, so the time argument and the
	 * initial grid come from the first reply; later calls only show it again, and the tabs refill
	 * the grid from serviceList.
	 */
	public void showPopWindow(View parent, String time) {
		if (popWindow == null) {
			inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.pop_select_time, null);
			popWindow = new PopupWindow(view,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
			initView(view, time);
			setListeners();
		}
		// These settings are applied again on every show; a non-null background drawable lets
		// outside touches dismiss the popup.
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * Labels the three day tabs, fills the grid with the first day's five slots and works out the
	 * tab heights from the layout's starting sizes, which assumes tv_1 starts at the selected
	 * height.
	 */
	public void initView(View view, String time) {
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		tv_4 = (TextView) view.findViewById(R.id.tv_4);
		setDate(tv_1, tv_2, tv_3);
		gridview = (GridView) view.findViewById(R.id.gridview);
		adapter = new ServiceTimeAdapter(mContext, time(serviceList, 0), time);
		gridview.setAdapter(adapter);
		selectedHeight = tv_1.getLayoutParams().height;
		unselectedHeight = tv_2.getLayoutParams().height;
		// For example, a selected height of 50 and an unselected height of 40 give a topMargin of
		// 10, so every tab is 50 tall counting its margin.
		topMargin = selectedHeight - unselectedHeight;
		lay_dismiss = (LinearLayout) view.findViewById(R.id.lay_dismiss);
		lay_dismiss.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
	}

	/**
	 * Turns one ServiceTime into the five slot strings time1 to time5, in order; setTime relies on
	 * this order to map a grid position to a clock time.
	 */
	private List<String> time(List<ServiceTime> serviceList, int i) {
		ServiceTime time = serviceList.get(i);
		List<String> service = new ArrayList<String>();
		service.add(time.getTime1());
		service.add(time.getTime2());
		service.add(time.getTime3());
		service.add(time.getTime4());
		service.add(time.getTime5());
		return service;
	}

	/**
	 * Each grid tap is passed to setTime when dayIndex is 0, 1 or 2; any other value is ignored.
	 */
	private void setListeners() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				switch (dayIndex) {
				case 0:
					setTime(arg1, arg2);
					break;
				case 1:
					calendar.add(Calendar.DAY_OF_WEEK, 1);
					setTime(arg1, arg2);
					break;
				case 2:
					calendar.add(Calendar.DAY_OF_WEEK, 2);
					setTime(arg1, arg2);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Maps the tapped grid position to a fixed clock time (0→10:00, 1→12:00, 2→15:00, 3→17:00,
	 * 4→19:00) on the service day of the current tab. A tap on position 2 of tab 1 gives "<day of
	 * serviceList[1]> 15:00:00", and the label shows selectWeek plus the first six characters of
	 * the cell's time text.
	 */
	private void setTime(View arg1, int arg2) {
		switch (arg2) {
		case 0:
			// A cell whose state text is "0" is not selectable; the tap is ignored and the popup
			// stays open.
			if (!"0".equals(((TextView) arg1.findViewById(R.id.tv_state))
					.getText().toString().trim())) {
				time = serviceList.get(dayIndex).getServiceDay() + " 10:00:00";
				tv_servicetime.setText(selectWeek
						+ " "
						+ (((TextView) arg1.findViewById(R.id.tv_time))
								.getText().toString().trim()).substring(0, 6));
				popWindow.dismiss();
			}
			break;
		case 1:
			if (!"0".equals(((TextView) arg1.findViewById(R.id.tv_state))
					.getText().toString().trim())) {
				time = serviceList.get(dayIndex).getServiceDay() + " 12:00:00";
				tv_servicetime.setText(selectWeek
						+ " "
						+ (((TextView) arg1.findViewById(R.id.tv_time))
								.getText().toString().trim()).substring(0, 6));
				popWindow.dismiss();
			}
			break;
		case 2:
			if (!"0".equals(((TextView) arg1.findViewById(R.id.tv_state))
					.getText().toString().trim())) {
				time = serviceList.get(dayIndex).getServiceDay() + " 15:00:00";
				tv_servicetime.setText(selectWeek
						+ " "
						+ (((TextView) arg1.findViewById(R.id.tv_time))
								.getText().toString().trim()).substring(0, 6));
				popWindow.dismiss();
			}
			break;
		case 3:
			if (!"0".equals(((TextView) arg1.findViewById(R.id.tv_state))
					.getText().toString().trim())) {
				time = serviceList.get(dayIndex).getServiceDay() + " 17:00:00";
				tv_servicetime.setText(selectWeek
						+ " "
						+ (((TextView) arg1.findViewById(R.id.tv_time))
								.getText().toString().trim()).substring(0, 6));
				popWindow.dismiss();
			}
			break;
		case 4:
			if (!"0".equals(((TextView) arg1.findViewById(R.id.tv_state))
					.getText().toString().trim())) {
				time = serviceList.get(dayIndex).getServiceDay() + " 19:00:00";
				tv_servicetime.setText(selectWeek
						+ " "
						+ (((TextView) arg1.findViewById(R.id.tv_time))
								.getText().toString().trim()).substring(0, 6));
				popWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the tapped tab the selected height, no top margin and the white background, and resets
	 * each other tab, tv_4 included, to the unselected height, the topMargin offset and the blue
	 * background.
	 */
	public void setSelected(TextView textView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				textView.getLayoutParams());
		lp.height = selectedHeight;
		lp.topMargin = 0;
		lp.weight = 1.0f;
		textView.setLayoutParams(lp);
		textView.setBackgroundColor(getResources().getColor(R.color.white));
		textView.setTextColor(getResources().getColor(R.color.text_black));
		if (textView != tv_1) {
			lp = new LinearLayout.LayoutParams(tv_1.getLayoutParams());
			lp.height = unselectedHeight;
			lp.topMargin = topMargin;
			lp.weight = 1.0f;
			tv_1.setLayoutParams(lp);
			tv_1.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_1.setTextColor(getResources().getColor(R.color.white));
		}
		if (textView != tv_2) {
			lp = new LinearLayout.LayoutParams(tv_2.getLayoutParams());
			lp.height = unselectedHeight;
			lp.topMargin = topMargin;
			tv_2.setLayoutParams(lp);
			lp.weight = 1.0f;
			tv_2.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_2.setTextColor(getResources().getColor(R.color.white));
		}
		if (textView != tv_3) {
			lp = new LinearLayout.LayoutParams(tv_3.getLayoutParams());
			lp.height = unselectedHeight;
			lp.topMargin = topMargin;
			lp.weight = 1.0f;
			tv_3.setLayoutParams(lp);
			tv_3.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_3.setTextColor(getResources().getColor(R.color.white));
		}

		if (textView != tv_4) {
			lp = new LinearLayout.LayoutParams(tv_4.getLayoutParams());
			lp.height = unselectedHeight;
			lp.topMargin = topMargin;
			lp.weight = 1.0f;
			tv_4.setLayoutParams(lp);
			tv_4.setBackgroundColor(getResources().getColor(R.color.blue));
			tv_4.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Adds to DAY_OF_WEEK one day at a time, so the labels move from Saturday to Sunday at the end
	 * of a week, and each tab ends with the weekday name that getWeekString later cuts off.
	 */
	public void setDate(TextView tv_1, TextView tv_2, TextView tv_3) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		tv_1.setText("今天\n" + getWeek(calendar.get(Calendar.DAY_OF_WEEK)));
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		tv_2.setText("明天\n" + getWeek(calendar.get(Calendar.DAY_OF_WEEK)));
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		tv_3.setText("后天\n" + getWeek(calendar.get(Calendar.DAY_OF_WEEK)));
	}

	/**
	 * Turns a Calendar.DAY_OF_WEEK value (1 = Sunday to 7 = Saturday) into a Chinese weekday name;
	 * any other value returns null.
	 */
	public String getWeek(int date) {
		String week = null;
		if (date == 2) {
			week = "周一";
		} else if (date == 3) {
			week = "周二";
		} else if (date == 4) {
			week = "周三";
		} else if (date == 5) {
			week = "周四";
		} else if (date == 6) {
			week = "周五";
		} else if (date == 7) {
			week = "周六";
		} else if (date == 1) {
			week = "周日";
		}
		return week;
	}

	/**
	 * Like showPopWindow, the payment popup is inflated and bound once and then re-shown on later
	 * calls.
	 */
	public void showPayPopWindow(View parent) {
		if (pop == null) {
			inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.pay_order, null);
			pop = new PopupWindow(view,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
			initPayView(view);
		}
		pop.setAnimationStyle(android.R.style.Animation_InputMethod);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * Registers this activity for the four payment choices, which onClick handles by id.
	 */
	private void initPayView(View view) {
		ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
		ll_balance.setOnClickListener(this);
		ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
		ll_zfb.setOnClickListener(this);
		ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);
		ll_nopay = (LinearLayout) view.findViewById(R.id.ll_nopay);
		ll_nopay.setOnClickListener(this);
	}

}
