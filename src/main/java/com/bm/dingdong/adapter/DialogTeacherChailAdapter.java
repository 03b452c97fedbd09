/*
 * Lists the children's names in a dialog, one item_school_sliding row per entry. getItem returns
 * the entry itself and getItemId returns its position.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.MyClassChildrenBean;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 选择子女对话框；保留传入的列表，调用方改列表后notifyDataSetChanged即可
 */
public class DialogTeacherChailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyClassChildrenBean.Data.Object> list;

	public DialogTeacherChailAdapter(Context context, ArrayList<MyClassChildrenBean.Data.Object> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty dialog instead of an exception.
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
		// Each call inflates a fresh row, so only the name text has to be set.
		View view = LayoutInflater.from(context).inflate(R.layout.item_school_sliding, null);
		TextView tv_text = ViewHolder.get(view, R.id.tv_text);
		// Reads the name field of the entry at this position directly.
		tv_text.setText(list.get(position).name);
		return view;
	}
}
