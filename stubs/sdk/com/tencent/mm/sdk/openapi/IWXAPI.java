// Stand-in for the WeChat SDK's IWXAPI (simplified: the answer goes straight to the handler
// given with the request).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
