/*
 * Dialog with a text field and cancel and confirm buttons, whose views are bound in onCreate.
 * Cancel only dismisses the dialog. Confirm does nothing until a caller passes a listener to
 * confirm.
 */
package com.bm.dingdong.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ReasonDialog extends Dialog {
	private Context context;
	private TextView mTextViewCancel;
	private TextView mTextviewConfirm;

	private EditText mEditText;

	public String msg;
	
	public ReasonDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dialog_reason);
		findById();
		addliner();
	}

	private void findById() {
		mTextViewCancel = findViewById(R.id.change_name_dialog_cancel);
		mTextviewConfirm = findViewById(R.id.change_name_dialog_confirm);
		mEditText = findViewById(R.id.et_dialog);
		// The text field takes focus as soon as the dialog is built.
		mEditText.requestFocus();

	}

	private void addliner() {
		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}
	/**
	 * Must be called after onCreate, which runs on first show; before that the button field is
	 * still null.
	 */
	public void confirm(View.OnClickListener v){
		mTextviewConfirm.setOnClickListener(v);
	}

	/**
	 * Callers read the entered reason through this field.
	 */
	public EditText getmEditText() {
		return mEditText;
	}
}
