/*
 * Shows the user agreement in a WebView. onCreate sets up the views and immediately requests
 * Constans.QUERYMESSAGE with no parameters. On status 1, handler builds a URL from
 * Constans.ImageUrl plus the returned content path and loads it. Otherwise it shows the server
 * message or a network prompt.
 */
package com.fenrino.android_le.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dralario.util.TLUtil;

import com.alibaba.fastjson.JSONObject;
import com.fenrino.android_le.R;
import com.fenrino.android_le.http.HttpUtil;
import com.fenrino.android_le.http.util.Constans;

import java.util.HashMap;
import java.util.Map;

public class UserprotocolActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private TextView title;
    private LinearLayout lay_back;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprotocol);
        context = this;
        initView();
        getUserProto();
    }

    private void initView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        webView = (WebView) findViewById(R.id.web_Userprotocol);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("用户协议");
        lay_back.setOnClickListener(this);
    }

    private void getUserProto() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends an empty parameter map; the response arrives in handler.
        HttpUtil.sendHttp(this, handler, null, map, Constans.QUERYMESSAGE);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only this what value carries a parsed reply; anything else is shown as a network
            // failure.
            if (msg.what == 1000000) {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getIntValue("status") == 1) {
                    JSONObject WMJson = json.getJSONObject("result");
                    // The page address is the base URL joined directly to result.content, so a
                    // content of "p.html" loads ImageUrl + "p.html".
                    webView.loadUrl(Constans.ImageUrl + WMJson.getString("content"));
                } else {

                    TLUtil.showToast(context, json.getString("message"));
                }
            } else {
                TLUtil.showToast(context, "请检查网络");
            }
        };
    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.lay_back:
                this.finish();
                break;
            default:
                break;
        }

    }

}
