/*
 * Lists tools as a name plus an icon and reuses rows through a holder kept in each row's tag. A
 * null list gives no rows. An icon is loaded only when its URL is not empty, and a placeholder
 * shows until it arrives.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ToolListBean;
import com.bm.dingdong.picasso.PicassoFactory;

import java.util.ArrayList;

public class GeneralUtilityToolAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ToolListBean.Data.Object> list;

	public GeneralUtilityToolAdapter(Context _context,
			ArrayList<ToolListBean.Data.Object> _list) {
		this.context = _context;
		this.list = _list;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only on inflate; a recycled row hands back its holder through the
		// tag.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_general_utility_tool, null);
			viewHolder = new ViewHolder();
			viewHolder.tool_name = convertView
					.findViewById(R.id.tool_name);
			viewHolder.ivImg = convertView
					.findViewById(R.id.iv_Img);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		String icon= list.get(position).icon;
		// A null icon becomes "", so the equals check below cannot throw. A null or empty icon
		// skips the load, and a recycled row then keeps the icon it had before.
		if (icon == null){
			icon="";
		}
		if (!icon.equals(""))
			PicassoFactory.createPicasso(context)
					.load(list.get(position).icon).placeholder(R.mipmap.tool_img)
					.into(viewHolder.ivImg);
		// The name is set on every bind, so a recycled row always shows the current tool's name
		// even when its icon is unchanged.
		viewHolder.tool_name.setText(list.get(position).toolName);
		return convertView;
	}

	public class ViewHolder {
		ImageView ivImg;
		Button buttonYellow;
		Button buttonGrey;
		TextView tool_name;
	}
}
