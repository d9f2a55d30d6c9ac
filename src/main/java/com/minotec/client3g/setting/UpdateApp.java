/*
 * Self-update flow whose steps must run in order. checkUpdate calls getAppVersion, compares the
 * server versionCode with the installed one and stores apkUrl. showNoticeDialog then asks the
 * user, and accepting opens a progress dialog and downloads on a new thread, which posts progress
 * and the final install or dismiss back through the main-looper handler. The cancel button sets
 * interceptFlag, which the download loop tests before every read. checkUpdate does network I/O, so
 * Android does not allow it on the main thread.
 */
package com.minotec.client3g.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.webservices.WebServicesUtils;
import com.minotec.client3g.wwwfantongypcom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * 版本更新：查询服务器上的最新版本，下载并安装新的 APK
 */
public class UpdateApp {

	private final Context context;
	/**
	 * Bound to the main looper, so any thread can post UI work through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set in checkUpdate once versionCode parses, even when the version is not newer; downloadApk
	 * reads it, so checkUpdate must run first.
	 */
	private String apkUrl;
	private ProgressBar progressBar;
	private AlertDialog downloadDialog;
	/**
	 * volatile because the cancel button writes it on the UI thread while the download thread
	 * reads it.
	 */
	private volatile boolean interceptFlag = false;

	public UpdateApp(Context context) {
		this.context = context;
	}

	/**
	 * 服务器上的版本号大于本地版本号时返回 true
	 */
	public boolean checkUpdate() {
		DataApplication app = (DataApplication) context.getApplicationContext();
		LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("domain", app.getDomain());
		param.put("langid", app.getLangid());
		String result = WebServicesUtils.executeMethod("getAppVersion", param);
		// A failed call is treated as no update available.
		if (result == null) {
			return false;
		}
		try {
			// A missing tag gives "" and fails parseInt, which returns false; server 12 against
			// installed 11 returns true, while 11 against 11 returns false.
			int serverCode = Integer.parseInt(WebServicesUtils.getXmlStringValue(result, "versionCode").trim());
			apkUrl = WebServicesUtils.getXmlStringValue(result, "apkUrl").trim();
			return serverCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 提示更新对话框
	 */
	public void showNoticeDialog() {
		// Posted to the main looper so the caller may invoke this from the background thread that
		// ran checkUpdate.
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(R.string.update_title)
						.setMessage(R.string.update_info)
						.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog();
							}
						})
						.setNegativeButton(R.string.update_later, null)
						.show();
			}
		});
	}

	/**
	 * 下载进度对话框
	 */
	private void showDownloadDialog() {
		// progressBar and downloadDialog are assigned before the thread starts, so the runnables
		// it posts always find them set.
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				interceptFlag = true;
				// Dismissing only hides the dialog; the download thread stops at its next flag
				// test and deletes the partial file.
				downloadDialog.dismiss();
			}
		});
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.update_title)
				.setView(view).setCancelable(false).show();
		new Thread() {
			@Override
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		// The file name is the last path segment of apkUrl, for example "dl/app-2.apk" gives
		// "app-2.apk", saved at the root of external storage.
		final File apkFile = new File(Environment.getExternalStorageDirectory(),
				apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			final long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			long count = 0;
			// The flag is tested before each read, so a cancel takes effect within one 4096-byte
			// chunk; a read of 0 or -1 ends the loop.
			for (int n; !interceptFlag && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				count += n;
				// Percent of bytes received, for example 2048 of 8192 gives 25; count is a long,
				// so count * 100 cannot overflow an int on large files.
				final int progress = (int) (count * 100 / length);
				// progress is final and per chunk, so each posted runnable carries its own value.
				handler.post(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			// The streams are closed first so the cancelled file can be deleted.
			if (interceptFlag) {
				apkFile.delete();
				return;
			}
			// Dismissing the dialog and starting the installer must happen on the main thread.
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					installApk(apkFile);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the connection timeout, only closes the dialog.
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
				}
			});
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type asks the system installer to open the
		// download; NEW_TASK is needed because the context may not be an activity.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
