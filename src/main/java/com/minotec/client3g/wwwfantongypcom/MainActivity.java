/*
 * Hosts the client's single full-screen WebView and connects it to the device. Link taps are
 * intercepted so that special pages open native popups for photo upload and WeChat sharing. Links
 * to other hosts go to other apps, and an offline state leads to a network check screen. Pages
 * reach native code through JavaScript objects for dialing, texting, push login and share data,
 * and the activity answers by injecting javascript: URLs. Results from the welcome, network,
 * camera, album and file-chooser screens all return through onActivityResult. Shared state lives
 * on the DataApplication object, which initData sets up before the WebView is configured.
 */
package com.minotec.client3g.wwwfantongypcom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.minotec.client3g.BaseInnerActivity;
import com.minotec.client3g.CheckNetworkActivity;
import com.minotec.client3g.WelcomeActivity;
import com.minotec.client3g.notification.ServiceManager;
import com.minotec.client3g.notification.ServiceTool;
import com.minotec.client3g.photoalbum.PhotoAlbumActivity;
import com.minotec.client3g.setting.UpdateApp;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.webservices.WebServicesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseInnerActivity{

	/**
	 * Request code for the page's file input; it is matched against requestCode, unlike the 0/1/2
	 * result codes from the welcome and network screens.
	 */
	private final static int  FILECHOOSER_RESULTCODE=1;
	private static final int CAMERA_REQUEST = 1888; 
	private static final int PHOTO_REQUEST = 2000;  
	/**
	 * Compared against resultCode, not requestCode, so the album screen must finish with this code
	 * for its picks to be uploaded.
	 */
	public static final int PHOTO_RESULT = 1999; 
	/**
	 * Set from the pic_upload_url resource in onCreate and used as the POST target for both camera
	 * and album uploads.
	 */
	private String actionUrl=null;
	/**
	 * Static so the path written when the camera is launched is still available when
	 * onActivityResult reads the photo back.
	 */
	private static String pAlbumPath="";                  //相机照片路径
	private ProgressDialog progressDialog=null;
	private FrameLayout mFullScreenContain=null;
	/**
	 * The custom view shown in place of the WebView by onShowCustomView; it is null whenever the
	 * WebView itself is displayed.
	 */
	private View myView=null;
	private WebView myWebView=null;
	private Dialog loadingDialog=null;
	private Handler mHandler=new Handler();
	/**
	 * Counts back presses on a page with no history; onPageStarted resets it to 0 for every new
	 * page.
	 */
	private int clickBackTimes=0;
	private DataApplication dataApplication=null;
	/**
	 * The page's pending file-input callback, held until the chooser returns and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage=null;
	private IWXAPI api;
	/**
	 * 0 selects a chat session and 1 the timeline; the share popup sets it before the page is
	 * asked for share data, and wechatShare reads it.
	 */
	private static int WXShareScene;
	/**
	 * Minimum value of getWXAppSupportAPI that checkWechatVersion accepts for timeline sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * 拨打电话
	 */
	private Object telJs=new Object(){
		// Bridge calls arrive off the main thread, so the dialer is started from a Runnable posted
		// to mHandler, which was created on the activity's thread. ACTION_DIAL only fills in the
		// number; it does not place the call.
		public void clickOnAndroid(final String param){
			mHandler.post(new Runnable(){
				public void run(){
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+param));
					startActivity(intent);
				}
			});
		}
	};
	
	/**
	 * 发短信
	 */
	private Object smsJs=new Object(){
		// Posted to the main thread like the dial bridge; ACTION_SENDTO with an sms: URI opens a
		// compose screen for that number.
		public void clickOnAndroid(final String param){
			mHandler.post(new Runnable(){
				public void run(){
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + param));
					startActivity(intent);
				}
			});
		}
	};
	
	/**
	 * 接收推送
	 */
	private Object receivePushJs=new Object(){
		// Stores the account and password through the shared editor and commits them before push
		// registration starts, so later readers of the preferences see the new values.
		public void receivePushInfoFront(final String inputAccount,final String inputPassword){
			mHandler.post(new Runnable(){
				public void run(){
					System.out.println(inputAccount+"<====>");
					dataApplication.getEditor().putString("member_account",inputAccount);     //记录当前登录的会员账号
					dataApplication.getEditor().putString("member_password", inputPassword);   //记录当前登录的会员密码
					dataApplication.getEditor().commit();
					
					receivePushInfo();
				}
			});
		}
	};
	
	/**
	 * Exposed as window.wxShare. The call is not posted to mHandler, so wechatShare and its
	 * blocking thumbnail download run on the bridge thread rather than the UI thread.
	 */
	private Object wxShareJs=new Object(){
		public void getWxShareData(final String jsonStr){
			Log.d("jsonStr",jsonStr);
			wechatShare(WXShareScene, jsonStr);
		}
	};
	
	/**
	 * WebViewClient 监听URL跳转事件多;能跟踪页面
	 */
	private WebViewClient client=new WebViewClient(){
		// Kept as fields so each click listener can dismiss the popup it belongs to.
		UploadPopupWindow uploadMenuWindow;
		PopupShareWindow shareMenuWindow;

		// Always returns true, so the WebView never navigates on its own; every load goes through
		// an explicit loadUrl below. The forum check runs first and does not stop the chain that
		// follows.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// indexOf > 0 only rejects a match at position 0; any full URL has its scheme first.
			// The wide viewport and zoom settings turned on here stay on for all later pages.
			if (url.indexOf("bbs/index.jsp")>0) {
				Log.e("url", url);

				MainActivity.this.myWebView.getSettings().setUseWideViewPort(true);

				// 设置可以支持缩放

				MainActivity.this.myWebView.getSettings().setSupportZoom(true);

				// 设置出现缩放工具
				MainActivity.this.myWebView.getSettings().setBuiltInZoomControls(true);
			}
			Log.d("url --->",url);
			// The upload and share pages are never loaded; they only open native popups over the
			// current page.
			if(url.indexOf("app_upload.jsp")>0){
				uploadMenuWindow=new UploadPopupWindow(MainActivity.this, new OnClickListener() {

					@Override
					public void onClick(View v) {
						uploadMenuWindow.dismiss();
						switch (v.getId()) {
						case R.id.upload_btn_1:
							// Names the photo with a 14-digit yyyyMMddHHmmss timestamp under LAPC
							// on external storage, so each shot gets its own file.
							Intent cameraIntent = new Intent(); 
							cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
							Date curDate =new Date(System.currentTimeMillis());//获取当前时间 
							String date = formatter.format(curDate); 
							pAlbumPath = Environment.getExternalStorageDirectory()+"/LAPC/"+date+".jpg";
							File file = new File(pAlbumPath);
							file.getParentFile().mkdirs();   //相机只能写入已存在的目录
							Log.e("path", "path-="+pAlbumPath+"     "+pAlbumPath.substring(pAlbumPath.lastIndexOf("/")+1));
							// The file URI is passed as EXTRA_OUTPUT, so the full-size photo lands
							// at pAlbumPath, where the CAMERA_REQUEST branch of onActivityResult
							// reads it.
							Uri uri = Uri.fromFile(file);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
							startActivityForResult(cameraIntent, CAMERA_REQUEST); 
							break;
						case R.id.upload_btn_2:
							// The album screen returns a list of paths under PHOTO_RESULT rather
							// than RESULT_OK.
							Intent albumIntent=new Intent(MainActivity.this,PhotoAlbumActivity.class);
							startActivityForResult(albumIntent, PHOTO_REQUEST);  
							break;
						}
					}
				});
				uploadMenuWindow.showAtLocation((View) findViewById(R.id.fullscreen_content),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if(url.indexOf("app_wx_share.jsp")>0){// app微信分享
				shareMenuWindow=new PopupShareWindow(MainActivity.this, new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareMenuWindow.dismiss();
						// When WeChat is missing, the check shows a toast and nothing else
						// happens.
						if(checkWechatIsInstalled()){
							switch (v.getId()) {
							case R.id.share_btn1:
								WXShareScene=0;
								break;
							case R.id.share_btn2:
								// The version check only warns; the scene is still set to timeline
								// and the share goes ahead.
								checkWechatVersion();
								WXShareScene=1;
								break;
							default:
								break;
							}
							// getWxShareData reads WXShareScene, so the scene must be set before
							// the page is asked for its share data.
							myWebView.loadUrl("javascript:getWxShareData_android()");
						}
					}
				});
				shareMenuWindow.showAtLocation((View) findViewById(R.id.fullscreen_content),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if(!isOwnSite(url.replaceAll("newtab:", ""))){   //站外链接交给其他应用打开,不在带有本地接口的WebView中加载
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll("newtab:", ""))));
				}catch(ActivityNotFoundException e){
					// If no app can handle the link, the tap is dropped and the current page
					// stays.
					e.printStackTrace();
				}
			}else if(isConnection()){              //当前网络正常的情况下
				// The prefix was added by the script in onPageFinished; it is removed and the link
				// loads in this same WebView, so "new tab" links open in place.
				if(url.startsWith("newtab:")){     //链接新标签打开
					view.loadUrl(url.replaceAll("newtab:", ""));
				}else{
					view.loadUrl(url);
				}				
			}else{                          //当前网络故障的情况下
				// Uses request code 0; the network screen's answer comes back as resultCode 0, 1
				// or 2 in onActivityResult.
				startActivityForResult(new Intent(MainActivity.this,CheckNetworkActivity.class), 0);
			}
			return true;
		}
		
		// Runs after every page load: it calls the page's share and upload hooks, manages the
		// spinner, and rewrites links.
		@Override
		public void onPageFinished(WebView view, String url) {
			view.loadUrl("javascript:appWxShareCallback()");
			view.loadUrl("javascript:appUploadCallback()");
			// visitTimes is 0 until the first page finishes, and that first finish only bumps it
			// to 1. From then on, onPageStarted shows the spinner and this branch hides it.
			if(dataApplication.getVisitTimes()!=0){			
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}else{
				dataApplication.setVisitTimes(dataApplication.getVisitTimes()+1);
			}
			//查找替换链接新打开标签
			myWebView.loadUrl("javascript:changeTelAndSms()");
			view.loadUrl("javascript:var aArr=document.getElementsByTagName('a');"
					+ " if(aArr){for(var i=0; i<aArr.length; i++){var link=aArr[i]; "
					+ "var target=link.getAttribute('target'); if(target){link.setAttribute('target','_self'); "
					+ "link.href='newtab:'+link.href;}}}");
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			clickBackTimes=0;   //每次开始新的页面,重新记录回退次数
			// Records the URL so onActivityResult can reload it after the welcome or network
			// screen.
			dataApplication.setCurrentUrl(url);
			// No spinner appears before the first page has finished; hiding first and then showing
			// restarts it if it was already up.
			if(dataApplication.getVisitTimes()!=0){
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				loadingDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only offline failures go to the network check screen; other load errors fall through
			// to the default handling.
			if(!isConnection()){          //网络定位到错误界面
				startActivityForResult(new Intent(MainActivity.this,CheckNetworkActivity.class), 0);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	};
	
	/**
	 * WebChromeClient 可监听 JavaScript 事件
	 */
	private WebChromeClient chromeClient=new WebChromeClient(){
		private CustomViewCallback myCallback=null;

		// Grants geolocation only to pages on the client_home host; the false retain flag means
		// the answer is not remembered.
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			callback.invoke(origin, isOwnSite(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// 配额超出处理函数
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		// 应用缓存超限处理函数
		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			// Uses the same doubling: a required size of 3 MB raises the quota to 6 MB.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second custom view is refused by reporting it hidden straight away, while the
			// first one stays shown.
			if(myView!=null){
				callback.onCustomViewHidden();
			}else{
				// Swaps the WebView out of its parent frame for the custom view; onHideCustomView
				// reverses the swap and answers the saved callback.
				mFullScreenContain=(FrameLayout)myWebView.getParent();  //父类Frame
				mFullScreenContain.removeView(myWebView);
				mFullScreenContain.addView(view);
				myView=view;
				myCallback=callback;
				chromeClient=this;
			}
		}

		@Override
		public void onHideCustomView() {
			// Puts the WebView back in the frame and notifies the saved callback, then clears it
			// so a repeated hide does nothing.
			if(myView!=null){
				mFullScreenContain.removeView(myView);
				myView=null;
				mFullScreenContain.addView(myWebView);
				try{
					myCallback.onCustomViewHidden();
					myCallback=null;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)  {
				mUploadMessage=uploadMsg;
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");  
				startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);   
			}
		
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
		        mUploadMessage=uploadMsg;
		        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		        intent.addCategory(Intent.CATEGORY_OPENABLE);  
		        intent.setType("image/*");  
		        startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);     
		    }
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage=uploadMsg;
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the JVM DNS cache lifetime to zero for failed lookups too, so a host that failed to
		// resolve is tried again on the next request; it is set before any network use.
		Security.setProperty("networkaddress.cache.ttl" , String.valueOf(0));  //禁用缓存
		Security.setProperty("networkaddress.cache.negative.ttl" , String.valueOf(0));
		
		super.onCreate(savedInstanceState);
		Activities.getInstance().addActivity(this); 			                    //添加Activity到指定Activity栈中
		// Must run before the WebView clients are attached, since their callbacks and the first
		// load read dataApplication.
		initData();
		// A titleless 90x90 spinner dialog that is shown while pages load.
		loadingDialog=new Dialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //不显示窗口标题
		ProgressBar pb=new ProgressBar(this);
		loadingDialog.addContentView(pb, new WindowManager.LayoutParams(90,90));
		setContentView(R.layout.main);
		mFullScreenContain=(FrameLayout)findViewById(R.id.fullscreen_content);    //父类Frame
		myWebView=(WebView)findViewById(R.id.mywebview);  
		myWebView.setWebViewClient(client);
		
		// Marks the app's requests: the text "Mobile Safari" in the default agent becomes "Mobile
		// Safari Webshell". If the default agent lacks that text, it is left unchanged.
		String userAgentString=myWebView.getSettings().getUserAgentString().replace("Mobile Safari","Mobile Safari Webshell");
		myWebView.getSettings().setUserAgentString(userAgentString);
		myWebView.setWebChromeClient(chromeClient);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDomStorageEnabled(true);		    //开启 DOM storage 功能
		myWebView.getSettings().setAppCacheEnabled(true);				//启用缓存
		String appCacheDir=this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		myWebView.getSettings().setAppCachePath(appCacheDir);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  //设置 缓存模式
		// 1024*1024*10 = 10485760 bytes, or 10 MB, of app cache.
		myWebView.getSettings().setAppCacheMaxSize(1024*1024*10);		
		myWebView.getSettings().setAllowFileAccess(true);				// 可以读取文件
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The window is hardware accelerated only on API level 15 and above.
		if (getOSVersion().intValue() > 14) {
			   getWindow().setFlags(
			     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.requestFocus(View.FOCUS_DOWN);
		// These names become global objects in page script, for example
		// window.tel.clickOnAndroid(number).
		myWebView.addJavascriptInterface(telJs, "tel");		
		myWebView.addJavascriptInterface(smsJs, "sms");
		myWebView.addJavascriptInterface(receivePushJs, "receivePush");
		myWebView.addJavascriptInterface(wxShareJs, "wxShare");
		
		// When offline, nothing loads here; the result of the welcome screen decides the first
		// load.
		if(isConnection()){                             //判断当前网络是否可用
			myWebView.loadUrl(dataApplication.getCurrentUrl());
		}
		/*************添加微信相关参数**************************************************/
		api = WXAPIFactory.createWXAPI(this, getString(R.string.WXShare_APPID), false);
		// The app ID must be registered with the API object before sendReq is used in wechatShare.
		api.registerApp(getString(R.string.WXShare_APPID));
		actionUrl=this.getString(R.string.pic_upload_url);
		// Launched last; its result code drives the first background checks and page load in
		// onActivityResult.
		startActivityForResult(new Intent(this,WelcomeActivity.class),0); 	            //启动欢迎界面
	}
	
	/**
	 * 获取当前系统版本
	 */
	private Integer getOSVersion(){
		// Falls back to 0 if reading SDK_INT throws.
		Integer version = 0;  
	       try {  
	            version = Build.VERSION.SDK_INT;  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return version;  
	}
	
	/**
	 * 初始化Pushserver,文件存储器
	 */
	public void initData(){
		// The cast requires the manifest's application class to be DataApplication.
		dataApplication=(DataApplication) getApplicationContext();
		dataApplication.setDomain(getResources().getString(R.string.client_domain));
		dataApplication.setLangid(getResources().getString(R.string.client_langid));
		dataApplication.setCurrentUrl(getResources().getString(R.string.client_home));
		// Uses the preference name "yjk_data", the same name receivePushInfo writes the push token
		// to.
		ServiceManager serviceManager=new ServiceManager(this,"yjk_data");
		serviceManager.setNotificationIcon(R.drawable.yjk_logo);
		dataApplication.setServiceManager(serviceManager);
		
		// One editor is shared by every writer in this class, and each writer calls commit itself.
		SharedPreferences prefs=getSharedPreferences("settings", Context.MODE_PRIVATE);
		dataApplication.setPrefs(prefs);
		dataApplication.setEditor(prefs.edit());
		
		dataApplication.setPushInfoSymbol(getResources().getString(R.string.push_info_symbol));
		dataApplication.setPushInfoSystemCode(getResources().getString(R.string.push_info_systemCode));
		dataApplication.setServiceIntent(new Intent(dataApplication.getPushInfoSymbol()));
		dataApplication.setReceivePushinfoList(new ArrayList<>());
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Result codes from the welcome and network screens: 0 starts the background checks and
    	// loads the page if none is loaded yet, 1 opens the network check, and 2 marks a visit and
    	// reloads. RESULT_CANCELED is also 0, so a cancelled camera or chooser takes the first
    	// branch too.
    	if(resultCode==0){
			Thread checkThread=new Thread(new UpdateHandler());
			checkThread.start();
			// Loads only when the WebView has no page yet, so returning from a child screen does
			// not reload the current page.
			if(myWebView.getUrl()==null||myWebView.getUrl().trim().length()==0){
				myWebView.loadUrl(dataApplication.getCurrentUrl());
			}
		}else if(resultCode==1){
			startActivityForResult(new Intent(this,CheckNetworkActivity.class), 0);
		}else if(resultCode==2){
			dataApplication.setVisitTimes(1);
			myWebView.loadUrl(dataApplication.getCurrentUrl());
		}
    	// The callback is always answered, with null when the chooser was cancelled, so the page's
    	// pending file input gets a reply.
    	if(requestCode==FILECHOOSER_RESULTCODE){
    		if (null == mUploadMessage) {
                return;
            }
            Uri uri=null;            
            if(intent != null && resultCode == RESULT_OK){            	
                uri = intent.getData();
            }
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
    	}
    	
        // A missing file also reports a length of 0, so a cancelled shot returns here without
        // uploading.
        if (requestCode == CAMERA_REQUEST) { 
        	try{
        		File f=new File(pAlbumPath);
        		if(f.length()==0)return;
	    		RequestParams params=new RequestParams();
	    		// A camera shot is sent as one part named uploadFile, while album picks use file0,
	    		// file1 and so on.
	    		params.addBodyParameter("msg", "上传图片");
	    		params.addBodyParameter("uploadFile", new File(pAlbumPath));
	    		uploadMethod(params, actionUrl);  //开始上传
        	}catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        //添加相册选取成功之后的图片返回      
        if(resultCode == PHOTO_RESULT ){
        	if((intent!=null&&!"".equals(intent))){
        		Log.d("data", intent.getSerializableExtra("picPath").toString());
        		ArrayList<String> uploadFiles=(ArrayList<String>) intent.getSerializableExtra("picPath");
        		RequestParams params = new RequestParams();  
                params.addBodyParameter("msg", "上传图片");  
                // Three picked paths become parts named file0, file1 and file2, all in one
                // request.
                for(int i=0;i<uploadFiles.size();i++){
                	params.addBodyParameter("file"+i, new File(uploadFiles.get(i))); 
                	Log.d("file ------------", new File(uploadFiles.get(i)).length()+"");
                }
                
        		uploadMethod(params, actionUrl);    //开始上传
        	}else{
        		return;
        	}
        	
        }
    }

	/**
	 * Writes the bitmap at full JPEG quality to a fixed camera.jpg, overwriting any earlier file.
	 * mkdir creates only the last directory level.
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveCroppedImage(Bitmap bmp){ 
		File file=new File("/storage/sdcard0/LAPC"); 
		if(!file.exists()){ 
			file.mkdir(); 
		} 
		String fileName="camera.jpg";
		String newFilePath="/storage/sdcard0/LAPC/"+fileName; 
		File file1=new File(newFilePath); 
		try { 
			file1.createNewFile(); 
			FileOutputStream fos=new FileOutputStream(file1); 
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			fos.flush(); 
			fos.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return newFilePath; 
	} 
	
	/**
	 * 接收推送
	 */
	public void receivePushInfo(){
		// Runs only when the receive_push_info preference is 1 (a missing value counts as 1) and a
		// ServiceManager is set.
		if(dataApplication.getPrefs()!=null&&dataApplication.getPrefs().getInt("receive_push_info", 1)==1
				&&dataApplication.getServiceManager()!=null){
				TelephonyManager tm = (TelephonyManager) this
			            .getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			 final String appCode=dataApplication.getPushInfoSymbol();
        		
         	final String tmDevice, tmSerial, androidId;       
 	        // Concatenating with "" turns a null result into "null", so hashCode below never
 	        // fails.
 	        tmDevice = "" + tm.getDeviceId();       
 	        tmSerial = "" + tm.getSimSerialNumber();       
 	        // The push symbol is prefixed, so the same device yields different IDs for different
 	        // app codes.
 	        androidId = appCode+Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);         
 	        
 	        // The high 64 bits come from the prefixed Android ID hash. The low 64 bits put the
 	        // device ID hash in the top 32 bits, ORed with the SIM serial hash.
 	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());    
 	        // Removing the dashes leaves a 32-character hex string.
 	        final String deviceId = deviceUuid.toString().replaceAll("-", "");
 	        Log.e("id", deviceId);
 	        SharedPreferences pre=getSharedPreferences("yjk_data", Context.MODE_PRIVATE); 
 	        // The token is committed before ServiceTool starts.
 	        pre.edit().putString("token", deviceId).commit();
 	       new ServiceTool(this).start();
		}	
	}
	
	/**
	 * Back first walks the WebView history. With no history, the first press shows a toast and a
	 * second press before the next page starts goes to the home screen and ends the process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		 
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack() && myWebView!=null) {
            myWebView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && !myWebView.canGoBack() &&clickBackTimes==0){
        	clickBackTimes=clickBackTimes+1;
        	Toast.makeText(this, "再按一次退出客户端", Toast.LENGTH_SHORT).show();
        	return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && !myWebView.canGoBack() &&clickBackTimes==1){
        	Intent intent = new Intent(Intent.ACTION_MAIN);       
 		    intent.addCategory(Intent.CATEGORY_HOME);      
 		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
 		    startActivity(intent); 
        	android.os.Process.killProcess(android.os.Process.myPid());    //结束应用
        	return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }		 
	}
	
	/**
	 * 网络是否连接成功
	 */
	private boolean isConnection(){
		// Returns false when there is no active network, otherwise that network's isAvailable().
		boolean netStatus = false;  
	    ConnectivityManager  conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = conManager.getActiveNetworkInfo();  
	    if(networkInfo != null){  
	    	netStatus = networkInfo.isAvailable();  
	    }  
	    return netStatus;  
	}
	
	/**
	 * 是否为本站(client_home 所在主机)的地址
	 */
	private boolean isOwnSite(String url){
		// Compares hosts only. A URL without a host, such as "tel:123", gives null, which never
		// equals the home host, so such links are treated as external and sent to ACTION_VIEW.
		return Uri.parse(getString(R.string.client_home)).getHost().equals(Uri.parse(url).getHost());
	}
	
	@Override
	protected void onPause() {
		// The spinner is removed whenever the activity leaves the foreground; the next
		// onPageStarted shows it again.
		loadingDialog.dismiss();
		super.onPause();
	}
	
	/**
	 * 在线接口，根据当前生成的会员编号，判断是否有会员编号
	 */
	public void checkIsMember(){
		// Makes the getAppConfig call on its own thread, even when called from the update thread.
		new Thread(){
			@Override
			public void run() {
				LinkedHashMap<String, Object> param=new LinkedHashMap<String, Object>();
				param.put("domain", dataApplication.getDomain());
				param.put("langid", dataApplication.getLangid());
				String result=WebServicesUtils.executeMethod("getAppConfig", param);
				if(result!=null&&result.trim().length()!=0){
					String hasMember=WebServicesUtils.getXmlStringValue(result, "hasMember");
					// Only "1" and "0" change has_member; any other value leaves it as it was. "0"
					// also clears the stored account and password.
					if("1".equals(hasMember)){
						dataApplication.getEditor().putInt("has_member", 1);
					}else if("0".equals(hasMember)){
						dataApplication.getEditor().putInt("has_member", 0);
						dataApplication.getEditor().putString("member_account","");     //记录当前登录的会员账号
						dataApplication.getEditor().putString("member_password", "");   //记录当前登录的会员密码
					}
					String themeAppColor=WebServicesUtils.getXmlStringValue(result, "themeAppColor");
					// Only an exact empty string is skipped; a whitespace-only color is stored as
					// "" after trim.
					if(!"".equals(themeAppColor)){
						dataApplication.getEditor().putString("theme_app_color", themeAppColor.trim());  //记录应用主题色
					}
					// A single commit writes all the puts above together.
					dataApplication.getEditor().commit();         
				}
			}
		}.start();
	}
	
	/**
	 * 微信分享
	 * @param jsonStr(url;title;imgUrl)
	 */
	private void wechatShare(int scene,String jsonStr) {
        try {
        	// url, title and imgUrl are all required; a missing key throws JSONException, which is
        	// caught, and nothing is shared.
        	JSONObject json=new JSONObject(jsonStr);
        	String url=json.getString("url");
        	String title=json.getString("title");
        	String imgUrl=json.getString("imgUrl");
        	
        	WXWebpageObject webpage = new WXWebpageObject();  
	        webpage.webpageUrl = url;
	        WXMediaMessage msg = new WXMediaMessage(webpage);  
			msg.title = title;  
			// The title doubles as the description.
			msg.description = title;  
			// A non-200 response returns null and the share goes out without a thumbnail. An
			// exception from the download skips to the catch below, and the share is abandoned.
			Bitmap thumb =getImage(imgUrl);
			if(thumb!=null)msg.setThumbImage(thumb);  
			SendMessageToWX.Req req = new SendMessageToWX.Req();  
			// The current time in milliseconds serves as the transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());  
			req.message = msg;  
			// Any scene other than 0 goes to the timeline.
			req.scene = scene==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	/**
     * 检测微信是否安装。
     * @return true 为已安装, false 为未安装。
     */
    private boolean checkWechatIsInstalled() {
    	boolean flag = true;
        if(!api.isWXAppInstalled()){
            Toast.makeText(this, "亲,您尚未下载微信客户端!", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }
    
    /**
     * 检测微信版本是否支持分享到朋友圈
     */
    private void checkWechatVersion(){
    	 // Only warns; callers carry on whatever the result.
    	 if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION){
             Toast.makeText(this, "亲,您的微信版本过低,请升级微信客户端!", Toast.LENGTH_SHORT).show();
         }
    }
    
    /**
	 * 获取网络图片
	 * @param urlpath
	 */
	public static Bitmap getImage(String urlpath) throws Exception{
	     // Uses a 5-second connect timeout. A non-200 response returns null, and a decoded image
	     // is always scaled to 200x200.
	     URL url=new URL(urlpath);
	     HttpURLConnection conn=(HttpURLConnection)url.openConnection();
	     conn.setRequestMethod("GET");
	     conn.setConnectTimeout(5000);
	     Bitmap bitmap=null;
	     if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	          InputStream inputStream=conn.getInputStream();
	          bitmap= BitmapFactory.decodeStream(inputStream);
	          inputStream.close();
	     }
	     conn.disconnect();
	     return bitmap==null?null:zoomImg(bitmap, 200, 200);
	}
	
	/**
	 * 按新的宽高缩放图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled on its own, so the aspect ratio is not kept. For example, 400x300
		// gives scales of 0.5 and about 0.667, and both dimensions end at 200.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		// createBitmap is called with filtering on, which smooths the resampled pixels.
		return newbm;
	}

	/**
	 * 上传获取后的数据到网页中
	 * @param params
	 * @param uploadHost
	 */
	public void uploadMethod(RequestParams params,String uploadHost) {
		// The progressDialog field is created in onStart and dismissed on success or failure; the
		// callbacks update the dialog and the WebView.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Log.d("上传开始", "11111111");
				progressDialog = ProgressDialog.show(MainActivity.this, "请稍等...", "图片处理中...", true);
			}

			// 上传中，更新进度条
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				Log.d("正在上传", "11111111");
				// Integer percent; for example, 512 of 2048 bytes shows "上传中...25%".
				progressDialog.setMessage("上传中..." + 100 * current / total+ "%");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("上传成功", responseInfo.result + "");
				try {
					// Expects a JSON array of objects that each have a picPath. A response that is
					// not an array is logged, and the dialog is still dismissed.
					JSONArray arr = new JSONArray(responseInfo.result);
					for (int i = 0; i < arr.length(); i++) {
						String picPath = ((JSONObject) arr.get(i))
								.getString("picPath");
						// JSONObject.quote turns the path into a quoted, escaped JS string
						// literal; both page functions are called once per uploaded picture.
						myWebView.loadUrl("javascript:checkImgWidHei1(" + JSONObject.quote(picPath) + ")");
						myWebView.loadUrl("javascript:loadPic()");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Logs the exception code with the message, closes the dialog and shows a short
				// toast.
				Log.d("上传失败", "" + error.getExceptionCode() + ":" + msg);
				progressDialog.dismiss();
				Toast.makeText(MainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * Started by onActivityResult on a new thread: it registers for push, checks membership, then
     * looks for an app update.
     */
    class UpdateHandler implements Runnable{
		
		@Override
		public void run() {
			// Gives this background thread a Looper before the push, membership and update calls
			// run on it.
			Looper.prepare();
			receivePushInfo();     
			checkIsMember();
			UpdateApp updateApp=new UpdateApp(MainActivity.this);
			// The notice dialog is shown only when checkUpdate reports a newer build.
			if(updateApp.checkUpdate()){
				updateApp.showNoticeDialog();
			}
			Looper.myLooper().quit();   //检查已完成,退出消息循环,线程随之结束
			Looper.loop();
		}
	}
}
