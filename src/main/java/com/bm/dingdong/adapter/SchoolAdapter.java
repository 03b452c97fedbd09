/*
 * Feeds a list view with shop rows. getView inflates item_school and fills the logo, name, service
 * info, distance, comment and collect counts, and average score from the entry at that position.
 * The logo loads asynchronously into iv_logo. The rating bar is set only when the score text
 * passes Tools.isDigit.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ShopBean;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private LayoutInflater flater;
    private int mSelectedTab;
    private ArrayList<View> pageview;
    private ViewPager mViewPager;
    private List<ShopBean.DataBean.ObjectBean> list;

    public SchoolAdapter(Context _context,List<ShopBean.DataBean.ObjectBean> _list) {
        context = _context;
        list= _list;
        flater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return list == null ? 0 : list.size();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_school, null);

        final TextView tv_teacher = ViewHolder.get(view, R.id.tv_teacher);
        final TextView tv_info = ViewHolder.get(view, R.id.tv_info);
        final TextView tv_distance = ViewHolder.get(view, R.id.tv_distance);
        final TextView tv_comment = ViewHolder.get(view, R.id.tv_comment);
        final TextView tv_collect = ViewHolder.get(view, R.id.tv_collect);
        RatingBar rb_avg_score= ViewHolder.get(view, R.id.rb_avg_score);
        final TextView tv_score = ViewHolder.get(view, R.id.tv_score);
        final ImageView iv_logo = ViewHolder.get(view, R.id.iv_logo);


        // The logo is decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) at
        // 200x200. default_icon3 is shown until the image arrives.
        PicassoFactory.createPicasso(context)
                .load(list.get(position).logo)
                .config(Bitmap.Config.RGB_565)
                .resize(200, 200).placeholder(R.mipmap.default_icon3)
                .into(iv_logo);

        tv_teacher.setText(list.get(position).storeName);
        tv_info.setText(list.get(position).serviceInfo);
        tv_distance.setText(list.get(position).distance);
        // Counts get a unit suffix, e.g. countComment 12 shows "12条" and countCollect 3 shows
        // "3人".
        tv_comment.setText(list.get(position).countComment+"条");
        tv_collect.setText(list.get(position).countCollect+"人");
        // This check guards Float.valueOf, which throws NumberFormatException on non-numeric text.
        // When the check fails, the bar keeps its layout rating.
        if (Tools.isDigit(list.get(position).avgScore)) {
            rb_avg_score.setRating(Float.valueOf(list.get(position).avgScore));
        }
        // The score text is shown even when it is not numeric. For example, "4.5" becomes "4.5分".
        tv_score.setText(list.get(position).avgScore+"分");

        return view;
    }
}
