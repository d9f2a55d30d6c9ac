/*
 * Stand-in for the WeChat SDK, which no registry here serves, WeChat being an outside app. It looks
 * for the WeChat package through PackageManager and hands a message to it in an Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_MESSAGE";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			public boolean registerApp(String id) {
				registeredId = id;
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				return getWXAppSupportAPI() != 0;
			}

			public int getWXAppSupportAPI() {
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registeredId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("url", req.message.mediaObject.webpageUrl)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("thumb", req.message.thumbData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
