/*
 * A two-option dialog on its own layout. onCreate inflates it and finds both option views, which
 * the caller wires through oneOnClick and twoOnClick. Neither option closes the dialog unless its
 * listener calls dismiss.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;

public class FavoriteDialog extends Dialog {

    private TextView mTextViewOne;
    private TextView mTextviewTwo;
    private Context context;

    public String msg;

    public FavoriteDialog(Context context, int theme) {
        super(context, theme);
        this.context =  context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_favorite);
        findById();
    }

    private void findById() {
        mTextViewOne = findViewById(R.id.tv_one);
        mTextviewTwo = findViewById(R.id.tv_two);
    }


    /**
     * Valid only after onCreate has run (after show() or create()); before that the view field is
     * null.
     */
    public void oneOnClick(View.OnClickListener v){
        mTextViewOne.setOnClickListener(v);
    }

    public void twoOnClick(View.OnClickListener v){
        mTextviewTwo.setOnClickListener(v);
    }


}
