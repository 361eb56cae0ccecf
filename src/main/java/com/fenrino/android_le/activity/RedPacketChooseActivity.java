/*
 * Shows a screen titled 红包选择 whose only handled action is the back area, which closes the screen.
 */
package com.fenrino.android_le.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrino.android_le.R;

/**
 * @ClassName: RedPacketChooseActivity
 * @Description: 红包选择
 */
public class RedPacketChooseActivity extends Activity implements
        View.OnClickListener {
    private LinearLayout lay_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_choose);
        // findById must run before init, because init sets a listener and text on the views it
        // looks up; reversed, both fields would still be null.
        findById();
        init();
    }

    private void init() {
        lay_back.setOnClickListener(this);
        tv_title.setText("红包选择");
    }

    private void findById() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, so the default branch is not reached by the
        // views set up here.
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;

            default:
                break;
        }
    }
}
