/*
 * Title bar built in code as a RelativeLayout of image and text slots at the left, centre and
 * right, with a search box in the centre. Every slot starts GONE except the back icon, the "返回"
 * label and the title. Pages show the other pieces by setting visibility on the public fields. The
 * left label forwards its clicks to the back icon and the word beside the right icon forwards to
 * the right icon, so a page only needs listeners on the images.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;

/**
 * 自定义标题栏（代码构建）。右图标/右文字/左图标/标题的 id 为 iv_right_operate、tv_right_operate、
 * iv_back_operate、tv_top_title，页面会用这些 id 查找。
 */
public class CustomTitleBar extends RelativeLayout {

    /**
     * Refers to the bar itself.
     */
    public View rootLayout;
    public ImageView mIvLeftOperate, mIvRightOperate, mIvRightOperate2;
    public TextView mTvTitle, mTvLeftOperate, mTvRightOperate;
    /** 右图标旁的文字：有文字时随右图标显示/隐藏，点击同右图标 */
    public TextView mTvRightWord;
    public EditText et_key_search;

    public CustomTitleBar(Context context) {
        super(context);
        rootLayout = this;
        // The 48dp minimum matches the 48dp height that place gives each slot.
        setMinimumHeight(dp(48));
        mIvLeftOperate = image(R.id.iv_back_operate, ALIGN_PARENT_LEFT, 0);
        mIvLeftOperate.setImageResource(R.drawable.placeholder_back);
        mIvLeftOperate.setVisibility(VISIBLE);
        // Has no id and is anchored by the back icon's id, so that id must stay on the icon.
        mTvLeftOperate = text(0, RIGHT_OF, R.id.iv_back_operate);
        mTvLeftOperate.setText("返回");
        mTvLeftOperate.setVisibility(VISIBLE);
        mTvLeftOperate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the label runs whatever listener the page set on the back icon.
                mIvLeftOperate.performClick();
            }
        });
        mTvRightOperate = text(R.id.tv_right_operate, ALIGN_PARENT_RIGHT, 0);
        // This subclass carries the right icon's visibility over to the word beside it, but only
        // once the word has text. The null check is needed because place sets GONE before
        // mTvRightWord exists.
        mIvRightOperate = image(new ImageView(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (mTvRightWord != null && mTvRightWord.length() > 0) {
                    mTvRightWord.setVisibility(visibility);
                }
            }
        }, R.id.iv_right_operate, ALIGN_PARENT_RIGHT, 0);
        // Has no id and is anchored to the left of the right icon.
        mTvRightWord = text(0, LEFT_OF, R.id.iv_right_operate);
        mTvRightWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvRightOperate.performClick();
            }
        });
        // Also has no id and is anchored to the left of the right icon.
        mIvRightOperate2 = image(0, LEFT_OF, R.id.iv_right_operate);
        // Centred across the whole bar, independent of the side slots.
        mTvTitle = text(R.id.tv_top_title, CENTER_IN_PARENT, 0);
        mTvTitle.setTextSize(18);
        mTvTitle.setSingleLine(true);
        mTvTitle.setVisibility(VISIBLE);

        et_key_search = new EditText(context);
        et_key_search.setSingleLine(true);
        et_key_search.setHint("搜索");
        et_key_search.setTextSize(14);
        et_key_search.setBackgroundColor(Color.WHITE);
        et_key_search.setPadding(dp(8), 0, dp(8), 0);
        // 220x32dp and centred in the bar, at the same position as the title.
        LayoutParams lp = new LayoutParams(dp(220), dp(32));
        lp.addRule(CENTER_IN_PARENT);
        et_key_search.setVisibility(GONE);
        addView(et_key_search, lp);
    }

    private ImageView image(int id, int verb, int anchor) {
        return image(new ImageView(getContext()), id, verb, anchor);
    }

    /**
     * Takes a ready-made ImageView so that the overridden right icon gets the same padding and
     * scale type as the others.
     */
    private ImageView image(ImageView v, int id, int verb, int anchor) {
        v.setPadding(dp(12), 0, dp(12), 0);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return (ImageView) place(v, id, verb, anchor);
    }

    private TextView text(int id, int verb, int anchor) {
        TextView v = new TextView(getContext());
        v.setTextColor(Color.WHITE);
        v.setTextSize(15);
        v.setGravity(Gravity.CENTER);
        v.setPadding(dp(12), 0, dp(12), 0);
        return (TextView) place(v, id, verb, anchor);
    }

    /**
     * An id of 0 leaves the view without an id. An anchor of 0 means verb is a parent rule such as
     * ALIGN_PARENT_LEFT, and otherwise it is a sibling rule relative to the anchor id. Every view
     * added here starts GONE.
     */
    private View place(View v, int id, int verb, int anchor) {
        if (id != 0) {
            v.setId(id);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        if (anchor == 0) {
            lp.addRule(verb);
        } else {
            lp.addRule(verb, anchor);
        }
        lp.addRule(CENTER_VERTICAL);
        v.setVisibility(GONE);
        addView(v, lp);
        return v;
    }

    private int dp(int v) {
        // Converts dp to px rounded to the nearest pixel, e.g. 48dp is 96px at density 2.0 and
        // 72px at density 1.5.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
