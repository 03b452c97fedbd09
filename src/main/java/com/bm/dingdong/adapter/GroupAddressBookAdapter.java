/*
 * Shows groups from a search result, each as a name and a round image. getItem and getItemId
 * return the real entry and its position, so list click callbacks can get the group that was
 * tapped. A new row is inflated on each call. getCount calls size on the list directly, so the
 * list must not be null.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.SerchBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 搜索适配器
 *
 */
public class GroupAddressBookAdapter extends BaseAdapter{
	private ArrayList<SerchBean.Data.Object.GroupList> list;
	private Context context;


    public GroupAddressBookAdapter(Context _context, ArrayList<SerchBean.Data.Object.GroupList> _list) {
        context = _context;
        list = _list;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the real entry, and its id is the row position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so each row starts from a new layout and keeps no image from an
		// earlier group.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_group_search, null);
		ImageView iv_group = ViewHolder.get(view, R.id.iv_group);
		TextView item_group_name = ViewHolder.get(view,
				R.id.item_group_name);
		item_group_name.setText(list.get(position).groupName);
		// The load runs only when groupImg is not empty; the image is cropped to 240 by 240, made
		// oval, and replaced by tt if loading fails.
		if (!TextUtils.isEmpty(list.get(position).groupImg))
			Picasso.with(context).load(list.get(position).groupImg)
					.resize(240, 240).centerCrop()
					.transform(new RoundedTransformationBuilder().oval(true).build())
					.error(R.mipmap.tt).into(iv_group);
		return view;
	}



}
