/*
 * Feeds a list view with notification rows. getView inflates item_notification and fills the
 * category, read state, title, summary and formatted time from the list entry at that position.
 * The detail label on each row opens NotificationDetailActivity with that entry's identifiers. The
 * adapter keeps the caller's list by reference, so later changes the caller makes to it are what
 * getCount and getView see.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.NotificationDetailActivity;
import com.bm.dingdong.bean.NotificationBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private LayoutInflater flater;
    private int mSelectedTab;
    private ArrayList<View> pageview;
    private ViewPager mViewPager;
    private List<NotificationBean.DataBean.ObjectBean> list;

    public NotificationAdapter(Context _context,List<NotificationBean.DataBean.ObjectBean> _list) {
        context = _context;
        list= _list;
        flater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return list == null ? 0 : list.size();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row. A type outside 0 to 7 therefore keeps whatever text the
        // layout itself gives tv_type.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_notification, null);

        TextView tv_detail = ViewHolder.get(view, R.id.tv_detail);
        TextView tv_type = ViewHolder.get(view, R.id.tv_type);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView tv_content = ViewHolder.get(view, R.id.tv_content);
        TextView tv_date = ViewHolder.get(view, R.id.tv_date);

        int isRead=list.get(position).isRead;
        int type=list.get(position).type;
        String date=list.get(position).createTime;

        // Codes 0 to 7 map to sign-in, school, teacher, education bureau, platform, homework,
        // leave-note and payment notices.
        if (type==0) {
            tv_type.setText("签到通知");
        }else if (type==1) {
            tv_type.setText("学校通知");
        }else if (type==2) {
            tv_type.setText("老师通知");
        }else if (type==3) {
            tv_type.setText("教育局通知");
        }else if (type==4) {
            tv_type.setText("平台通知");
        }else if (type==5) {
            tv_type.setText("作业通知");
        }else if (type==6) {
            tv_type.setText("请假条通知");
        }else if (type==7) {
            tv_type.setText("缴费通知");
        }
        // Only 0 means unread, shown in red as "未读". Any other value, e.g. 1 or 2, shows "已读" in
        // grey.
        if (isRead==0) {
            tv_status.setText("未读");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            tv_status.setText("已读");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));
        }
        tv_title.setText(list.get(position).title);
        tv_content.setText(list.get(position).introduction);
        tv_date.setText(Tools.formatTime(date));

        // The listener calls list.get(position) when tapped, not when bound, so it uses whatever
        // entry sits at that index at click time.
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numeric fields become strings through +"", e.g. informId 42 is sent as "42", so
                // the detail screen reads them as string extras.
                context.startActivity(new Intent(context,NotificationDetailActivity.class)
                .putExtra("informId",list.get(position).informId+"")
                .putExtra("id",list.get(position).id+"")
                .putExtra("isCollect",list.get(position).isCollect+""));
            }
        });
        return view;
    }
}
