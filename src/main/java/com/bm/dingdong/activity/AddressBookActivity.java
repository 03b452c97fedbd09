/*
 * Shows the contacts screen as two tabs, friends and groups, each a fragment in a ViewPager. Each
 * tab header is tagged with a TabHolder that records its index and views. Header clicks and page
 * swipes both go through onTabSelected, which restyles the old and new headers and stores the
 * selection in mSelectedTab. The title-bar search icon opens SearchAddressBookActivity.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.fragment.FriendFragment;
import com.bm.dingdong.fragment.GroupFragment;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseActivity{


    /**
     * Index of the highlighted tab header. It starts at 0, so the friends tab is highlighted when
     * addListeners first styles the headers.
     */
    private int mSelectedTab;
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];
    /**
     * Latest fragment for each page, written in both getItem and instantiateItem.
     */
    private Fragment[] subPages = new Fragment[NOF_TABS];
    static final int NOF_TABS = 2;
    /**
     * Name i here must match tabReses[i] in addListeners and case i in getItem.
     */
    static final String[] TAB_NAMES = {"好友","群组"};
    private ViewPager mViewPager;
    private ImageView iv_right_operate;


    @Override
    public int inflateContentView() {
        return R.layout.activity_address_book;
    }

    @Override
    public void findViews() {
        mViewPager = findViewById(R.id.carpool_viewpager);
        iv_right_operate = findViewById(R.id.iv_right_operate);
    }

    @Override
    public void init() {

        setTitleText("通讯录");
        setRightOperateIcon(R.mipmap.a6_4_a);
        setRightOperateWord("搜索");
        iv_right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void addListeners() {
        iv_right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressBookActivity.this,SearchAddressBookActivity.class));
            }
        });
        // With two pages, a limit of 2 keeps both fragments alive while the other one is on
        // screen.
        mViewPager.setOffscreenPageLimit(2);
        int[] tabReses = {R.id.carpool_tab0, R.id.carpool_tab1};
        for (int i = 0; i < NOF_TABS; i++) {
            System.out.println(i);
            mTabs[i] = findViewById(tabReses[i]);
            TextView txt = mTabs[i].findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);

            TabHolder tabHolder = new TabHolder();
            tabHolder.mTab = mTabs[i];
            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;

            tabHolder.mTabTxt.setText(TAB_NAMES[i]);

            // Initial styling mirrors onTabSelected: the selected header gets the title colour and
            // a visible indicator image, and the others get black text and a hidden image.
            if (i == mSelectedTab) {
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.general_title_background));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);
                tabHolder.mTab.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                tabHolder.mTab.setBackgroundColor(getResources().getColor(R.color.white));
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
            }

            // The tag is how both listeners map a header back to its index.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
        mViewPager.setAdapter(new CarpoolFragmentPageAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Swiping to a page restyles its header through the same path as a tap.
            AddressBookActivity.this.onTabSelected(((TabHolder) mTabs[position].getTag()).mIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    class CarpoolFragmentPageAdapter extends FragmentPagerAdapter {

        public CarpoolFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragmentPage = null;
            switch (position) {
                case 0:
                    fragmentPage = new FriendFragment();
                    break;
                case 1:
                    fragmentPage = new GroupFragment();
                    break;
            }
            subPages[position] = fragmentPage;
            return fragmentPage;
        }

        @Override
        public int getCount() {
            return NOF_TABS;
        }

        /**
         * FragmentPagerAdapter reuses fragments the FragmentManager already holds without calling
         * getItem, so recording the result here keeps subPages filled in that case too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            subPages[position] = (Fragment) obj;

            return obj;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    private class TabHolder {
        RelativeLayout mTab;
        TextView mTabTxt;
        ImageView mTabImg;
        int mIndex;
    }

    private class TabOnClickListener implements View.OnClickListener {

        public void onClick(View v) {

            int index = ((TabHolder) v.getTag()).mIndex;

            AddressBookActivity.this.onTabSelected(index);
            // Passing false switches pages without a scroll animation.
            mViewPager.setCurrentItem(index, false);

        }
    }

    /**
     * Restyles the headers for a newly chosen tab. Tapping header 1 while 0 is selected highlights
     * 1, resets 0 to black text and a hidden image, and sets mSelectedTab to 1. When the pager
     * then reports page 1 as selected, this call finds the index already equal to mSelectedTab and
     * changes nothing.
     */
    private void onTabSelected(int tabIndex) {
        TabHolder holder = (TabHolder) mTabs[tabIndex].getTag();
        // The guard keeps a repeated call for the current tab from resetting the header it just
        // highlighted.
        if (holder.mIndex != mSelectedTab) {
            holder.mTabImg.setVisibility(View.VISIBLE);
            holder.mTabTxt.setTextColor(getResources().getColor(R.color.general_title_background));
            holder.mTab.setBackgroundColor(getResources().getColor(R.color.white));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTab.setBackgroundColor(getResources().getColor(R.color.white));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            // Updated only after the old header is reset, because the reset reads mSelectedTab to
            // find that header.
            mSelectedTab = holder.mIndex;





        }
    }






}
