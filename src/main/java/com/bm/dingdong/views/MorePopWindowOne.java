/*
 * Drop-down menu with two entries: one opens class creation and the other opens the scanner with
 * classType "1". Both entries first check the children list passed in. When it is empty, they show
 * a dialog offering to add a child and close the menu instead. showPopupWindow shows the menu
 * under an anchor view, or hides it if it is already showing.
 */
package com.bm.dingdong.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddChildrenActivity;
import com.bm.dingdong.activity.CaptureActivity;
import com.bm.dingdong.activity.FoundClassActivity;
import com.bm.dingdong.bean.MyClassChildrenBean;
import com.bm.dingdong.utils.FastDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MorePopWindowOne extends PopupWindow {

	private View conentView;
	/**
	 * The click handlers read the list's size at each click, so children added to the same list
	 * after construction count.
	 */
	private List<MyClassChildrenBean.Data.Object> list;

	@SuppressLint("InflateParams")
	public MorePopWindowOne(final Activity context,final ArrayList<MyClassChildrenBean.Data.Object> list) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_class, null);
		setContentView(conentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// Together with focusable, this lets a touch outside the window dismiss it.
		setOutsideTouchable(true);
		this.list = list;
		// 刷新状态
		update();
		// 设置弹出窗体的背景为透明
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		RelativeLayout re_group = conentView.findViewById(R.id.re_group);
		RelativeLayout re_scanner = conentView.findViewById(R.id.re_scanner);

		re_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size()<=0){
					FastDialogUtils.getInstance().createCustomDialog2(context, "您未创建子女，现在去！", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog's confirm action opens the add-child screen with "onTop"
							// set to "newAdd".
							context.startActivity(new Intent(context, AddChildrenActivity.class).putExtra("onTop", "newAdd"));
						}
					});
					// The menu closes right after the dialog is shown, whether or not the user
					// confirms.
					dismiss();
				}else {
					context.startActivity(new Intent(context, FoundClassActivity.class));
					dismiss();
				}
			}
		});

		re_scanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size()<=0){
					FastDialogUtils.getInstance().createCustomDialog2(context, "您未创建子女，现在去！", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, AddChildrenActivity.class).putExtra("onTop", "newAdd"));
						}
					});
					dismiss();
				}else {
					// The scanner screen receives classType "1".
					context.startActivity(new Intent(context, CaptureActivity.class).
							putExtra("classType","1"));
					dismiss();
				}
			}
		});

	}
	public void showPopupWindow(View parent) {
		// Calling this while the menu is shown dismisses it, so the anchor acts as a toggle.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
