/*
 * Binds a list of leave requests to list rows. getView builds each row from the entry at that
 * position, filling in the title, teacher, formatted begin and end dates, reason and creation
 * time. It then colours a status label by the entry's numeric status code. A null list gives zero
 * rows.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.LeaveStripBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LeaveStripAdapter extends BaseAdapter {

    private Context context;
    private ViewHolder holder;
    private List<LeaveStripBean.Data.ListEntity> list;
    private ArrayList<View> pageview;
    private LayoutInflater flater;
    private int mSelectedTab;
    private ViewPager mViewPager;

    public LeaveStripAdapter(Context context, List<LeaveStripBean.Data.ListEntity> list) {
        this.context = context;
        this.list = list;
        flater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing, so getView is never asked for a
        // position in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so each field starts
        // from the layout defaults rather than from an entry bound earlier.
        View view = LayoutInflater.from(context).inflate(R.layout.item_leave_strip, null);
        TextView tvDetail = ViewHolder.get(view, R.id.tv_detail);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        ImageView ivStatus = ViewHolder.get(view, R.id.iv_status);
        TextView tv_name = ViewHolder.get(view, R.id.tv_name);
        TextView tv_begin_date = ViewHolder.get(view, R.id.tv_begin_date);
        TextView tv_end_date = ViewHolder.get(view, R.id.tv_end_date);
        TextView tv_content = ViewHolder.get(view, R.id.tv_content);
        TextView tv_time = ViewHolder.get(view, R.id.tv_time);
        String beginDate = list.get(position).beginDate;
        String endDate = list.get(position).endDate;
        String createTime = list.get(position).createTime;
        int status = list.get(position).status;
        tv_title.setText(list.get(position).name);
        tv_name.setText(list.get(position).teacherName);
        tv_begin_date.setText(Tools.formatTime1(beginDate));
        tv_end_date.setText(Tools.formatTime1(endDate));
        tv_content.setText(list.get(position).reason);
        tv_time.setText(Tools.formatTime(createTime));
        // Grey is applied first as the default. A status other than 0, 1 or 2 still gets a defined
        // colour and keeps the layout's own text.
        tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));
        // Status 0 shows pending approval in blue, 1 shows approved in grey and 2 shows revoked in
        // red.
        if (status == 0) {
            tv_status.setText("待审批");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else if (status == 1) {
            tv_status.setText("已审批");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else if (status == 2) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }
        return view;
    }

}
