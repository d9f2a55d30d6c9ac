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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					String boundary = UUID.randomUUID().toString();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					conn.setDoOutput(true);
					long total = 0;
					for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
						total += header(boundary, e).length + length(e.getValue()) + 2;
					}
					byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
					total += end.length;
					conn.setFixedLengthStreamingMode(total);
					OutputStream out = conn.getOutputStream();
					long current = 0;
					for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
						byte[] head = header(boundary, e);
						out.write(head);
						current += head.length;
						if (e.getValue() instanceof File) {
							InputStream in = new FileInputStream((File) e.getValue());
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
								current += n;
								loading(callBack, total, current);
							}
							in.close();
						} else {
							byte[] text = String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8);
							out.write(text);
							current += text.length;
						}
						out.write("\r\n".getBytes(StandardCharsets.UTF_8));
						current += 2;
						loading(callBack, total, current);
					}
					out.write(end);
					out.close();
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
						in.close();
					}
					final String result = body.toString("UTF-8");
					if (code / 100 == 2) {
						main.post(new Runnable() {
							public void run() { callBack.onSuccess(new ResponseInfo<String>(result)); }
						});
					} else {
						fail(callBack, new HttpException(code, result), conn.getResponseMessage());
					}
				} catch (IOException e) {
					fail(callBack, new HttpException(e), e.getMessage());
				}
			}
		}.start();
	}

	private void loading(final RequestCallBack<String> callBack, final long total, final long current) {
		main.post(new Runnable() {
			public void run() { callBack.onLoading(total, current, true); }
		});
	}

	private void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
		main.post(new Runnable() {
			public void run() { callBack.onFailure(error, msg); }
		});
	}

	private static byte[] header(String boundary, Map.Entry<String, Object> e) {
		String h = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
		if (e.getValue() instanceof File) {
			h += "; filename=\"" + ((File) e.getValue()).getName() + "\"\r\nContent-Type: application/octet-stream";
		} else {
			h += "\r\nContent-Type: text/plain; charset=UTF-8";
		}
		return (h + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private static long length(Object value) {
		return value instanceof File ? ((File) value).length()
				: String.valueOf(value).getBytes(StandardCharsets.UTF_8).length;
	}
}
