/*
 * Minimal form-POST client plus a tag-text extractor. executeMethod URL-encodes params in
 * insertion order, posts them to serviceUrl/method and returns the body as UTF-8 text;
 * getXmlStringValue pulls one element's text from such a reply by plain string search. serviceUrl
 * is static and set once by DataApplication.onCreate.
 */
package com.minotec.client3g.webservices;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网站 Web 服务调用：以表单参数 POST 到 服务地址/方法名，返回 XML 文本
 */
public class WebServicesUtils {

	private static String serviceUrl;

	public static void setServiceUrl(String url) {
		serviceUrl = url;
	}

	/**
	 * 调用服务方法，失败时返回 null
	 */
	public static String executeMethod(String method, LinkedHashMap<String, Object> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// '&' goes only between pairs; for example a=1 and b="x y" give "a=1&b=x+y", since
				// URLEncoder writes a space as '+'.
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl + "/" + method).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null, the same as a thrown exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取第一个 &lt;tag&gt; 的文本，没有时返回 ""
	 */
	public static String getXmlStringValue(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		// The closing tag is searched from the opening tag onward, so an earlier closing tag is
		// ignored; a start of -1 is caught by the check below.
		int end = xml.indexOf("</" + tag + ">", start);
		if (start < 0 || end < 0) {
			return "";
		}
		// Adding tag.length() + 2 skips "<tag>"; in "<id>7</id>" the text begins at start + 4 and
		// gives "7". &amp; is decoded last, so "&amp;lt;" becomes "&lt;", not "<".
		return xml.substring(start + tag.length() + 2, end)
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
