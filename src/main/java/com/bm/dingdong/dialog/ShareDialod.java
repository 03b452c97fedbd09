/*
 * Builds a themed dialog from the dialog_share layout, shows the given string in its content text,
 * and closes on cancel by default. Callers attach their own click handling through confirm and
 * cancel. Calling cancel replaces the dismiss listener, so the dialog then stays open unless the
 * new listener closes it.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ShareDialod extends Dialog {
	private Context context;
	private TextView mTextViewCancel;
	private TextView mTextviewConfirm;
	private String name;

	/**
	 * The layout is set in the constructor so findById can reach the views before the dialog is
	 * shown. findById must run before addliner, because addliner uses mTextViewCancel.
	 */
	public ShareDialod(Context context, int theme, String s){
		super(context, theme);
		this.context = context;
		this.name=s;
		setContentView(R.layout.dialog_share);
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
		TextView tv_content= findViewById(R.id.tv_content);

		tv_content.setText(name);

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

	/**
	 * Until this is called the confirm view has no listener, so tapping it does nothing.
	 */
	public  void confirm(View.OnClickListener v){
		mTextviewConfirm.setOnClickListener(v);
	}

	public void cancel(View.OnClickListener v) {
		mTextViewCancel.setOnClickListener(v);
	}
}
