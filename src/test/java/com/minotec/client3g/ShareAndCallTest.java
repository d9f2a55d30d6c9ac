package com.minotec.client3g;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.minotec.client3g.wwwfantongypcom.MainActivity;
import com.minotec.client3g.wwwfantongypcom.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareAndCallTest extends SiteTest {

	private static void share(MainActivity main, int button) {
		link(main, "http://localhost:18080/app_wx_share.jsp");
		var popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void withoutWechatTheShareSaysSo() throws Exception {
		share(launch(), R.id.share_btn1);
		assertEquals("亲,您尚未下载微信客户端!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageSharesToWechatFriendOrTimeline() throws Exception {
		var wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = 0x21030001;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		MainActivity main = launch();
		for (int scene = 0; scene < 2; scene++) {
			share(main, scene == 0 ? R.id.share_btn1 : R.id.share_btn2);
			assertEquals("javascript:getWxShareData_android()", shadowOf(web(main)).getLastLoadedUrl());
			js(main, "wxShare", "getWxShareData",
					"{\"url\":\"http://localhost:18080/p.html\",\"title\":\"好货\",\"imgUrl\":\"http://localhost:18080/share.png\"}");
			Intent sent = shadowOf(main).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals("http://localhost:18080/p.html", sent.getStringExtra("url"));
			assertEquals("好货", sent.getStringExtra("title"));
			assertEquals(scene, sent.getIntExtra("scene", -1));
			byte[] thumb = sent.getByteArrayExtra("thumb");
			var bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
			assertEquals(List.of(200, 200), List.of(bitmap.getWidth(), bitmap.getHeight()));
		}
	}

	@Test
	public void pageCallsAndTexts() throws Exception {
		MainActivity main = launch();
		js(main, "tel", "clickOnAndroid", "10086");
		waitFor(() -> true);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		js(main, "sms", "clickOnAndroid", "10086");
		waitFor(() -> true);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("sms:10086"), sms.getData());
	}
}
