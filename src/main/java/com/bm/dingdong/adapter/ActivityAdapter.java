/*
 * Feeds a list of activity beans into list rows and reuses inflated rows through a holder kept in
 * each row's tag. getView fills in the date, the name and the picture, and shows or hides two
 * marker views according to the bean's status string. It also attaches a click listener that opens
 * the detail screen for status "1" and shows a short toast for any other status. The constructor
 * keeps the caller's list as given, so the count and every row read that list when they run.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.bean.ActivityBean;
import com.bm.dingdong.picasso.PicassoFactory;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityBean> listBean;

	public ActivityAdapter(List<ActivityBean> listBean, Context context) {
		this.listBean = listBean;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View
					.inflate(parent.getContext(), R.layout.item_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.ivImg = convertView
					.findViewById(R.id.item_activity_time);
			viewHolder.ivImgContext = convertView
					.findViewById(R.id.item_activity_iv_img);
			viewHolder.tvType = convertView
					.findViewById(R.id.item_activity_type);
			viewHolder.tvTime = convertView
					.findViewById(R.id.item_activity_tv_time);
			viewHolder.tvContext = convertView
					.findViewById(R.id.item_activity_tv_context);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tvTime.setText(listBean.get(position).getCreateDate());
		viewHolder.tvContext.setText(listBean.get(position).getName());
		// The load is skipped when the image URL is null or empty, so a recycled row then keeps
		// the picture of the bean it showed before.
		if (!TextUtils.isEmpty(listBean.get(position).getImg()))
			PicassoFactory.createPicasso(context)
					.load(listBean.get(position).getImg())
					.placeholder(R.mipmap.default_icon1)
					.into(viewHolder.ivImgContext);

		// A status other than "2" or "1" changes neither view and leaves whatever visibility the
		// recycled row had; a null status throws here.
		if (listBean.get(position).getStatus().equals("2")) {
			viewHolder.ivImg.setVisibility(View.VISIBLE);
			viewHolder.tvType.setVisibility(View.VISIBLE);
		} else if (listBean.get(position).getStatus().equals("1")) {
			viewHolder.ivImg.setVisibility(View.GONE);
			viewHolder.tvType.setVisibility(View.GONE);
		}
		// Each bind replaces the listener, so the captured position always matches the bean the
		// row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listBean.get(position).getStatus().equals("1")) {
					Intent toNextd = new Intent(context,
							ActivityDetailActivity.class);
					toNextd.putExtra("messageId",
							listBean.get(position).getId());
					context.startActivity(toNextd);
				} else {
					Toast.makeText(context, "此活动已结束", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView ivImg;
		TextView tvTime;
		TextView tvContext;
		TextView tvType;
		ImageView ivImgContext;
	}

}
