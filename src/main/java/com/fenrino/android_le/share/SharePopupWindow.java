package com.fenrino.android_le.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fenrino.android_le.R;

/**
 * The share panel: a row of platforms (微信, 朋友圈, QQ, QQ空间, 新浪微博) and "取消". A tap on a
 * platform shares the params set with initShareParams through ShareSDK, which reports to the
 * listener given with setPlatformActionListener; the panel stays open until its owner or the user
 * closes it. The caller shows it with showAtLocation after showShareWindow.
 */
public class SharePopupWindow extends PopupWindow {
	private Context context;
	private PlatformActionListener platformActionListener;
	private Platform.ShareParams shareParams;

	public SharePopupWindow(Context context) {
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * Title, text, picture and link of what is shared; the link is also the title's link.
	 */
	public void initShareParams(ShareModel model) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(model.getTitle());
		sp.setText(model.getText());
		sp.setImageUrl(model.getImageUrl());
		sp.setUrl(model.getUrl());
		sp.setTitleUrl(model.getUrl());
		shareParams = sp;
	}

	/**
	 * Builds the panel; outside taps and "取消" close it.
	 */
	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		view.findViewById(R.id.share_wechat).setOnClickListener(new ShareClick("Wechat"));
		view.findViewById(R.id.share_wechat_moments).setOnClickListener(new ShareClick("WechatMoments"));
		view.findViewById(R.id.share_qq).setOnClickListener(new ShareClick("QQ"));
		view.findViewById(R.id.share_qzone).setOnClickListener(new ShareClick("QZone"));
		view.findViewById(R.id.share_sina).setOnClickListener(new ShareClick("SinaWeibo"));
		view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	/**
	 * Shares on the named platform.
	 */
	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(context, name);
		platform.setPlatformActionListener(platformActionListener);
		platform.share(shareParams);
	}

	private class ShareClick implements View.OnClickListener {
		private String name;

		ShareClick(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			share(name);
		}
	}
}
