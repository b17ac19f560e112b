// Stand-in for the WeChat SDK's app handle: registers the app id and takes share and pay requests.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
