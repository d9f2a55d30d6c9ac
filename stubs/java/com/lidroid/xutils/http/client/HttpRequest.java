/* Stand-in for xUtils' HttpRequest (see HttpUtils): only the method names the app uses. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
