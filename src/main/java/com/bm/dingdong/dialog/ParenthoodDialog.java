/*
 * Shows twelve fixed kinship labels in a ListView and passes item clicks to a listener supplied by
 * the caller. onCreate inflates the layout and attaches the anonymous adapter, which builds each
 * row from its position alone. Because getItem returns null, the caller identifies the choice by
 * the position it receives.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ParenthoodDialog extends Dialog {

    private ListView listView;

    public ParenthoodDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parenthood);
        listView = findViewById(R.id.dialog_parenthood_list);
        listView.setAdapter(adapter);
    }

    /**
     * Created at field initialization, so it exists before onCreate attaches it. getCount fixes
     * the list at 12 rows, matching positions 0 to 11 in getView.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 12;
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
            // Rows are recycled, and a new row is inflated only when no convertView is offered.
            // Every position from 0 to 11 sets its own text, so a reused row never keeps a stale
            // label.
            if (convertView == null){
                convertView = View.inflate(parent.getContext(), R.layout.item_dialog_parenthood, null);
            }

            TextView textViewName = convertView.findViewById(R.id.dialog_parenthood_tv);
            // Position 0 shows 爸爸 and position 11 shows 舅妈. Changing these labels or their order
            // changes what a clicked position means to the caller.
            if (position == 0){
                textViewName.setText("爸爸");
            }else if (position == 1){
                textViewName.setText("妈妈");
            }else if (position == 2){
                textViewName.setText("爷爷");
            } else if (position == 3){
                textViewName.setText("奶奶");
            } else if (position == 4){
                textViewName.setText("外公");
            } else if (position == 5){
                textViewName.setText("外婆");
            } else if (position == 6){
                textViewName.setText("叔叔");
            } else if (position == 7){
                textViewName.setText("姑姑");
            } else if (position == 8){
                textViewName.setText("干爹");
            } else if (position == 9){
                textViewName.setText("干妈");
            } else if (position == 10){
                textViewName.setText("舅舅");
            } else if (position == 11){
                textViewName.setText("舅妈");
            }
            return convertView;
        }
    };

    //sets the listener for list item clicks
    public void listItemClick(AdapterView. OnItemClickListener v) {
        // Works only after onCreate has found the list (after show() or create()). The listener
        // receives the row position, which maps to the labels in getView.
        listView.setOnItemClickListener(v);
    }

}
