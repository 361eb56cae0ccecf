/*
 * Loads the current customer's car-wash coupons from the server and lists them, showing an
 * empty-state label when there are none. onCreate reads the intent extras, builds the views and
 * sends the request. The handler parses the reply into couponsList and calls setValue, which fills
 * the list and attaches item clicks. When opened from the car-wash flow, tapping a coupon with
 * status "1" returns it to the caller, and the use-no-coupon button returns nocoupons "0" instead.
 */
package com.fenrino.android_le.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dralario.util.JsonUtil;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.fenrino.android_le.BaseActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.adapter.CouponsAdapter;
import com.fenrino.android_le.my.entity.Coupons;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车券界面
 *
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CouponsAdapter adapter;

    private ListView listView;
    private LinearLayout lay_back;
    private TextView title, tv_nocoupons;
    private Button btn_usecoupons;

    /**
     * Also decides whether the use-no-coupon button is shown and whether list taps return a
     * coupon.
     */
    private boolean isCarWash;// 跳转到洗车界面传过来的值
    /**
     * Passed to CouponsAdapter together with isCarWash.
     */
    private String code;
    protected List<Coupons> couponsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        context = this;
        isCarWash = getIntent().getBooleanExtra("isCarWash", false);
        code = getIntent().getStringExtra("code");
        initView();
        sendCoupons();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_coupons);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("洗车券");

        btn_usecoupons = (Button) findViewById(R.id.btn_usecoupons);
        btn_usecoupons.setOnClickListener(this);

        tv_nocoupons = (TextView) findViewById(R.id.tv_nocoupons);
    }

    private void setValue() {

        // A null or empty list shows the empty label and hides the list.
        if (couponsList == null || couponsList.size() == 0) {
            tv_nocoupons.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tv_nocoupons.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every successful load.
            adapter = new CouponsAdapter(this, couponsList, isCarWash, code);
            listView.setAdapter(adapter);
        }
        if (isCarWash) {
            btn_usecoupons.setVisibility(View.VISIBLE);
        } else {
            btn_usecoupons.setVisibility(View.GONE);
        }
        listener();
    }

    private void listener() {
        // Taps are handled only in car-wash mode, and a coupon is returned only when its status is
        // "1".
        if (isCarWash) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Coupons coupons = couponsList.get(position);
                    if ("1".equals(coupons.getStatus())) {
                        Intent intent = new Intent();
                        intent.putExtra("coupons", coupons);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                }
            });
        }
    }

    public void sendCoupons() {

        try {
            // The stored user's customerId is wrapped in JSON, URL-encoded and sent; any
            // exception, such as no stored user, is only printed, so nothing is requested or
            // shown.
            User user = SharePreferenceUtils.getSharePerfence("user", User.class);
            JSONObject json = new JSONObject();
            Map<String, Object> map = new HashMap<String, Object>();
            json.put("customerId", user.getCustomerId());
            map.put("json",
                    URLEncoder.encode(json.toJSONString(), "utf-8"));
            HttpUtil.sendHttp(this, handler, "", map,
                    Constans.CUSTOMERCOUPON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1000000) {
                    JSONObject json = (JSONObject) msg.obj;
                    // Status 1 means the result field holds a JSON array of coupons, parsed with a
                    // Gson TypeToken.
                    if (json.getIntValue("status") == 1) {
                        String result = json.getString("result");
                        couponsList = JsonUtil.jsonToList(
                                result, new TypeToken<List<Coupons>>() {
                                });
                        setValue();

                    } else {
                        TLUtil.showToast(context, json.getString("message"));
                    }
                } else {
                    // Any what value other than 1000000 is treated as a network failure.
                    TLUtil.showToast(CouponsActivity.this, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_usecoupons:
                intent = new Intent();
                // Returns "0" under nocoupons so the caller knows no coupon was chosen.
                intent.putExtra("nocoupons", "0");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.lay_back:
                finish();

                break;

            default:
                break;
        }

    }
}
