/*
 * Shows service goods, one row per object. Each row has a name, the current price, the original
 * price struck through, comment and collect counts, and an image. Each call inflates a new row and
 * finds its views through the ViewHolder helper. A null list gives no rows.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ServiceBean;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private List<ServiceBean.DataBean.ObjectBean> list;
	private ViewHolder holder;
	private ViewPager mViewPager;
	private int mSelectedTab;
	private ArrayList<View> pageview;

    public GoodsAdapter(Context _context, List<ServiceBean.DataBean.ObjectBean> _list) {
        this.context = _context;
        this.list = _list;
        flater = LayoutInflater.from(_context);
    }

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
		// convertView is not used, so paint flags and images set below never carry over to another
		// row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
		TextView tv_name = ViewHolder.get(view, R.id.tv_name);
		TextView tv_price = ViewHolder.get(view, R.id.tv_price);
		TextView tv_old_peice = ViewHolder.get(view, R.id.tv_old_peice);
		TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
		TextView tv_collect = ViewHolder.get(view, R.id.tv_collect);
		ImageView iv_img = ViewHolder.get(view, R.id.iv_img);
		tv_name.setText(list.get(position).name);
		// Appending "" turns the price, a double, into the text setText takes.
		tv_price.setText(list.get(position).currentPrice+"");
        // Puts the original price after the "原价￥" label in Java's default string form for its
        // type.
        tv_old_peice.setText("原价￥"+list.get(position).originalPrice);
		 // setFlags replaces all the paint's flags with exactly strike-through and anti-aliasing.
		 tv_old_peice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		// Appending "" makes the count a string, so setText never treats a numeric count as a
		// string resource id.
		tv_comment.setText(list.get(position).countComment+"");
		tv_collect.setText(list.get(position).countCollect+"");
		// The image is loaded with no empty-URL check; default_icon3 shows until the load
		// completes.
		PicassoFactory.createPicasso(context).load(list.get(position).img)
				.placeholder(R.mipmap.default_icon3)
				.into(iv_img);

		return view;
	}

}
