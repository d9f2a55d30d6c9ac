/*
 * Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry here serves: only the
 * members the app calls. send() runs a real multipart/form-data request off the main thread and
 * calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					String boundary = UUID.randomUUID().toString();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
						String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
						boolean isFile = e.getValue() instanceof File;
						head += isFile ? "; filename=\"" + ((File) e.getValue()).getName() + "\"\r\n\r\n" : "\r\n\r\n";
						body.write(head.getBytes("UTF-8"));
						body.write(isFile ? Files.readAllBytes(((File) e.getValue()).toPath()) : e.getValue().toString().getBytes("UTF-8"));
						body.write("\r\n".getBytes("UTF-8"));
					}
					body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					final byte[] data = body.toByteArray();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(10000);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					for (int sent = 0; sent < data.length;) {
						int n = Math.min(8192, data.length - sent);
						out.write(data, sent, n);
						final long current = sent += n;
						main.post(new Runnable() {
							public void run() { callBack.onLoading(data.length, current, true); }
						});
					}
					out.close();
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String result = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
					main.post(new Runnable() {
						public void run() {
							if (code / 100 == 2) {
								callBack.onSuccess(new ResponseInfo<String>(result));
							} else {
								callBack.onFailure(new HttpException(code, result), result);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() { callBack.onFailure(new HttpException(e), e.getMessage()); }
					});
				}
			}
		}.start();
	}
}
