/*
 * Lists the user's children with a name and an avatar chosen by the sex field, recycling rows
 * through a ViewHolder kept as the row tag. Every row's button shares this adapter as its click
 * listener. The adapter forwards each click to the Callback given at construction, and the
 * button's tag carries that child's id so the callback can tell rows apart.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.MyChidrenBean;

import java.util.List;

public class MyChildrenAdapter extends BaseAdapter implements View.OnClickListener {

	private Callback mCallback;
	private Context context;
	private List<MyChidrenBean> listBean;

	public MyChildrenAdapter(Context context, Callback mCallback, List<MyChidrenBean> listBean) {
		this.context = context;
		this.mCallback = mCallback;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		return listBean.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_my_children, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.im_headmag = convertView.findViewById(R.id.im_headmag);
			viewHolder.tvType = convertView.findViewById(R.id.item_name);
			viewHolder.button = convertView.findViewById(R.id.my_children_bt);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tvType.setText(listBean.get(position).getName());
		// The listener and tag are reassigned on every bind, so a recycled button reports the id
		// of the child it now shows, not the one it showed before.
		viewHolder.button.setOnClickListener(this);
		viewHolder.button.setTag(listBean.get(position).getId());
		// sex 1 selects people3; any other value, including 0, selects people4.
		if (listBean.get(position).sex == 1) {
			viewHolder.im_headmag.setBackgroundResource(R.mipmap.people3);
		} else {
			viewHolder.im_headmag.setBackgroundResource(R.mipmap.people4);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvType;
		ImageButton button;
		Button buttonGrey;
		Button buttonYellow;
		ImageView im_headmag;
	}

	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}

	public interface Callback {
		public void click(View v);
	}
}
