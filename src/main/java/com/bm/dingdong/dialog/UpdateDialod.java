/*
 * Builds a themed dialog from the dialog_update layout with cancel and confirm views. Cancel
 * dismisses the dialog until cancel replaces that listener. Confirm does nothing until a listener
 * is passed to confirm.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.views.XCRoundImageView;

/**
 * 版本更新弹框
 */
public class UpdateDialod extends Dialog {
	private Context context;
	private TextView mTextViewCancel;
	private TextView mTextviewConfirm;


	/**
	 * setContentView must come before findById, and findById before addliner, because addliner
	 * uses mTextViewCancel.
	 */
	public UpdateDialod(Context context, int theme){
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_update);
		findById();
		addliner();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void findById(){
		mTextViewCancel = findViewById(R.id.tv_dialog_cancel);
		mTextviewConfirm = findViewById(R.id.tv_dialog_confirm);
		XCRoundImageView tv_title = findViewById(R.id.tv_title);
	}
	private void addliner(){
		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setDialogText(String title,String content, String slogan){

	}

	public  void confirm(View.OnClickListener v){
		mTextviewConfirm.setOnClickListener(v);
	}

	/**
	 * Replaces the default dismiss listener, so the dialog stays open unless the new listener
	 * closes it.
	 */
	public void cancel(View.OnClickListener v) {
		mTextViewCancel.setOnClickListener(v);
	}
}
