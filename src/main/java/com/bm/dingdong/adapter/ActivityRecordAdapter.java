/*
 * Lists the user's activity sign-ups, one row per record bean, and reuses rows through a holder
 * kept in the tag. Each bind sets the row's background colour by whether the position is odd or
 * even and loads the head image as a round crop. It then builds the title, the date range and the
 * address from fixed labels around bean fields. No click handling is set here.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ActivityRecordBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivityRecordAdapter extends BaseAdapter {

	private List<ActivityRecordBean> listBean;
	private Context context;

	public ActivityRecordAdapter(Context context,
			List<ActivityRecordBean> listBean) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are looked up only when a row is inflated; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_activity_record, null);
			viewHolder = new ViewHolder();
			viewHolder.ivImg = convertView
					.findViewById(R.id.activity_record_left_img);
			viewHolder.ivHeadImg = convertView
					.findViewById(R.id.activity_record_img);
			viewHolder.tvTitle = convertView
					.findViewById(R.id.activity_record_title);
			viewHolder.tvTime = convertView
					.findViewById(R.id.activity_record_time);
			viewHolder.tvAddress = convertView
					.findViewById(R.id.activity_record_address);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		// The colour is set on every bind because a recycled row may move from an even to an odd
		// position. Positions 0 and 2 get activity_record_b, 1 and 3 get activity_record_a. The
		// left image gets the same colour as its row.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.activity_record_b));
			viewHolder.ivImg.setBackgroundColor(context.getResources().getColor(
					R.color.activity_record_b));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.activity_record_a));
			viewHolder.ivImg.setBackgroundColor(context.getResources().getColor(
					R.color.activity_record_a));
		}

		// The image is resized to 480 by 480 and center-cropped before the oval transform, so the
		// circle is cut from a square.
		Picasso.with(context)
				.load(listBean.get(position).getHeadImg())
				.resize(480, 480)
				.centerCrop()
				.transform(
						new RoundedTransformationBuilder().oval(true).build())
				.into(viewHolder.ivHeadImg);
		// Wraps the activity name in fixed text that means "you have signed up for the …
		// activity".
		viewHolder.tvTitle.setText("您已报名参加" + listBean.get(position).getName()
				+ "活动");
		// Joins the begin and end dates with "至" ("to"), giving "活动时间：<begin>至<end>".
		viewHolder.tvTime.setText("活动时间："
				+ listBean.get(position).getBeginDate() + "至"
				+ listBean.get(position).getEndDate());
		viewHolder.tvAddress.setText("活动地址："
				+ listBean.get(position).getAddress());
		return convertView;
	}

	public class ViewHolder {
		ImageView ivImg;
		ImageView ivHeadImg;
		TextView tvTitle;
		TextView tvTime;
		TextView tvAddress;
	}
}
