/*
 * Feeds a list view with attendance records. getView inflates item_sign_record and shows the time
 * part of createTime and the store name. A numeric status code picks a direction label, a status
 * label and a background. Codes 1 and 2 are normal and use a3_1_b; every other handled code uses
 * a3_1_c.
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
import com.bm.dingdong.bean.SignInBean;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SignRecordAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private LayoutInflater flater;
    private int mSelectedTab;
    private ArrayList<View> pageview;
    private ViewPager mViewPager;
    private List<SignInBean.DataBean.ObjectBean> list;

    public SignRecordAdapter(Context _context,List<SignInBean.DataBean.ObjectBean> _list) {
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
        final View view = LayoutInflater.from(context).inflate(R.layout.item_sign_record, null);

        final TextView tv_time = ViewHolder.get(view, R.id.tv_time);
        TextView tv_sign = ViewHolder.get(view, R.id.tv_sign);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView tv_school = ViewHolder.get(view, R.id.tv_school);

        String createTime=list.get(position).createTime;
        // createTime must be non-null and contain a space. substring keeps everything from the
        // first space on, space included, so "d 08:30" shows " 08:30". Without a space, indexOf
        // gives -1 and substring throws.
        createTime=createTime.substring(createTime.indexOf(" "));
        int status=list.get(position).status;

        tv_time.setText(createTime);
        // Appending "" makes a null storeName display as the text "null".
        tv_school.setText(list.get(position).storeName+"");

        // A status not handled here, e.g. 6, changes no text or background. The freshly inflated
        // layout's defaults stay in place.
        if (status==1) {
            tv_sign.setText("签入");
            tv_status.setText("正常");
            tv_status.setBackgroundResource(R.mipmap.a3_1_b);
//        1:正常签入,
//        2:正常签出,
//        3:请假,
//        4:迟到,
//        5:补签,
//        8:早退,
//        16:异常签入,
//        32:异常签出
        }else if (status==2){
            tv_sign.setText("签出");
            tv_status.setText("正常");
            tv_status.setBackgroundResource(R.mipmap.a3_1_b);
        }else if (status==3){
            // Codes 3, 16 and 32 leave tv_sign blank; 16 and 32 name the direction in tv_status.
            tv_sign.setText("");
            tv_status.setText("请假");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }else if (status==4){
            tv_sign.setText("签入");
            tv_status.setText("迟到");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }else if (status==5){
            tv_sign.setText("老师");
            tv_status.setText("代补签");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }else if (status==8){
            tv_sign.setText("签出");
            tv_status.setText("早退");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }else if (status==16){
            tv_sign.setText("");
            tv_status.setText("异常签入");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }else if (status==32){
            tv_sign.setText("");
            tv_status.setText("异常签出");
            tv_status.setBackgroundResource(R.mipmap.a3_1_c);
        }
        return view;
    }
}
