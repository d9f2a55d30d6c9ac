/* Stand-in for the WeChat SDK's WXWebpageObject (see WXAPIFactory). */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
