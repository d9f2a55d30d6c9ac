/*
 * Bottom popup panel: both share buttons go to the caller's listener, which tells them apart by
 * view id, while cancel or a tap above the inner pop_layout dismisses it. Being focusable with a
 * background drawable also lets the popup close on a touch outside it and on the back key.
 */
package com.minotec.client3g.wwwfantongypcom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 微信分享弹出框：好友、朋友圈两个按钮交给调用者处理，取消按钮或点击面板上方关闭
 */
public class PopupShareWindow extends PopupWindow {

	public PopupShareWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		final View menuView = context.getLayoutInflater().inflate(R.layout.wxshare_dialog, null);
		menuView.findViewById(R.id.share_btn1).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.share_btn2).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}
}
