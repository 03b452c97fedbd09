/*
 * Feeds a list view with shared-file rows. getCount gives the size of the list passed in, or zero
 * when it is null. getView inflates item_share_file and fills the name, size and formatted upload
 * time from the entry at that position.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.SharedFileBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SharedFileAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private LayoutInflater flater;
    private int mSelectedTab;
    private ArrayList<View> pageview;
    private ViewPager mViewPager;
    private List<SharedFileBean.DataBean.ObjectBean> list;

    public SharedFileAdapter(Context _context,List<SharedFileBean.DataBean.ObjectBean> _list) {
        context = _context;
        list= _list;
        flater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return list == null ? 0 : list.size();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and binds it to list.get(position), so position must be
        // below getCount.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_share_file, null);

        final TextView tv_name = ViewHolder.get(view, R.id.tv_name);
        final TextView tv_size = ViewHolder.get(view, R.id.tv_size);
        final TextView tv_date = ViewHolder.get(view, R.id.tv_date);

        // uploadDate goes through Tools.formatTime before display. size is shown as the entry's
        // own text, with no unit added.
        String date=list.get(position).uploadDate;

        tv_name.setText(list.get(position).fileName);
        tv_size.setText(list.get(position).size);
        tv_date.setText(Tools.formatTime(date));

        return view;
    }
}
