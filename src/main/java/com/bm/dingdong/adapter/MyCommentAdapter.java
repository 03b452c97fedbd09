/*
 * Shows user comments, each with a name, time, text, star rating and optional image. Rows are
 * recycled through a ViewHolder stored in the row tag, and images load through the Picasso
 * instance from PicassoFactory.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.MyCommentBean;
import com.bm.dingdong.picasso.PicassoFactory;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

    private Context context;
    private List<MyCommentBean> listBean;

    public MyCommentAdapter(Context context, List<MyCommentBean> listBean) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder,
        // so every field must be set again on each call or an earlier comment's data would stay
        // visible.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_my_comment, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ivImg = convertView.findViewById(R.id.item_comment_img);
            viewHolder.tvName = convertView.findViewById(R.id.item_comment_name);
            viewHolder.tvTime = convertView.findViewById(R.id.item_comment_time);
            viewHolder.tvContent = convertView.findViewById(R.id.item_comment_content);
            viewHolder.ratingBar = convertView.findViewById(R.id.ratingbar);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvName.setText(listBean.get(position).getName());
        viewHolder.tvTime.setText(listBean.get(position).getCreateTime());
        viewHolder.tvContent.setText(listBean.get(position).getGoodsComment());
        // The score arrives as a string and is parsed for the RatingBar, so "4.5" gives four and a
        // half stars. A null or non-numeric value makes Float.parseFloat throw, and the row fails
        // to bind.
        float rat = Float.parseFloat(listBean.get(position).getGoodsIntegral());
        viewHolder.ratingBar.setRating(rat);
        // The image is loaded only when a URL is present, else the row's image is cleared. The
        // same drawable serves as placeholder and error image.
        if (!TextUtils.isEmpty(listBean.get(position).getImg())) {
//          设置图片的显示
            PicassoFactory.createPicasso(context).load(listBean.get(position).getImg())
                    .placeholder(R.drawable.text_comment).error(R.drawable.text_comment)
                    .into(viewHolder.ivImg);
        } else {
            // Cancelling first stops a load still pending for this recycled view's previous
            // comment from landing after the image has been cleared.
            PicassoFactory.createPicasso(context).cancelRequest(viewHolder.ivImg);
            viewHolder.ivImg.setImageDrawable(null);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        RatingBar ratingBar;
    }

}
