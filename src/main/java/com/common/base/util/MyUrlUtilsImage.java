/*
 * Builds full image addresses by prefixing relative paths with the host in mHost.
 */
package com.common.base.util;

public class MyUrlUtilsImage{
	public static String mHost = "https://images.example";
	/*
	 * url为相对地址，返回带http的完整地址
	 */
	public static String getFullURL(String url) {
		if (url == null) {
			return mHost;
		} else if (url.toLowerCase().startsWith("http")) {
			return url;
		} else if (url.startsWith("/")) {
			return mHost + url;
		} else {
			return mHost + "/" + url;
		}
	}
	
}
