/*
 * Inflates the same layout as ChangeSexDialog and works the same way. onCreate finds both option
 * views, the caller wires them through oneOnClick and twoOnClick, and dismissing is left to those
 * listeners.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ChangeSexTwoDialog extends Dialog {

    private TextView mTextViewOne;
    private TextView mTextviewTwo;
    private Context context;

    public String msg;

    public ChangeSexTwoDialog(Context context, int theme) {
        super(context, theme);
        this.context =  context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_sex);
        findById();
    }

    private void findById() {
        mTextViewOne = findViewById(R.id.tv_one);
        mTextviewTwo = findViewById(R.id.tv_two);
    }


    /**
     * Needs onCreate to have run (after show() or create()), or the option view is still null.
     */
    public void oneOnClick(View.OnClickListener v){
        mTextViewOne.setOnClickListener(v);
    }

    public void twoOnClick(View.OnClickListener v){
        mTextviewTwo.setOnClickListener(v);
    }


}
