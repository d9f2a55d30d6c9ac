/*
 * Shows the app's settings screen: a push-notification checkbox, the current version label, an
 * update-check row and a back button, with the top bar tinted from a stored theme color. The
 * preference "receive_push_info" is the shared state; a missing value counts as 1, meaning
 * enabled. Checking the box calls start(), which writes 1 and starts the service through
 * ServiceTool, but only when the stored flag is 0. Unchecking does not change the flag directly.
 * It opens a confirm dialog whose buttons come back to this activity's
 * DialogInterface.OnClickListener, and only the positive button calls close(), which writes 0 and
 * stops the service.
 */
package com.minotec.client3g.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minotec.client3g.BaseOuterActivity;
import com.minotec.client3g.notification.ServiceTool;
import com.minotec.client3g.util.Activities;
import com.minotec.client3g.util.DataApplication;
import com.minotec.client3g.wwwfantongypcom.R;

public class SettingsActivity extends BaseOuterActivity implements DialogInterface.OnClickListener{
	private LinearLayout settingTop = null;
	private ImageView settingBack = null;
	private RelativeLayout relativeLayout = null;
	private AlertDialog dialog = null;
	private TextView versionTextView = null;
	/**
	 * Application context cast in onCreate; gives access to the preferences, their editor and the
	 * local version name.
	 */
	private DataApplication dataApplication = null;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加入页面管理
		Activities.getInstance().addActivity(this);
		dataApplication = (DataApplication) getApplicationContext();
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.settings);
		settingTop = (LinearLayout) findViewById(R.id.settintg_top);
		settingBack = (ImageView) findViewById(R.id.setting_back);
		relativeLayout = (RelativeLayout) findViewById(R.id.setting_update);
		versionTextView = (TextView) findViewById(R.id.setting_update_textView_2);
		versionTextView.setText("(当前版本:"+dataApplication.getLocalVersion3gName()+")");
		relativeLayout.setOnClickListener(onClickListener);
		settingBack.setOnClickListener(settingBackListener);
		CheckBox pushCheckBox = (CheckBox) findViewById(R.id.setting_push);
		// The checkbox state is set before its listener is attached, so loading the saved state
		// does not fire onCheckedChanged and reopen the dialog or restart the service.
		pushCheckBox.setChecked(dataApplication.getPrefs().getInt("receive_push_info", 1)==1);
		pushCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		String themeAppColor = dataApplication.getPrefs().getString("theme_app_color","");
		// An empty string means no theme is stored; any stored value must be a string
		// Color.parseColor accepts, such as "#RRGGBB".
		if(!"".equals(themeAppColor)){
			settingTop.setBackgroundColor(Color.parseColor(themeAppColor));
		}


	}

	private View.OnClickListener settingBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		/**
		 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
		 */
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean check) {
			if(check){
				// If the user unchecked the box and then chose the negative button, the flag is
				// still 1, so re-checking skips start() and neither restarts the service nor shows
				// the toast.
				if(dataApplication.getPrefs().getInt("receive_push_info", 1)==0){
					start();					
				}
			}else{
				// setButton fills the positive slot and setButton2 the negative one, which is how
				// onClick(DialogInterface, int) tells them apart.
				dialog = new AlertDialog.Builder(SettingsActivity.this).create();
				dialog.setMessage("确定要关闭吗？");
				dialog.setButton("确定", SettingsActivity.this);
				dialog.setButton2("返回", SettingsActivity.this);
				dialog.show();
			}
		}
	};
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			//检查更新
			UpdateApp app = new UpdateApp(SettingsActivity.this);
			// When checkUpdate returns true, UpdateApp shows its own notice dialog; otherwise only
			// a short toast appears.
			if(app.checkUpdate()){
				app.showNoticeDialog();
			}else{
			    Toast toast=Toast.makeText(SettingsActivity.this,"已经是最新的版本",Toast.LENGTH_SHORT); 
			    toast.show();				
			}			
		}
	};

	/**
	 * 打开服务
	 */
	public void start(){
		//设置标志
		dataApplication.getEditor().putInt("receive_push_info", 1);
		dataApplication.getEditor().commit();
		//启动服务
		ServiceTool serviceTool = new ServiceTool(this);
		serviceTool.start();
	    Toast toast=Toast.makeText(this,"成功开启接收推送信息",Toast.LENGTH_SHORT); 
	    toast.show();
	}
	
	/**
	 * 关闭服务
	 */
	public void close(){
		//设置标志
		dataApplication.getEditor().putInt("receive_push_info", 0);
		dataApplication.getEditor().commit();
		//关闭服务
		ServiceTool serviceTool = new ServiceTool(this);
		serviceTool.stop();
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The negative button does nothing, so the checkbox stays unchecked while the stored flag
		// stays 1.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: 
			close();
			break;
		case DialogInterface.BUTTON_NEGATIVE: 
			break;
		}		
	}
}
