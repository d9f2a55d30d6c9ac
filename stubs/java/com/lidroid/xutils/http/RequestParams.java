/* Stand-in for xUtils' RequestParams (see HttpUtils): the text and file parts of a multipart body, in the order added. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;

public class RequestParams {

	private final LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	public LinkedHashMap<String, Object> getBodyParams() {
		return bodyParams;
	}
}
