/*
 * First-launch guide that pages through three full-screen images in a ViewPager and shows a start
 * button on the last page. Tapping the button opens MainActivity and closes the guide. Pages are
 * created as plain ImageViews when needed and removed when the pager discards them.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.dingdong.R;

/**
 * 首次启动引导页
 */
public class GuideActivity extends BaseActivity {

    /**
     * Page order follows this array. Adding or removing an entry changes both the page count and
     * which page reveals the start button.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    private ViewPager vp_guide;
    private Button bt_guide_start;

    @Override
    public int inflateContentView() {
        return R.layout.activity_guide;
    }

    @Override
    public void findViews() {
        vp_guide = findViewById(R.id.vp_guide);
        bt_guide_start = findViewById(R.id.bt_guide_start);
    }

    @Override
    public void init() {
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GuideActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(PAGES[position]);
                // The pager expects instantiateItem to add the view to the container; destroyItem
                // removes the same view.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void addListeners() {
        // Only page changes update the button. Its state on the first page comes from the layout,
        // because no selection event fires for the initial page.
        vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示“立即体验”
                bt_guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        bt_guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finishing removes the guide, so Back from MainActivity does not return here.
                finish();
            }
        });
    }
}
