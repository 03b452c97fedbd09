/*
 * Drop-down popup menu with two text rows. Each row opens its own activity from the host activity
 * and then closes the popup. showPopupWindow toggles: it shows the popup below the given view when
 * hidden and dismisses it when shown.
 */
package com.bm.dingdong.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddFriendsActivity;
import com.bm.dingdong.activity.CaptureActivity;

/**
 * 聊天页右上角加号菜单：添加好友、扫一扫
 */
public class MorePopWindow extends PopupWindow {

	private final Activity context;
	private final LinearLayout conentView;

	public MorePopWindow(Activity context) {
		this.context = context;
		conentView = new LinearLayout(context);
		conentView.setOrientation(LinearLayout.VERTICAL);
		// The 0xEE alpha leaves the dark grey background slightly see-through.
		conentView.setBackgroundColor(0xEE333333);
		addRow("添加好友", AddFriendsActivity.class);
		addRow("扫一扫", CaptureActivity.class);
		setContentView(conentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// Touches outside the popup dismiss it.
		setOutsideTouchable(true);
		update();
		// A PopupWindow needs a non-null background for outside touches and the back key to
		// dismiss it on older Android versions.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	private void addRow(String text, final Class<?> target) {
		TextView row = new TextView(context);
		// 12dp converted to px and truncated. Rows get twice that horizontally and once that
		// vertically.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		row.setText(text);
		row.setTextColor(Color.WHITE);
		row.setTextSize(15);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the host activity. Dismissing afterwards closes the menu once the
				// tap is handled.
				context.startActivity(new Intent(context, target));
				dismiss();
			}
		});
		conentView.addView(row);
	}

	public void showPopupWindow(View parent) {
		// Calling this again while the popup is open closes it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
