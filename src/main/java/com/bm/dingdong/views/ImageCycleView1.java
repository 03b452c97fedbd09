/*
 * Banner carousel made of a ViewPager with one ImageView per URL, a row of dots along the bottom,
 * and a Runnable that moves to the next page every 3 seconds. setImageResources rebuilds the pages
 * and dots together and restarts the timer. The caller's listener loads each image and receives
 * clicks with the page index. The page-change listener keeps the highlighted dot in step with the
 * pager, and the timer is removed on detach and posted again on attach.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.dingdong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每个地址一页，下方圆点指示，每3秒自动翻页；点击回调图片在地址列表中的下标
 */
public class ImageCycleView1 extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * A tick that reposts itself. It wraps from the last page to the first by modulo, e.g. with 3
     * pages, page 2 goes to 0. With 0 or 1 page it only reschedules.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = pager.getAdapter();
            if (a != null && a.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getCount());
            }
            // Reposts even when it did not advance, so the loop runs until removeCallbacks is
            // called.
            postDelayed(this, 3000);
        }
    };

    public ImageCycleView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Each call replaces every page and dot. imageUrls and listener must not be null, and
     * displayImage is called synchronously for each URL.
     */
    public void setImageResources(ArrayList<String> imageUrls, final ImageCycleViewListener listener) {
        final List<ImageView> pages = new ArrayList<>();
        dots.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            // The index is captured per page so that clicks report the position in the URL list.
            final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(index, v);
                }
            });
            // The loader receives the view before the view is added to the pager.
            listener.displayImage(imageUrls.get(i), iv);
            pages.add(iv);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(7), dp(7));
            dlp.setMargins(dp(3), 0, dp(3), 0);
            // There is one dot per URL, so dot i matches page i.
            dots.addView(dot, dlp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, and instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView objects are reused. destroyItem detaches them so they can be
                // added again when the pager comes back to that page.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The new dots have no background yet, so the first dot is highlighted here.
        showDot(0);
        // Removing the tick first stops repeated calls from stacking extra tick chains and
        // speeding up the rotation.
        removeCallbacks(next);
        postDelayed(next, 3000);
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position ? R.mipmap.dot_blue : R.mipmap.dot_grey);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        // Removing first keeps an attach after setImageResources from running two tick chains.
        postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
