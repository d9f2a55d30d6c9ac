/*
 * Shows a popup for choosing an image upload option. It is inflated from upload_img_dialog and has
 * three buttons: the first two pass their clicks to the caller's listener, and the third only
 * dismisses the popup. The popup is full width, sized to its content, focusable and animated, with
 * a semi-transparent background. A touch released above the top edge of upload_layout also
 * dismisses it.
 */
package com.minotec.client3g.wwwfantongypcom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class UploadPopupWindow extends PopupWindow {

	private String tag = getClass().getSimpleName();
	private Button upload_btn_1, upload_btn_2, upload_btn_3;
	private View mMenuView;

	public UploadPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null root, so the root's own layout parameters are ignored;
		// the popup's size is set further down instead.
		mMenuView = inflater.inflate(R.layout.upload_img_dialog, null);
		upload_btn_1 = (Button) mMenuView.findViewById(R.id.upload_btn_1);
		upload_btn_2 = (Button) mMenuView.findViewById(R.id.upload_btn_2);
		upload_btn_3 = (Button) mMenuView.findViewById(R.id.upload_btn_3);
		// 取消按钮
		upload_btn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		upload_btn_1.setOnClickListener(itemsOnClick);
		// Both buttons share one listener, which gets the clicked View as its argument.
		upload_btn_2.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured from the parent of upload_layout while getY is measured from
				// mMenuView. For example, with a top of 600, releasing at y=300 dismisses the
				// popup and releasing at y=700 keeps it open.
				int height = mMenuView.findViewById(R.id.upload_layout)
						.getTop();
				int y = (int) event.getY();
				// Dismissal only happens when the finger lifts, not when it first presses.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every event is consumed, including ACTION_DOWN, so the view keeps receiving the
				// gesture up to its ACTION_UP.
				return true;
			}
		});

	}
}
