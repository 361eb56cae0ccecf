/*
 * Shows the order tab. It displays a ListView of the stored user's orders, or a message panel with
 * one button whose target depends on state. sendOrder posts the customer id to
 * Constans.GETAPPORDERLIST, and handler fills orderList and a fresh adapter from the reply; with
 * no stored user it shows the login panel and sets isPage and isLogin. setUserVisibleHint loads
 * whenever the tab becomes visible. onResume reloads after an order detail was opened (isClick) or
 * after the login panel was shown (isLogin), and isPage chooses the button's target.
 */
package com.fenrino.android_le.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.adapter.OrderListaAdapter;
import com.fenrino.android_le.carwash.CarWashActivity;
import com.fenrino.android_le.carwash.bean.Order;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.order.OrderInfoActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明： 订单界面
 */
public class OrderFragment extends Fragment {
    private MainActivity mActivity;
    private ListView listView;

    private LinearLayout lay_area, ll_login;
    private TextView tv_title, tv_customer;
    private OrderListaAdapter adapter;
    private View view;
    private User user;
    /**
     * isPage true sends the panel button to LoginActivity, false to CarWashActivity. isLogin marks
     * that sendOrder found no stored user.
     */
    private boolean isPage, isLogin;
    private TextView tv_name;
    private Button btn_submit;
    protected List<Order> orderList;
    // 是否点击进入过订单详情
    private boolean isClick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Cast first, because listeners and requests use mActivity.
        this.mActivity = (MainActivity) getActivity();
        // 填充布局
        view = inflater.inflate(R.layout.fragment_order, null);
        // init must run before setListener, which attaches listeners to the views init finds.
        init(view);
        setListener();
        return view;
    }

    /**
     * 控件初始化
     *
     * @param view
     */
    private void init(View view) {
        // 订单列表
        listView = (ListView) view.findViewById(R.id.lv_order);
        // 获取头布局
        lay_area = (LinearLayout) view.findViewById(R.id.lay_area);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_customer = (TextView) view.findViewById(R.id.tv_customer);
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        lay_area.setVisibility(View.GONE);
        tv_title.setText("订单");
        tv_customer.setVisibility(View.GONE);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
    }

    /**
     * 给控件赋值
     */
    private void setValue() {
        // A new adapter is built over the latest orderList, so list positions match the list the
        // item click listener indexes.
        adapter = new OrderListaAdapter(mActivity, orderList);
        listView.setAdapter(adapter);
    }

    private void sendOrder() {
        try {
            // Read fresh on each load, so login changes are picked up.
            user = SharePreferenceUtils.getSharePerfence("user", User.class);
            if (user != null) {
                ll_login.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                JSONObject json = new JSONObject();
                Map<String, Object> map = new HashMap<String, Object>();
                json.put("customerId", user.getCustomerId());
                map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
                // The reply arrives in handler.
                HttpUtil.sendHttp(mActivity, handler, "", map, Constans.GETAPPORDERLIST);
            } else {
                ll_login.setVisibility(View.VISIBLE);
                // INVISIBLE hides the list but keeps its space in the layout.
                listView.setVisibility(View.INVISIBLE);
                btn_submit.setText("点击登陆");
                isPage = true;
                isLogin = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        user = SharePreferenceUtils.getSharePerfence("user", User.class);
        // isClick is set only by an item click, which requires a list built by setValue, so
        // adapter is non-null here.
        if (isClick) {
            user = SharePreferenceUtils.getSharePerfence("user", User.class);
            adapter.Clear();
            sendOrder();
        }
        if (isLogin) {
            if (adapter != null) {
                adapter.Clear();
            }
            // isLogin is only set when no user was stored, so this refresh runs once after a login
            // attempt; sendOrder sets it again while still no user is stored.
            isLogin = false;
            sendOrder();
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // Only what 1000000 is parsed; any other what shows a toast asking the user to
                // check the network.
                if (msg.what == 1000000) {
                    JSONObject json = (JSONObject) msg.obj;
                    if (json.getIntValue("status") == 1) {
                        String result = json.getString("result");
                        // A Gson TypeToken supplies the generic List<Order> type for parsing the
                        // "result" string.
                        orderList = JsonUtil.jsonToList(result, new TypeToken<List<Order>>() {
                        });
                        // A null or empty list shows the panel with a prompt to place an order and
                        // sets isPage false, so the button opens CarWashActivity.
                        if (orderList != null && orderList.size() != 0) {
                            if (adapter != null) {
                                // Clears the old adapter before setValue replaces it.
                                adapter.Clear();
                            }
                            setValue();
                        } else {
                            ll_login.setVisibility(View.VISIBLE);
                            tv_name.setText("亲，请先去下单，谢谢");
                            btn_submit.setText("点击下单");
                            listView.setVisibility(View.INVISIBLE);
                            isPage = false;
                        }
                    } else {
                        TLUtil.showToast(mActivity, json.getString("message"));
                    }
                } else {
                    TLUtil.showToast(mActivity, "请检查网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 给控件add监听事件
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes orderList, the list the current adapter was built from.
                String order = orderList.get(position).getOrderId();
                Intent intent = new Intent();
                intent.setClass(mActivity, OrderInfoActivity.class);
                intent.putExtra("order", order);
                mActivity.startActivity(intent);
                // Set after launching the detail screen, so the next onResume reloads the orders.
                isClick = true;
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPage) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, CarWashActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads each time the tab becomes visible. isClick is cleared so that the next resume does
        // not reload a second time.
        if (isVisibleToUser) {
            sendOrder();
            isClick = false;
        }
    }
}
