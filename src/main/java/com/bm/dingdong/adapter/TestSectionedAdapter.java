/*
 * Flattens monthly payment groups into one row list, where a String is a month header and the
 * records after it belong to that month. The list is built once in the constructor, so later
 * changes to the passed list are not shown. getItemViewType and getView branch on the same
 * instanceof test, and no row is clickable.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.PaymentRecordstBean;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录：每月一个分组头（months），其后为该月的记录（payTime、money、teacherName）
 */
public class TestSectionedAdapter extends BaseAdapter {

	private Context context;
	// 分组头为String，记录为Obj
	private List<Object> rows = new ArrayList<>();

	public TestSectionedAdapter(Context context, ArrayList<PaymentRecordstBean.Data.Object> list) {
		this.context = context;
		for (PaymentRecordstBean.Data.Object month : list) {
			// A month with a null name still gets a header, shown blank. For example, month A with
			// two records and month B with a null obj give the rows [A, r1, r2, B].
			rows.add(month.months == null ? "" : month.months);
			if (month.obj != null) {
				rows.addAll(month.obj);
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make ListView pass a header's convertView only to header rows and a
		// record's only to record rows, which keeps the casts in getView valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof String) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
			}
			TextView textItem = ViewHolder.get(convertView, R.id.textItem);
			textItem.setText((String) row);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			PaymentRecordstBean.Data.Object.Obj obj = (PaymentRecordstBean.Data.Object.Obj) row;
			TextView tvTitle = ViewHolder.get(convertView, android.R.id.text1);
			TextView tvTime = ViewHolder.get(convertView, android.R.id.text2);
			// For example, a teacherName of X and a money of 50 show as "X  50元", with two spaces.
			tvTitle.setText(obj.teacherName + "  " + obj.money + "元");
			tvTime.setText(obj.payTime);
		}
		return convertView;
	}
}
