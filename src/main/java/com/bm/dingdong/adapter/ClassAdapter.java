/*
 * Binds a list of class entries to the system two-line row, with the class name on the first line
 * and the student count on the second. The constructor keeps the list it is given, so callers
 * change that list and then ask for a redraw. Rows are reused through convertView.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.bean.ClassBean;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 我的班级列表：班级名与人数
 */
public class ClassAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ClassBean.Data.ListEntity> list;

	public ClassAdapter(Context context, ArrayList<ClassBean.Data.ListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView tvName = ViewHolder.get(convertView, android.R.id.text1);
		TextView tvCount = ViewHolder.get(convertView, android.R.id.text2);
		tvName.setText(list.get(position).className);
		// For example, a countStudent of 30 shows as "共30人".
		tvCount.setText("共" + list.get(position).countStudent + "人");
		return convertView;
	}
}
