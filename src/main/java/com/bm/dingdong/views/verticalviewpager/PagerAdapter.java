package com.bm.dingdong.views.verticalviewpager;

/**
 * 即support-v4的PagerAdapter，供VerticalViewPager使用
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
