/*
 * Shows a list of strings in item_school_sliding rows and colors one position blue (#00B0EF) and
 * the rest black. The highlighted position is held in selectedPosition and changed only through
 * clearSelection. A change shows up the next time getView runs for each row.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the type list that draws the row at selectedPosition in blue and every other row
 * in black.
 */
public class DialogTeacherAdapter extends BaseAdapter {

    private ViewPager mViewPager;
    private int mSelectedTab;
    private ArrayList<View> pageview;

    /**
     * Starts at 7, so before any clearSelection call the eighth row is blue. If the list has fewer
     * than eight entries, no row is blue.
     */
    private int selectedPosition = 7;

    private Context context;
    private List<String> list;
    private LayoutInflater flater;
    private ViewHolder holder;


    public DialogTeacherAdapter(Context _context, List<String> _list) {
        this.context = _context;
        this.list = _list;
        this.flater = LayoutInflater.from(_context);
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


    /**
     * Stores p as the highlighted row; the caller must trigger a redraw afterwards.
     */
    public void clearSelection(int p) {
        // Any value outside 0..getCount()-1, such as -1, leaves every row black.
        selectedPosition = p;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no color carries
        // over from another row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_sliding, null);
        TextView tv_text = ViewHolder.get(view, R.id.tv_text);
        tv_text.setText(list.get(position));


        if (selectedPosition == position) {
            tv_text.setTextColor(Color.parseColor("#00B0EF"));

        } else {
            tv_text.setTextColor(Color.parseColor("#000000"));

        }

        return view;
    }
}
