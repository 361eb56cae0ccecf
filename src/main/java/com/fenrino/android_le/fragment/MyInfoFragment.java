/*
 * Builds the personal-center tab. On each resume it reads the stored "user" object from shared
 * preferences, then fills the header with avatar, nickname, phone and car count, or shows a login
 * prompt when none is stored. Each row gets a Click listener carrying an int code, and one switch
 * dispatches that code to an activity, the service-flow popup, the share flow or the logout
 * dialog. Sharing first posts the customer id to the "getInvitation" endpoint.
 * invitationCodeHandler builds a SharePopupWindow from the returned code, and the ShareSDK
 * callbacks are relayed through UIHandler to handleMessage, which closes that window.
 */
package com.fenrino.android_le.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dralario.util.ImageLoaderDisplay;
import dralario.util.SharePreferenceUtils;
import dralario.util.TLUtil;
import dralario.view.RoundImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.MainActivity;
import com.fenrino.android_le.R;
import com.fenrino.android_le.entity.User;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;
import com.fenrino.android_le.my.CommonAddressActivity;
import com.fenrino.android_le.my.CouponsActivity;
import com.fenrino.android_le.my.LoginActivity;
import com.fenrino.android_le.my.MyInformation;
import com.fenrino.android_le.my.MyPackageActivity;
import com.fenrino.android_le.my.VehicleDataActivity;
import com.fenrino.android_le.share.ShareModel;
import com.fenrino.android_le.share.SharePopupWindow;
import com.fenrino.android_le.system.SystemControlActivity;
import com.mob.tools.utils.UIHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明： 我的
 */
public class MyInfoFragment extends Fragment implements PlatformActionListener,
        Handler.Callback {
    private RelativeLayout rl_system, rl_coupon, rl_address, rl_mycar,
            rl_mypackage, rl_servercar, rl_share;
    private LinearLayout ll_information, ll_inform, ll_out;
    private RoundImageView iv_userImage;
    private TextView tv_username, tv_userphone, tv_car;
    private Button btn_submit;
    /**
     * Set to true when the cancel button of the logout dialog is pressed.
     */
    protected boolean isOnclick;

    /**
     * Created lazily by the first showEditTextPopWindow call and reused on every later tap.
     */
    private PopupWindow popWindow;
    private LayoutInflater inflater;

    /**
     * A new window is built for each successful invitation reply. It is dismissed in onResume and
     * in handleMessage.
     */
    private SharePopupWindow share;

    /**
     * Host activity cast to MainActivity in onCreateView; a different host class would throw
     * ClassCastException there.
     */
    private MainActivity mActivity;

    private View view;
    private TextView tv_title;
    private LinearLayout lay_back;
    /**
     * Snapshot loaded in onResume. Null means no stored login, and both setValue and
     * getInvitationCode branch on it.
     */
    private User user;

    private TextView tv_login;
    public static String url = "http://www.pgyer.com/89dh";
    private String text = "欢迎使用e起来洗车服务";
    private String textWeibo = "欢迎使用e起来洗车服务";
    /**
     * Image placed on the share card built by invitationCodeHandler.
     */
    private String imageurl = "http://203.0.113.1:8080/leba/upload/serviceType/lebalogo.png";
    private String title = "标题";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast first, because the views and listeners set up below use mActivity.
        this.mActivity = (MainActivity) getActivity();
        // Inflated with a null root, so the layout parameters of the root element are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_myinfo, null);
        // initView must run before setListener, because setListener dereferences the views it
        // finds; in the other order the listener calls would throw NullPointerException.
        initView();
        setListener();

        return view;
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("个人中心");
        iv_userImage = (RoundImageView) view.findViewById(R.id.iv_userImage);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_userphone = (TextView) view.findViewById(R.id.tv_userphone);
        tv_car = (TextView) view.findViewById(R.id.tv_car);

        lay_back = (LinearLayout) view.findViewById(R.id.lay_back);
        lay_back.setVisibility(View.GONE);

        ll_information = (LinearLayout) view.findViewById(R.id.ll_information);

        rl_system = (RelativeLayout) view.findViewById(R.id.rl_system);
        rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_mycar = (RelativeLayout) view.findViewById(R.id.rl_mycar);
        rl_mypackage = (RelativeLayout) view.findViewById(R.id.rl_mypackage);
        rl_servercar = (RelativeLayout) view.findViewById(R.id.rl_servercar);
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);

        ll_inform = (LinearLayout) view.findViewById(R.id.ll_inform);

        tv_login = (TextView) view.findViewById(R.id.tv_login);
        ll_out = (LinearLayout) view.findViewById(R.id.ll_out);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

    }

    /**
     * 给控件添加监听
     */
    private void setListener() {

        // Each code selects one case in Click.onClick. For example, a tap on rl_share carries
        // Click(8), which calls getInvitationCode.
        btn_submit.setOnClickListener(new Click(9));
        ll_information.setOnClickListener(new Click(1));
        rl_mypackage.setOnClickListener(new Click(2));
        rl_coupon.setOnClickListener(new Click(3));
        rl_address.setOnClickListener(new Click(4));
        rl_mycar.setOnClickListener(new Click(5));
        rl_system.setOnClickListener(new Click(6));
        rl_servercar.setOnClickListener(new Click(7));
        rl_share.setOnClickListener(new Click(8));
    }

    /**
     * 显示服务流程popwindow
     *
     * @param parent
     */
    public void showEditTextPopWindow(View parent) {

        // Only the first call inflates server_car and runs initPop, so the popup's click handlers
        // are attached once.
        if (popWindow == null) {

            inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.server_car, null);
            // The constructor's last argument already makes the popup focusable, so it takes
            // touches away from the page behind it.
            popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            initPop(view);

        }
        // These settings are reapplied on every show, so they hold whether or not the window was
        // just built.
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // parent is the tapped row; it only supplies the window, and the popup is centered in that
        // window.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * 初始化流程页面
     *
     * @param view
     */
    public void initPop(View view) {
        // The image is shown and the web view hidden, so the popup displays a static picture.
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setVisibility(View.VISIBLE);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.setVisibility(View.GONE);
        webView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the web view closes the popup; the isShowing check skips dismiss when
                // it is already closed.
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }

            }
        });
        // A tap anywhere on the popup's root view also closes it, so any touch on the content
        // dismisses it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在页面可见时判断用户是否登陆，根据登陆状态显示不同界面，并给对应控件赋值
        user = SharePreferenceUtils.getSharePerfence("user", User.class);
        // Closes a share window left open when the user left the page, for example to finish
        // sharing in another app.
        if (share != null) {
            share.dismiss();
        }
        setValue();
    }

    /**
     * 给控件赋值
     */
    private void setValue() {
        if (user != null) {
            // 判断是否有昵称和手机号码
            ll_inform.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            // getCustomerId must be non-null here, since equals is called on it.
            if (user.getCustomerId().equals("200")
                    || user.getCustomerId().equals("100")) {
                // For ids "200" and "100" the head image string is used as a full address.
                // Otherwise it is appended to Constans.ImageUrl. peopleimage is the placeholder in
                // both cases.
                ImageLoaderDisplay.displayImage(mActivity, user.getHeadImage(),
                        iv_userImage, R.drawable.peopleimage);
            } else {
                ImageLoaderDisplay.displayImage(mActivity, Constans.ImageUrl
                                + user.getHeadImage(), iv_userImage,
                        R.drawable.peopleimage);
            }
            // Each missing field falls back to a fixed text. For example, a null getCarNum shows a
            // car count of 0.
            if (user.getNickName() != null) {
                tv_username.setText("昵称：" + user.getNickName());
            } else {
                tv_username.setText("还没有昵称");
            }
            if (user.getMobile() != null) {
                tv_userphone.setText("电话：" + user.getMobile());
            } else {
                tv_userphone.setText("请尽快设置手机号码，以加入便捷生活");
            }
            if (user.getCarNum() != null) {
                tv_car.setText("车辆：共" + user.getCarNum() + "辆");
            } else {
                tv_car.setText("车辆：共0辆");
            }
            // The logout row is shown only while a user is stored.
            ll_out.setVisibility(View.VISIBLE);
        } else {
            ll_inform.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            // Resets the avatar, which may still hold the picture of a user who has since logged
            // out.
            iv_userImage.setImageResource(R.drawable.peopleimage);
            ll_out.setVisibility(View.GONE);
        }

    }

    /**
     * 设置点击取消的Button
     *
     * @param builder
     * @return
     */
    protected AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        // Returns the same builder so calls can be chained, as case 9 does with create and show.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isOnclick = true;
            }
        });
        return builder;
    }

    /**
     * 设置点击确定的Button
     *
     * @param builder
     * @return
     */
    protected AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Removes the stored user, then opens LoginActivity. This page's header is rebuilt
                // by onResume when it is shown again.
                SharePreferenceUtils.remove("user");
                intent.setClass(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
        return builder;
    }

    /**
     * 按钮的监听器
     */
    private class Click implements View.OnClickListener {
        /**
         * Fixed per listener when setListener builds it; the switch in onClick keys on it.
         */
        private int clickType;

        private Click(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void onClick(View views) {
            Intent intent = new Intent();

            // Read on each tap, so a login done elsewhere counts even before onResume has
            // refreshed the user field.
            User user = SharePreferenceUtils.getSharePerfence("user", User.class);

            switch (clickType) {
                // 个人信息
                case 1:
                    if (user != null) {
                        String user_nickname = SharePreferenceUtils.getString("user");
                        Log.e("Share", user_nickname);
                        if (user.getNickName() != null) {
                            Log.e("Share", user.getNickName());
                        }
                        intent.setClass(mActivity, MyInformation.class);
                        // Passes the stored car count as the "carNum" extra.
                        intent.putExtra("carNum", user.getCarNum());
                        mActivity.startActivity(intent);
                    } else {
                        TLUtil.showToast(mActivity, "请先登录");
                        intent.setClass(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }

                    break;
                // 我的套餐
                case 2:
                    // Cases 2 to 5 follow one pattern. A stored user opens the target screen;
                    // otherwise a toast asks the user to log in and LoginActivity is opened
                    // instead. startActivity runs in both branches.
                    if (user != null) {
                        intent.setClass(mActivity, MyPackageActivity.class);
                    } else {
                        TLUtil.showToast(mActivity, "请先登录");
                        intent.setClass(mActivity, LoginActivity.class);
                    }
                    mActivity.startActivity(intent);

                    break;
                // 优惠卷
                case 3:
                    if (user != null) {
                        intent.setClass(mActivity, CouponsActivity.class);
                    } else {
                        TLUtil.showToast(mActivity, "请先登录");
                        intent.setClass(mActivity, LoginActivity.class);
                    }
                    mActivity.startActivity(intent);
                    break;
                // 常用地址
                case 4:
                    if (user != null) {
                        intent.setClass(mActivity, CommonAddressActivity.class);
                    } else {
                        TLUtil.showToast(mActivity, "请先登录");
                        intent.setClass(mActivity, LoginActivity.class);
                    }
                    mActivity.startActivity(intent);
                    break;
                // 车辆信息
                case 5:
                    if (user != null) {
                        intent.setClass(mActivity, VehicleDataActivity.class);
                        // The target screen receives an "isClick" extra set to true.
                        intent.putExtra("isClick", true);
                    } else {
                        TLUtil.showToast(mActivity, "请先登录");
                        intent.setClass(mActivity, LoginActivity.class);
                    }
                    mActivity.startActivity(intent);
                    break;
                // 系统设置
                case 6:
                    // System settings opens without a login check.
                    intent.setClass(mActivity, SystemControlActivity.class);
                    mActivity.startActivity(intent);
                    break;
                // 服务流程
                case 7:
                    // views is the tapped row and serves as the popup's anchor.
                    showEditTextPopWindow(views);
                    break;
                // 分享
                case 8:
                    // getInvitationCode uses the user field from the last onResume, not the local
                    // read above. If no user was stored then, no request is sent and nothing
                    // appears.
                    getInvitationCode();
                    break;
                // 退出
                case 9:
                    // The title asks whether to exit. The positive button logs out and the
                    // negative one sets isOnclick. Both helpers change the same builder, so the
                    // first return value can be ignored.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("是否退出？");
                    setPositiveButton(builder);
                    setNegativeButton(builder).create().show();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int code) {
        // Cancel posts what 0. onComplete leaves what at its default 0 and carries the action and
        // platform, and onError posts what 1. UIHandler then calls handleMessage with this
        // fragment as the callback.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1, posted by onError, shows the failure toast. Cancel and complete both arrive
        // as what 0 and only close the share window.
        if (msg.what == 1) {
            Toast.makeText(mActivity, "分享失败",
                    Toast.LENGTH_SHORT).show();
        }
        if (share != null) {
            share.dismiss();
        }

        // Returns false, reporting the message as not handled.
        return false;
    }

    /**
     * Receives HttpUtil's reply to getInvitationCode. Only what 1000000 is parsed, with msg.obj
     * read as a fastjson JSONObject; other messages are ignored.
     */
    private Handler invitationCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1000000) {
                    JSONObject json = (JSONObject) msg.obj;
                    // Status 1 builds and shows the share window; any other status shows the
                    // server's "message" text.
                    if (json.getIntValue("status") == 1) {
                        String code = json.getString("invitation");
                        // The SDK is initialised before the share window is created.
                        ShareSDK.initSDK(getActivity());
                        share = new SharePopupWindow(getActivity());
                        share.setPlatformActionListener(MyInfoFragment.this);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(imageurl);
                        model.setText("邀请好友即可免费洗车，每邀请一个新用户，双方都可获得10元红包，满30元红包即可购买一张30元洗车券，当您的好友直接通过支付宝或微信购买99元4张洗车券，双方可再获得20元红包");
                        model.setTitle("e起来洗车送红包，分享实惠一起来");
                        // The invitation code is the entire query string. For example, code AB12
                        // gives a link ending in index.html?AB12.
                        model.setUrl(Constans.DomainUrl + "view/invitation/index.html?" + code);
                        share.initShareParams(model);
                        share.showShareWindow();
                        // Anchored to the activity's R.id.main view, at the bottom and centered
                        // horizontally.
                        share.showAtLocation((View) getActivity().findViewById(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        TLUtil.showToast(getActivity(), json.getString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取分享邀请码
     */
    private void getInvitationCode() {
        try {
            // With no user snapshot, no request is sent.
            if (user != null) {
                JSONObject json = new JSONObject();
                Map<String, Object> map = new HashMap<String, Object>();
                json.put("customerId", user.getCustomerId());
                // The JSON is URL-encoded as UTF-8 under the key "json". For example,
                // {"customerId":"7"} becomes %7B%22customerId%22%3A%227%22%7D.
                map.put("json", URLEncoder.encode(json.toJSONString(), "utf-8"));
                HttpUtil.sendHttp(getActivity(), invitationCodeHandler, "",
                        map, "getInvitation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
