/*
 * Builds account rows whose "more" area opens a popup that fills the window and offers a delete
 * action and a cancel. The popup and its views are created on the first tap and kept in fields, so
 * later taps on any row reuse the same window. getView reads nothing from the list. A null list
 * still reports rows.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号适配器
 * 
 */
public class HomeAccountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private List<String> list;
	private ViewHolder holder;
	private ViewPager mViewPager;
	private int mSelectedTab;
	private ArrayList<View> pageview;
	private PopupWindow popWindow;
	private TextView photograph, albums, phone;
	private LinearLayout cancel;

    public HomeAccountAdapter(Context _context, List<String> _list) {
        this.context = _context;
        this.list = _list;
        flater = LayoutInflater.from(_context);
    }

	@Override
	public int getCount() {
		// A null list reports 3 rows; because getView never reads the list, these rows still
		// render.
		return list == null ? 3 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_home_account, null);
		TextView tvDetail = ViewHolder.get(view, R.id.tv_detail);
		final LinearLayout ll_more = ViewHolder.get(view, R.id.ll_more);
		// Each bind sets a listener that passes the row's "more" area as the anchor, and the row's
		// position, to showPopupWindow.
		ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(ll_more, position);
			}
		});

		return view;
	}

	private void showPopupWindow(final View parent, final int position) {
		// The popup is built and wired only once. initPop receives the position of the first row
		// tapped, but its listeners never read that position, so reusing the popup for other rows
		// changes nothing.
		if (popWindow == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_pop_layout, null);
			// The popup fills the window, and the final true makes it focusable.
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			initPop(view, position);
		}
		// These settings are applied again on every show. A background drawable must be set for
		// outside touches to dismiss a PopupWindow on older Android versions.
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The anchor only provides the window token; the popup is centred in that window with no
		// offset.
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view, final int position) {

		// Reuses the shared popup layout, hides the photo and album options, and relabels the
		// phone entry as "删除" (delete).
		photograph = view.findViewById(R.id.photograph);
		albums = view.findViewById(R.id.albums);
		phone = view.findViewById(R.id.phone);
		cancel = view.findViewById(R.id.cancel);
		photograph.setVisibility(View.GONE);
		albums.setVisibility(View.GONE);
		phone.setText("删除");
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// popWindow is read when the tap happens, and showPopupWindow has assigned it by
				// then, so the field is already set.
				popWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

	}

}
