// Stand-in for the WeChat SDK's WXAPIFactory (billing). Payments cannot be made here: sendReq
// answers through handler.onResp on the main thread, after the call returns, with errCode
// ERR_COMM (-1, errStr "未支付"). Nothing in the app sets paid; a test may set it to true (by
// reflection), and the answer is then errCode ERR_OK (0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean paid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
			if (req == null || handler == null) {
				return false;
			}
			final BaseResp resp = new BaseResp();
			if (paid) {
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_COMM;
				resp.errStr = "未支付";
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResp(resp);
				}
			});
			return true;
		}
	}
}
