/*
 * A text-input dialog with its own layout. onCreate finds the input field and the cancel and
 * confirm views, focuses the field and makes cancel dismiss. confirm attaches the caller's action,
 * and getmEditText exposes the field for reading.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.dingdong.R;

public class ChangeIdNumberDialog extends Dialog {

    private EditText mEditText;
    private TextView mTextViewCancel;
    private TextView mTextviewConfirm;
    private Context context;

    public String msg;

    public ChangeIdNumberDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_id_number);
        findById();
        addliner();
    }

    private void findById() {
        mTextViewCancel = findViewById(R.id.change_name_dialog_cancel);
        mTextviewConfirm = findViewById(R.id.change_name_dialog_confirm);
        mEditText = findViewById(R.id.change_name_dialog_nickname);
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
     * Replaces any earlier confirm listener; the dialog stays open unless that listener dismisses
     * it.
     */
    public void confirm(View.OnClickListener v) {
        mTextviewConfirm.setOnClickListener(v);
    }

    /**
     * Returns null until onCreate has run; reading the text inside the confirm listener is
     * dependable, because that listener can only be attached after the views exist.
     */
    public EditText getmEditText() {
        return mEditText;
    }
}
