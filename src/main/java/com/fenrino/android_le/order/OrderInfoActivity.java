/*
 * Shows the details of one order, whose id comes in the "order" Intent extra, and lets the user
 * cancel, pay, rate or share it. onCreate binds the views and requests the details with
 * sendOrderInfo. orderHandler then parses the reply into orderInfo with Gson, and setValue fills
 * the views and uses the status and masterStatus strings to choose which panels and which button
 * label appear. Each network call builds a one-key map whose "json" value is URL-encoded JSON and
 * passes a Handler to HttpUtil.sendHttp; that Handler reads the reply's status field and shows the
 * server message when status is not 1. The user loaded in onResume gates rating and balance
 * payment, and the isSubmit flag, set in setValue, decides which dialog the submit button opens.
 */
package com.fenrino.android_le.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import dralario.util.DipUtil;
import dralario.util.ImageLoaderDisplay;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.carwash.CarWashActivity;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.share.ShareModel;
import com.fenrino.android_le.share.SharePopupWindow;
import com.fenrino.android_le.weixin.PayActivity;
import com.fenrino.android_le.zfb.PayDemoActivity;
import com.fenrino.android_le.zfb.ZFBOrder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Holds the activity itself, so that the Handlers and anonymous listeners can show toasts and
     * start activities with it.
     */
    private Context context;
    private LinearLayout lay_back;
    private Button btn_submit;
    private ImageView iv_carimage;
    private TextView title, tv_servicename, tv_serviceprice, tv_service, tv_date, tv_ordernumber
            , tv_position, tv_carplate, tv_cartype, tv_orderstatus, tv_advice, tv_masterstatus, tv_paytype, tv_coupons, tv_customer;
    /**
     * order is the order id from the Intent; it is sent as orderId in the detail and cancel
     * requests and appended to the share link. imageurl is the picture handed to the share model.
     */
    private String order, imageurl = "http://203.0.113.10:8080/leba/upload/serviceType/lebalogo.png";
    private EditText edit_advice;
    /**
     * Stays null until orderHandler parses a successful detail reply. The pay popup opens only
     * from ll_discuss, which checks for null, so sendWeixin, sendZfb and sendPay run only after
     * this is loaded.
     */
    private Order orderInfo;
    private LinearLayout ll_complete, ll_discuss,
            ll_submit, ll_evalute;
    private RatingBar ratingBar1;
    private SpannableString spannableString;
    /**
     * Score sent by sendEvalation; it stays 5 unless the rating bar reports a change.
     */
    protected int star = 5;
    /**
     * When true, btn_submit opens the refund-by-phone dialog; when false, it asks whether to
     * submit a rating. It defaults to false and setValue sets it from masterStatus.
     */
    private boolean isSubmit;
    /**
     * Reloaded from shared preferences on every onResume; null means nobody is logged in, and
     * rating and balance payment then redirect to LoginActivity.
     */
    private User user;
    private TextView tv_ordermemo;
    private SharePopupWindow share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it, so the rating text box stays visible
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_orderinfo);
        context = this;
        order = getIntent().getStringExtra("order");
        // setView must run before sendOrderInfo, because setValue writes into these views when the
        // reply is handled. setListener then attaches the rating listener to the bound bar.
        setView();
        sendOrderInfo();
        setListener();
    }

    private void setView() {

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_customer.setOnClickListener(this);
        // The title bar's right-hand text view is reused as a share button labelled 分享; clicking
        // it opens the share popup in onClick.
        tv_customer.setVisibility(View.VISIBLE);
        tv_customer.setText(" 分享  ");
        ll_evalute = (LinearLayout) findViewById(R.id.ll_evalute);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_servicename = (TextView) findViewById(R.id.tv_servicename);// 服务名称
        tv_serviceprice = (TextView) findViewById(R.id.tv_serviceprice);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_date = (TextView) findViewById(R.id.tv_date);// 预约时间
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);// 订单号
        tv_position = (TextView) findViewById(R.id.tv_position);// 位置
        tv_carplate = (TextView) findViewById(R.id.tv_carplate);// 车牌
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);// 车型
        tv_orderstatus = (TextView) findViewById(R.id.tv_orderstatus);// 支付状态
        tv_masterstatus = (TextView) findViewById(R.id.tv_masterstatus);// 订单状态
        iv_carimage = (ImageView) findViewById(R.id.iv_carimage);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        btn_submit.setOnClickListener(this);
        tv_advice = (TextView) findViewById(R.id.tv_advice);
        edit_advice = (EditText) findViewById(R.id.edit_advice);
        tv_ordermemo = (TextView) findViewById(R.id.tv_ordermemo);
        ll_complete = (LinearLayout) findViewById(R.id.ll_complete);
        ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);
        ll_discuss.setOnClickListener(this);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
    }

    /**
     * The Handler is created during field initialisation on the main thread, so its handleMessage
     * runs there and may touch views and call finish.
     */
    private Handler cancelHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            try {
                // Only a Message whose what equals 1000000 is read as a JSONObject reply in obj;
                // any other what shows the network toast. A status of 1 closes this screen after
                // the toast.
                if (msg.what == 1000000) {
                    json = (JSONObject) msg.obj;
                    if (json.getIntValue("status") == 1) {
                        TLUtil.showToast(context, "订单取消成功");
                        finish();
                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                } else {
                    TLUtil.showToast(context, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 取消订单
     */
    private void sendCancelOrder() {
        JSONObject json;
        try {
            json = new JSONObject();
            Map<String, Object> map = new HashMap<String, Object>();
            // The body is {"orderId": order}, serialised by fastjson and URL-encoded as UTF-8
            // under the single form key json. For example, id 123 becomes
            // %7B%22orderId%22%3A%22123%22%7D.
            json.put("orderId", order);
            map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
            HttpUtil.sendHttp(context, cancelHandler, "", map, Constans.CANCELORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Handler orderHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            try {
                if (msg.what == 1000000) {
                    json = (JSONObject) msg.obj;
                    if (json.getIntValue("status") == 1) {
                        // result holds a JSON string nested in the reply; Gson maps it onto Order,
                        // so its keys must match Order's field names.
                        String result = json.getString("result");
                        Gson gson = new Gson();
                        orderInfo = gson.fromJson(result, Order.class);
                        // setValue runs here on the main thread and fills every view from the
                        // freshly parsed orderInfo.
                        setValue();
                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                } else {
                    TLUtil.showToast(context, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 请求订单详情
     */
    private void sendOrderInfo() {
        JSONObject json;
        try {
            json = new JSONObject();
            Map<String, Object> map = new HashMap<String, Object>();
            json.put("orderId", order);
            map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
            // The body is encoded the same way as in sendCancelOrder, but the reply goes to
            // orderHandler, which fills the screen.
            HttpUtil.sendHttp(context, orderHandler, "", map, Constans.QUERYAPPORDERINFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler invitationCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            try {
                if (msg.what == 1000000) {
                    json = (JSONObject) msg.obj;
                    if (json.getIntValue("status") == 1) {
                        String code = json.getString("invitation");
                        ShareSDK.initSDK(OrderInfoActivity.this);
                        share = new SharePopupWindow(OrderInfoActivity.this);
                        share.setPlatformActionListener(OrderInfoActivity.this);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(OrderInfoActivity.this.imageurl);
                        model.setText("我在e起来洗车上面下了一单，快来抢红包啊");
                        model.setTitle("抢红包啦！");
                        model.setUrl(Constans.ImageUrl + "view/invitation/index.html?" + code);
                        share.initShareParams(model);
                        share.showShareWindow();
                        share.showAtLocation((View) findViewById(R.id.order_info_main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 请求邀请码
     */
    private void getInvitationCode() {
        JSONObject json;
        try {
            if (user != null) {
                json = new JSONObject();
                Map<String, Object> map = new HashMap<String, Object>();
                json.put("customerId", user.getCustomerId());
                map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
                HttpUtil.sendHttp(context, invitationCodeHandler, "", map, "getInvitation");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private Handler evaluteHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            try {
                if (msg.what == 1000000) {
                    json = (JSONObject) msg.obj;
                    if (json.getIntValue("status") == 1) {
                        TLUtil.showToast(context, "评论成功");
                        finish();
                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                } else {
                    TLUtil.showToast(context, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 评论
     */
    @SuppressLint("NewApi")
    private void sendEvalation() {
        JSONObject json;
        try {
            // Without a logged-in user nothing is sent and the login screen opens. onResume
            // reloads user on return, so pressing submit again then sends the rating.
            if (user == null) {
                TLUtil.showToast(context, "请先登录");
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            json = new JSONObject();
            Map<String, Object> map = new HashMap<String, Object>();
            json.put("orderId", order);
            json.put("customerId", user.getCustomerId());
            // The score is the truncated bar value: 1 to 5, 5 if the bar was never touched, or 0
            // if it was cleared.
            json.put("score", star);
            // memo is added only when the trimmed text is non-empty, so blank or space-only input
            // sends no memo key at all.
            if (!edit_advice.getText().toString().trim().isEmpty() && edit_advice.getText().toString().trim() != null) {
                json.put("memo", edit_advice.getText().toString().trim());
            }
            map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
            HttpUtil.sendHttp(context, evaluteHandler, "", map, Constans.ADDAPPEVALUTE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setValue() {
        // For status "0", masterStatus "0" shows ll_complete, and every other masterStatus is
        // labelled 已取消 with ll_complete hidden. btn_submit is hidden in both cases.
        if ("0".equals(orderInfo.getStatus())) {
            tv_orderstatus.setText("未支付");
            if ("0".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("待处理");
                ll_complete.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
            } else {
                tv_masterstatus.setText("已取消");
                ll_complete.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
            }
        } else if ("1".equals(orderInfo.getStatus())) {
            ll_complete.setVisibility(View.GONE);
            tv_orderstatus.setText("已支付");
            if ("0".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("待处理");
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("申请退单");
                isSubmit = true;
            } else if ("1".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("待服务");
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("申请退单");
                isSubmit = true;
            } else if ("2".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("已取消");
                btn_submit.setVisibility(View.GONE);
            } else if ("3".equals(orderInfo.getMasterStatus())) {
                isSubmit = false;
                tv_masterstatus.setText("待评价");
                ll_evalute.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("提交评论");
            } else if ("4".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("已退单");
                ll_evalute.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                isSubmit = false;
            } else if ("5".equals(orderInfo.getMasterStatus())) {
                tv_masterstatus.setText("已完成");
                ll_evalute.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                isSubmit = false;
            }
        }
        // The fields from here on are filled for every status.
        tv_servicename.setText(orderInfo.getTitle());
        tv_service.setText(orderInfo.getMemo());
        tv_serviceprice.setText("￥" + orderInfo.getOrderFee());
        tv_date.setText(orderInfo.getServiceTime() + "前");
        tv_ordernumber.setText(orderInfo.getOrderId());
        // Every comma in the address becomes a space, e.g. "A,B,C" is shown as "A B C".
        if (orderInfo.getServiceAddress().contains(",")) {
            tv_position.setText(orderInfo.getServiceAddress().replace(",", " "));
        } else {
            tv_position.setText(orderInfo.getServiceAddress());
        }
        tv_carplate.setText(orderInfo.getPlate());
        // Car type and colour are joined with no separator between them.
        tv_cartype.setText(orderInfo.getCarType() + orderInfo.getColor());
        // The image path is relative to Constans.ImageUrl; peopleimage is the placeholder drawable
        // passed for the image view.
        ImageLoaderDisplay.displayImage(context, Constans.ImageUrl + orderInfo.getImageUrl(), iv_carimage, R.drawable.peopleimage);
        tv_ordermemo.setText(orderInfo.getCustomerMemo());
        // A null coupon text shows 没有使用优惠券; an empty string is shown as it is.
        if (orderInfo.getCouponTxt() != null) {
            tv_coupons.setText(orderInfo.getCouponTxt());
        } else {
            tv_coupons.setText("没有使用优惠券");
        }
        // Pay types -1 to 3 map to labels; any other value leaves tv_paytype with its layout text.
        switch (orderInfo.getPayType()) {
            case -1:
                tv_paytype.setText("未支付");
                break;
            case 0:
                tv_paytype.setText("余额支付");
                break;
            case 1:
                tv_paytype.setText("支付宝支付");
                break;
            case 2:
                tv_paytype.setText("微信支付");
                break;
            case 3:
                tv_paytype.setText("洗车券支付");
                break;
        }
    }


    private void setListener() {
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // (rating * 5) / 5 equals rating, so the cast only truncates it, e.g. 3.5 gives 3.
                // A value of 0, from a cleared bar, matches no case and leaves tv_advice
                // unchanged.
                star = (int) ((rating * 5) / 5);
                switch (star) {
                    case 1:
                        tv_advice.setText("差");
                        break;
                    case 2:
                        tv_advice.setText("一般");
                        break;
                    case 3:
                        tv_advice.setText("还可以");
                        break;
                    case 4:
                        tv_advice.setText("满意");
                        break;
                    case 5:
                        tv_advice.setText("非常满意");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final TextView tView;
        switch (v.getId()) {
            case R.id.btn_submit:
                // isSubmit is true only for paid orders with masterStatus 0 or 1, which get the
                // refund-by-phone dialog. Otherwise the user is asked to confirm a rating, and
                // confirming calls sendEvalation.
                if (isSubmit) {
                    spannableString = new SpannableString("您需要拨打4000000000提出退单申请,我们会将您支付的钱款打到您的账户余额中,感谢您下次继续使用e起来");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
                    // Offsets 5 to 15 cover the ten digits after the five leading characters
                    // 您需要拨打. The colour, underline and click spans all use this range, so editing
                    // the sentence means recomputing it.
                    spannableString.setSpan(colorSpan, 5, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which requires the CALL_PHONE permission.
                            Intent intentTelephone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                            context.startActivity(intentTelephone);
                        }
                    }, 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tView = new TextView(context);
                    tView.setText(spannableString);
                    tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    tView.setPadding(DipUtil.dip2px(context,5), DipUtil.dip2px(context,5), DipUtil.dip2px(context,5), DipUtil.dip2px(context,5));
                    // The ClickableSpan only receives taps when the text view uses
                    // LinkMovementMethod.
                    tView.setMovementMethod(LinkMovementMethod.getInstance());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("取消订单").setView(tView);
                    // The dialog gets only a positive button, which closes it; the refund itself
                    // is requested by phone.
                    setOKPositiveButton(builder).create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("是否评论？");
                    setEvalationPositiveButton(builder);
                    setEvalationNegativeButton(builder).create().show();
                }
                break;
            case R.id.ll_submit:
                // Cancelling is offered only for unpaid orders (status "0"), and the click does
                // nothing before the details have loaded.
                if (orderInfo != null && "0".equals(orderInfo.getStatus())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("是否取消订单？");
                    setPositiveButton(builder);
                    setNegativeButton(builder).create().show();
                }
                break;
            case R.id.ll_discuss:
                if (orderInfo != null) {
                    if ("0".equals(orderInfo.getStatus())) {
                        // btn_submit serves only as the window token; the popup is centred on
                        // screen by Gravity.CENTER.
                        showPayPopWindow(btn_submit);
                    }
                }
                break;
            case R.id.tv_customer:
                // The share link points to grab.html with the order id as its query string. The
                // popup reports platform results to this activity's PlatformActionListener
                // methods.
                ShareSDK.initSDK(this);
                share = new SharePopupWindow(this);
                share.setPlatformActionListener(this);
                ShareModel model = new ShareModel();
                model.setImageUrl(imageurl);
                model.setText("我在e起来洗车上面下了一单，快来抢红包啊");
                model.setTitle("e起来洗车送红包，分享实惠一起来");
                model.setUrl(Constans.DomainUrl + "view/invitation/grab.html?" + order);
                share.initShareParams(model);
                share.showShareWindow();
                share.showAtLocation((View) findViewById(R.id.order_info_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.lay_back:
                finish();
                break;
            // ll_weixin, ll_zfb and ll_balance live in the pay popup; initPayView registers this
            // activity as their click listener, so their clicks arrive here.
            case R.id.ll_weixin:
                sendWeixin();
                break;
            case R.id.ll_zfb:
                sendZfb();
                break;
            case R.id.ll_balance:
                // Balance payment needs a confirmation first; its 确定 button calls sendPay.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("是否余额支付？");
                setBalancePositiveButton(builder);
                setBalanceNegativeButton(builder).create().show();
                break;
        }

    }

    /**
     * 再次提交取消
     */
    protected AlertDialog.Builder setAgainNegativeButton(AlertDialog.Builder builder) {
        return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 再次提交确定
     */
    protected AlertDialog.Builder setAgainPositiveButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(context, CarWashActivity.class);
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 评论取消按钮
     */
    protected AlertDialog.Builder setEvalationNegativeButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 评论确定按钮
     */
    protected AlertDialog.Builder setEvalationPositiveButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the rating sends the order id, customer id, star score and optional
                // memo.
                sendEvalation();
            }
        });
    }

    /**
     * 余额支付取消按钮
     */
    protected AlertDialog.Builder setBalanceNegativeButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 余额支付确定按钮
     */
    protected AlertDialog.Builder setBalancePositiveButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming deducts the payment from the account balance through sendPay.
                sendPay();
            }
        });
    }

    /**
     * 取消订单的取消按钮
     */
    protected AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 取消订单的确定按钮
     */
    protected AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends the cancel request; cancelHandler closes the screen when it
                // succeeds.
                sendCancelOrder();
            }
        });
    }

    /**
     * 退单提示的确定按钮
     */
    protected AlertDialog.Builder setOKPositiveButton(AlertDialog.Builder builder) {
        // 添加按钮
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            // An empty listener, so the button only dismisses the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Passes the order id as "result", the fee as "price" and recharge false to PayActivity, then
     * finishes so that going back from payment does not return to this stale detail screen.
     */
    protected void sendWeixin() {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        intent.putExtra("result", orderInfo.getOrderId());
        intent.putExtra("price", orderInfo.getOrderFee());
        intent.putExtra("recharge", false);
        startActivity(intent);
        finish();
    }

    /**
     * 发送支付宝
     */
    private void sendZfb() {
        Intent intent = new Intent();
        intent.setClass(context, PayDemoActivity.class);
        // This local order hides the field of the same name, so inside this method order is the
        // ZFBOrder and not the id string.
        ZFBOrder order = new ZFBOrder();
        // The merchant settings are copied from Constans, and a fixed callback address is set
        // before the order-specific fields.
        order.setPARTNER(Constans.PARTNER);
        order.setSELLER(Constans.SELLER);
        order.setRSA_PRIVATE(Constans.RSA_PRIVATE);
        order.setRSA_PUBLIC(Constans.RSA_PUBLIC);
        order.setHttp("http://203.0.113.20:9990/leba/action/app/alipaynotify");
        // The ZFBOrder name carries the order id, memo carries the service title and price carries
        // the fee; finish afterwards removes this screen as in sendWeixin.
        order.setName(orderInfo.getOrderId());
        order.setMemo(orderInfo.getTitle());
        order.setPrice(orderInfo.getOrderFee());
        intent.putExtra("order", order);
        startActivity(intent);
        finish();
    }

    /**
     * These are created lazily by showPayPopWindow and initPayView the first time the pay popup
     * opens.
     */
    private LayoutInflater inflater;
    private PopupWindow pop;
    private LinearLayout ll_balance, ll_zfb, ll_weixin, ll_nopay;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a login completed in LoginActivity is seen as soon as
        // this screen returns.
        user = SharePreferenceUtils.getSharePerfence("user", User.class);
    }

    public void showPayPopWindow(View parent) {
        // The popup is inflated and its listeners are wired only once, then reused; the settings
        // below are reapplied on every show.
        if (null == pop) {
            inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.pay_order, null);
            pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            initPayView(view);
        }
        pop.setAnimationStyle(android.R.style.Animation_InputMethod);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup on older Android releases.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void initPayView(View view) {
        ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
        ll_balance.setOnClickListener(this);
        ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
        ll_zfb.setOnClickListener(this);
        ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        ll_nopay = (LinearLayout) view.findViewById(R.id.ll_nopay);
        // ll_nopay is always hidden in this screen's pay popup, leaving the balance and the two
        // external payment rows.
        ll_nopay.setVisibility(View.GONE);
    }

    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            try {
                if (msg.what == 1000000) {
                    json = (JSONObject) msg.obj;
                    // A status of 1 means the balance payment went through; the screen closes
                    // after the 成功 toast.
                    if (json.getIntValue("status") == 1) {
                        TLUtil.showToast(context, "成功");
                        finish();
                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                } else {
                    TLUtil.showToast(OrderInfoActivity.this, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void sendPay() {
        JSONObject json;
        try {
            // This uses orderInfo's id rather than the Intent extra. With no user, the login
            // screen opens instead, and the user must confirm again after returning.
            if (user != null) {
                json = new JSONObject();
                Map<String, Object> map = new HashMap<String, Object>();
                json.put("orderId", orderInfo.getOrderId());
                json.put("customerId", user.getCustomerId());
                map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
                HttpUtil.sendHttp(context, payHandler, "", map, Constans.BALANCEPAID);
            } else {
                TLUtil.showToast(context, "请先登录");
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
