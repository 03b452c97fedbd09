/*
 * A dialog with two caller-wired options and a close entry that dismisses it. onCreate inflates
 * the layout, looks up the three text views and wires the close one. fillOnClick and deleteOnClick
 * then attach the caller's listeners.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ChangeChildrenDialog extends Dialog {

    private TextView mTextViewOne;
    private TextView mTextviewTwo;
    private TextView mTextViewFinish;
    private Context context;

    public ChangeChildrenDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_chidren);
        // Views are found here, not in the constructor, so fillOnClick and deleteOnClick work only
        // once onCreate has run (after show() or create()). Before that, the fields are null.
        findView();
        finishThis();
    }

    private void findView() {
        mTextViewOne = findViewById(R.id.tv_fill);
        mTextviewTwo = findViewById(R.id.tv_delete);
        mTextViewFinish = findViewById(R.id.tv_finish);
    }

    private void finishThis(){
        mTextViewFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void fillOnClick(View.OnClickListener v) {
        mTextViewOne.setOnClickListener(v);
    }

    public void deleteOnClick(View.OnClickListener v) {
        mTextviewTwo.setOnClickListener(v);
    }
}
