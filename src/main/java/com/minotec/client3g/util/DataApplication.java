/*
 * Application subclass holding process-wide state shared by the activities and the push service:
 * site identifiers sent to web methods, the preferences and ServiceManager that the push poller
 * reads, the push service intent, and the ids of push messages already shown. onCreate sets the
 * web service base URL before any activity or service exists, so WebServicesUtils calls always
 * have it. The remaining fields are plain holders that nothing here initializes, so readers depend
 * on the code that sets them having run first.
 */
package com.minotec.client3g.util;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.minotec.client3g.notification.ServiceManager;
import com.minotec.client3g.webservices.WebServicesUtils;
import com.minotec.client3g.wwwfantongypcom.R;

import java.util.List;

/**
 * 应用全局数据
 */
public class DataApplication extends Application {

	/**
	 * Sent as "domain" when UpdateApp asks for the app version.
	 */
	private String domain;
	/**
	 * Sent as "langid" in the same version request.
	 */
	private String langid;
	private String currentUrl;
	/**
	 * PushService reads the "token" key and the notification icon through this.
	 */
	private ServiceManager serviceManager;
	/**
	 * PushService reads "member_account" from these preferences for each poll.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Sent as "symbol" in every push poll.
	 */
	private String pushInfoSymbol;
	/**
	 * Sent as "systemCode" in every push poll.
	 */
	private String pushInfoSystemCode;
	/**
	 * Template that ServiceTool copies to start and stop the push service.
	 */
	private Intent serviceIntent;
	/**
	 * Ids already notified; PushService's poll thread both checks and appends to it, and since it
	 * lives only in memory it starts again after a process restart.
	 */
	private List<String> receivePushinfoList;
	private int visitTimes;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, service or receiver of the app is
		// created, so the URL is set before any call can use it.
		WebServicesUtils.setServiceUrl(getString(R.string.service_url));
	}

	/**
	 * 当前安装的版本名称
	 */
	public String getLocalVersion3gName() {
		try {
			// Gives the manifest versionName, or "" when the package lookup fails.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getDomain() { return domain; }
	public void setDomain(String domain) { this.domain = domain; }
	public String getLangid() { return langid; }
	public void setLangid(String langid) { this.langid = langid; }
	public String getCurrentUrl() { return currentUrl; }
	public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }
	public ServiceManager getServiceManager() { return serviceManager; }
	public void setServiceManager(ServiceManager serviceManager) { this.serviceManager = serviceManager; }
	public SharedPreferences getPrefs() { return prefs; }
	public void setPrefs(SharedPreferences prefs) { this.prefs = prefs; }
	public SharedPreferences.Editor getEditor() { return editor; }
	public void setEditor(SharedPreferences.Editor editor) { this.editor = editor; }
	public String getPushInfoSymbol() { return pushInfoSymbol; }
	public void setPushInfoSymbol(String pushInfoSymbol) { this.pushInfoSymbol = pushInfoSymbol; }
	public String getPushInfoSystemCode() { return pushInfoSystemCode; }
	public void setPushInfoSystemCode(String pushInfoSystemCode) { this.pushInfoSystemCode = pushInfoSystemCode; }
	public Intent getServiceIntent() { return serviceIntent; }
	public void setServiceIntent(Intent serviceIntent) { this.serviceIntent = serviceIntent; }
	public List<String> getReceivePushinfoList() { return receivePushinfoList; }
	public void setReceivePushinfoList(List<String> receivePushinfoList) { this.receivePushinfoList = receivePushinfoList; }
	public int getVisitTimes() { return visitTimes; }
	public void setVisitTimes(int visitTimes) { this.visitTimes = visitTimes; }
}
