// Stand-in for the WeChat SDK's BaseResp: the answer to a request; errCode is one of ErrCode.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;

	public BaseResp() {
	}

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
