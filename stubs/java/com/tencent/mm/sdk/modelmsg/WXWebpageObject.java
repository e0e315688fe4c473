/*
 * Stand-in for the WeChat SDK's WXWebpageObject: the shared web page's url.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
