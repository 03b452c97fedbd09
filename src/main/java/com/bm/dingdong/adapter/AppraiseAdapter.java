/*
 * Shows comments on a teacher, one row per comment object. getView inflates a new row on each call
 * and finds its views through the shared ViewHolder helper. It then sets the name, date and
 * comment text. It loads a round avatar only when a URL is present and sets the rating bar from
 * the score string.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.CommentBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有评语
 * 
 */
public class AppraiseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private List<CommentBean.DataBean.ObjectBean> list;
	private ViewHolder holder;
	private ViewPager mViewPager;
	private int mSelectedTab;
	private ArrayList<View> pageview;

    public AppraiseAdapter(Context _context, List<CommentBean.DataBean.ObjectBean> _list) {
        this.context = _context;
        this.list = _list;
        flater = LayoutInflater.from(_context);
    }

	/**
	 * A null list counts as zero rows, so the adapter can be attached before data arrives.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// convertView is not used; every row is built from a new layout, so nothing carries over
		// from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_appraise, null);
		ImageView iv_headImg = ViewHolder.get(view, R.id.iv_headImg);
		TextView tv_name = ViewHolder.get(view, R.id.tv_name);
		TextView tv_date = ViewHolder.get(view, R.id.tv_date);
		TextView tv_info = ViewHolder.get(view, R.id.tv_info);
		RatingBar rb_score = ViewHolder.get(view, R.id.rb_score);
		// headImg and score are read once here; score may be replaced below, but the digit check
		// reads the field itself.
		String headImg=list.get(position).headImg;
		String score=list.get(position).teacherIntegral;
		tv_name.setText(list.get(position).nickName);
		tv_date.setText(list.get(position).createTime);
		tv_info.setText(list.get(position).teacherComment);
		// Crops the avatar to 240 by 240, then makes it oval; a3_4_a is shown if the load fails.
		if (!TextUtils.isEmpty(headImg))
			Picasso.with(context)
					.load(headImg)
					.resize(240, 240)
					.centerCrop()
					.transform(
							new RoundedTransformationBuilder().oval(true)
									.build()).error(R.mipmap.a3_4_a).into(iv_headImg);
			
		//设置等级
		if(score.equals("")){
			score="0";
		}
		
		// An empty score has already become "0", and Float.valueOf parses that copy. The rating is
		// set only when Tools.isDigit accepts the raw teacherIntegral. A null score throws at the
		// equals check above.
		if(Tools.isDigit(list.get(position).teacherIntegral)){
			rb_score.setRating(Float.valueOf(score));
		}

		return view;
	}

}
