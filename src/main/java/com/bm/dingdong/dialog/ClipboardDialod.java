/*
 * A dialog that shows who shared a goods item and the item's name, with a copy button and a close
 * icon. Unlike the other dialogs here, it inflates the layout, reads the first entry of the
 * ShareGoodInfo and wires the close icon in the constructor, so confirm and cancel may be called
 * right after construction.
 */
package com.bm.dingdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ShareGoodInfo;

public class ClipboardDialod extends Dialog {

    private ImageView im_finsh;
    private TextView tv_name;
    private Button bu_clipboard;
    private TextView tv_content;
    private ImageView iv1;
    private ShareGoodInfo info;


    public ClipboardDialod(Context context, int theme,ShareGoodInfo info) {
        super(context, theme);
        this.context = context;
        this.info=info;
        // info is assigned before this and the content is set before findById, because findById
        // reads info and searches the inflated layout.
        setContentView(R.layout.dialog_clipboard);
        findById();
        addliner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Context context;

    private void findById() {
        im_finsh = findViewById(R.id.im_finsh);
        tv_name = findViewById(R.id.tv_name);
        bu_clipboard = findViewById(R.id.bu_clipboard);
        tv_content = findViewById(R.id.tv_content);
        iv1 = findViewById(R.id.iv1);
        // Builds 来自 + nickname + 分享口令, using 您的好友 when the nickname is null or empty. This needs
        // the object list to hold at least one entry.
        tv_name.setText(new StringBuilder().append("来自").append(TextUtils.isEmpty(info.getData().getObject().get(0).nickName)?"您的好友":info.getData().getObject().get(0).nickName).append("分享口令").toString());
        tv_content.setText(info.getData().getObject().get(0).getGoodsName());
    }

    private void addliner() {
        im_finsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setDialogText(String title,String content,String slogan){
    }

    public void confirm(View.OnClickListener v) {
        bu_clipboard.setOnClickListener(v);
    }

    //取消
    public void cancel(View.OnClickListener v) {
        // Replaces the dismiss listener set in addliner, so the caller's listener must dismiss the
        // dialog itself if the close icon should still close it.
        im_finsh.setOnClickListener(v);
    }

}
