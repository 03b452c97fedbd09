/*
 * Builds a list screen with a status-bar spacer, a pull-to-refresh list backed by a SchoolAdapter,
 * and a row of five filter tabs. initData stores each tab's child views in a TabHolder kept as the
 * tab's tag. A tab click goes through TabOnClickListener to onTabSelected, which highlights the
 * tapped tab, resets the previously selected one, and records the new index in mSelectedTab.
 * Tapping a list row opens MerchantActivity, the back icon finishes the screen, and the right icon
 * opens SchoolSlidingActivity for a result. init and addListeners use the views stored by
 * findViews, so findViews has to run first.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.SchoolAdapter;
import com.bm.dingdong.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed with SchoolSlidingActivity; onActivityResult does nothing beyond calling
     * super.
     */
    private static final int SLID_MODE = 1;
    private View topView;
    private ImageView ivRight;
    private ImageView ivSearch;
    private PullToRefreshListView lvSchool;
    private ImageView ivBack;
    private SchoolAdapter adapterSchool;
    /**
     * 个数
     */
    static final int NOF_TABS = 5;
    /**
     * 名字
     */
    static final String[] TAB_NAMES = { "默认", "附近", "优惠", "好评", "有活动" };

    /**
     * One layout per tab, filled by initData in the order of tabReses; index i shows TAB_NAMES[i].
     */
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];

    /**
     * As an int field it starts at 0, so "默认" is the tab highlighted when the screen opens.
     */
    private int mSelectedTab;//定义一个选中Tab的index
    public static String tabId;

    @Override
    public int inflateContentView() {
        return R.layout.activity_table;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);
        ivRight = findViewById(R.id.iv_right);
        ivSearch = findViewById(R.id.iv_search);
        lvSchool = findViewById(R.id.lv_school);
        // Mode.BOTH allows pulling from the top and the bottom; no refresh listener is attached in
        // this class.
        lvSchool.setMode(PullToRefreshBase.Mode.BOTH);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    public void init() {
        // On SDK levels up to JELLY_BEAN_MR2 the spacer is hidden. Otherwise its height is set to
        // the status bar height from Tools, so the content starts below the status bar.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        // The tabs are built before the adapter is attached.
        initData();

        // No list data is passed here, and nothing in this class loads any.
        adapterSchool = new SchoolAdapter(this,null);
        lvSchool.setAdapter(adapterSchool);
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same MerchantActivity with no extras, whatever the position.
                startActivity(new Intent(TableActivity.this,MerchantActivity.class));
            }
        });
    }

    /**
     * 在布局里找到五个Tab的控件，通过for来初始化，并设置选中状态
     */
    private void initData() {
        // The order of these IDs sets tab indexes 0 to 4 and must match the order of TAB_NAMES.
        int[] tabReses = new int[] {    R.id.carpool_tab0,
                R.id.carpool_tab1,
                R.id.carpool_tab2,
                R.id.carpool_tab3,
                R.id.carpool_tab4};

        for (int i = 0; i < NOF_TABS; i++) {
            mTabs[i] = findViewById(tabReses[i]);
            // Each tab layout must contain all four child IDs; findViewById returns null for a
            // missing one, and the setText or visibility calls below would then throw.
            TextView txt = mTabs[i].findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);
            CheckBox cb1 = mTabs[i].findViewById(R.id.cb_1);
            LinearLayout llBg = mTabs[i].findViewById(R.id.ll_bg);

            TabHolder tabHolder = new TabHolder();
            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;
            tabHolder.mCheckBox = cb1;
            tabHolder.mLlBg = llBg;

            tabHolder.mTabTxt.setText(TAB_NAMES[i]);

            // Selected style: blue text, grey background and a visible image. Unselected tabs get
            // black text, a white background and an invisible image that still takes up space.
            if (i == mSelectedTab) {
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);
                tabHolder.mCheckBox.setVisibility(View.GONE);
                // Only tab 4 shows its CheckBox, and its checked state mirrors selection. With
                // mSelectedTab at 0, tab 4 is drawn unchecked.
                if (i == 4){
                    tabHolder.mCheckBox.setVisibility(View.VISIBLE);
                    tabHolder.mCheckBox.setChecked(true);
                }
            } else {
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
                tabHolder.mCheckBox.setVisibility(View.GONE);
                if (i == 4){
                    tabHolder.mCheckBox.setVisibility(View.VISIBLE);
                    tabHolder.mCheckBox.setChecked(false);
                }
            }
            // The holder is kept as the tag so the click listener and onTabSelected can get the
            // index and views back without searching again.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
    }


    /*
    * onTabSelected方法和下面的TabHolder类关联，然后通过setTextColor等来修改
    * 点击的Tab和之前选中Tab的颜色.
    * */
    private void onTabSelected(int tabIndex) {
        TabHolder tabHolder = (TabHolder)mTabs[tabIndex].getTag();
        // Tapping the tab that is already selected changes nothing.
        if (tabHolder.mIndex != mSelectedTab) {
            tabHolder.mTabImg.setVisibility(View.VISIBLE);
            tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            tabHolder.mCheckBox.setVisibility(View.GONE);
            tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
            // As in initData, tab 4 alone shows its CheckBox, checked while selected.
            if (tabIndex == 4){
                tabHolder.mCheckBox.setVisibility(View.VISIBLE);
                tabHolder.mCheckBox.setChecked(true);
            }
            ((TabHolder)mTabs[mSelectedTab].getTag()).mCheckBox.setChecked(false);
            ((TabHolder)mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder)mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            ((TabHolder)mTabs[mSelectedTab].getTag()).mLlBg.setBackgroundColor(getResources().getColor(R.color.white));

            // This assignment must come after the reset lines above, which use the old index.
            // Updating it first would undo the new tab's styling; for example, moving from 0 to 2
            // would restyle tab 2 as unselected.
            mSelectedTab = tabHolder.mIndex;
        }
    }

    /*
    * 点击Tab时，取出TabHolder里的index，再调用onTabSelected方法
    * */
    private class TabOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Reads the index that initData stored in the tag of the tapped tab.
            int index = ((TabHolder)v.getTag()).mIndex;
            TableActivity.this.onTabSelected(index);
        }
    }

    /*
    * 保存每个Tab的文字、图片、CheckBox、背景和index
    * */
    private class TabHolder {
        /**
         * Set once per tab in initData and never reassigned.
         */
        ImageView mTabImg;
        TextView mTabTxt;
        CheckBox mCheckBox;
        LinearLayout mLlBg;
        int mIndex;
    }


    @Override
    public void onClick(View v) {
        // Only the two views registered in addListeners send clicks here.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // SLID_MODE identifies this request in onActivityResult.
                startActivityForResult(new Intent(this, SchoolSlidingActivity.class), SLID_MODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned result is not used.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void addListeners() {
        // Needs ivBack and ivRight from findViews to be non-null.
        ivBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }
}
