/*
 * Shows a paged list of services for the id passed in the starting Intent, sorted by whichever of
 * four tabs is selected. Each page is fetched by getPost with a POST request and appended to
 * serviceList. serviceList is shared by the adapter, the tab handler and the pull-to-refresh
 * callbacks. A tab switch or a pull-down clears the list and restarts at page 1, and a pull-up
 * asks for the next page unless the last response marked the end. currentPage, endPage and orderBy
 * carry the paging and sort state between these calls.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.GoodsAdapter;
import com.bm.dingdong.bean.ServiceBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AllServiceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static String tabId;
    private PullToRefreshListView lvService;
    private LinearLayout ll_default;
    private GoodsAdapter adapterGoods;
    /**
     * Holds every row loaded so far across pages. It is cleared only by onTabSelected and
     * onPullDownToRefresh, and the adapter is built over this same list.
     */
    private List<ServiceBean.DataBean.ObjectBean> serviceList;

    private int currentPage;// 当前页
    private Handler handler = new Handler();
    /**
     * Set to 1 when the last response held fewer than pageSize rows, and to 0 otherwise.
     * onPullUpToRefresh reads it to decide whether to fetch again.
     */
    private int endPage;//是否是最后一页

    @Override
    public int inflateContentView() {
        return R.layout.activity_all_service;
    }

    @Override
    public void findViews() {
        lvService = findViewById(R.id.lv_service);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("所有服务");
        currentPage = 1;
        serviceList = new ArrayList<>();

        // Runs before the first request so that tab 0 (mSelectedTab defaults to 0) is highlighted,
        // matching the "date" sort set just below.
        initData();

        id = getIntent().getStringExtra("id");
        orderBy = "date";
        getPost(currentPage);

    }

    private String id;
    private String orderBy;

    /**
     * The parameter shadows the field, so the request uses the page number given by the caller. id
     * and orderBy must already be set. Results arrive asynchronously on the xUtils callback.
     */
    private void getPost(int currentPage) {
        showProgress();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//shop/serviceList");
        params.addParameter("id", id);
        params.addParameter("pageNo", currentPage);
        // The page size of 10 is tied to the size check in onSuccess. Changing one without the
        // other breaks last-page detection.
        params.addParameter("pageSize", 10);
        params.addParameter("orderBy", orderBy);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                Log.e("===服务列表===", result);
                Gson gson = new Gson();
                ServiceBean info = gson.fromJson(result, ServiceBean.class);
                if (info != null && info.status == 0) {

                    // A short page marks the end. For example, 7 rows gives endPage 1 and 10 rows
                    // gives 0. A full final page therefore allows one more pull-up, which returns
                    // 0 rows and then sets endPage to 1.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }
                    // Appends rather than replaces, so page 2 lands after page 1. Callers that
                    // want a fresh list must clear it first.
                    serviceList.addAll(info.data.object);
                    // The empty placeholder is shown only when nothing has been loaded on any page
                    // under the current sort.
                    if (serviceList.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }

                    // A new adapter is created and attached on every successful page, always
                    // wrapping the same serviceList.
                    adapterGoods = new GoodsAdapter(AllServiceActivity.this, serviceList);
                    lvService.setAdapter(adapterGoods);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showToast("当前无网络连接，请检查网络");
                // the failed page was not loaded, so the next pull-up asks for it again
                if (currentPage > 1) AllServiceActivity.this.currentPage--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissProgress();
            }

            // xUtils calls this after success, error or cancel, so the progress dialog is
            // dismissed whatever the outcome.
            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * One RelativeLayout per sort tab, filled by initData. The array is sized by NOF_TABS, which
     * is a compile-time constant, so the forward reference is valid.
     */
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];
    private int mSelectedTab;
    /**
     * The order of these labels must match the index-to-orderBy mapping in onTabSelected. For
     * example, index 1 "价格最低" maps to "priceLow".
     */
    static final String[] TAB_NAMES = {"默认排序", "价格最低", "价格最高", "人气最高"};
    static final int NOF_TABS = 4;

    private void initData() {
        // The view ids are in tab-index order, so mTabs[i] shows TAB_NAMES[i].
        int[] tabReses = {R.id.carpool_tab0, R.id.carpool_tab1, R.id.carpool_tab2, R.id.carpool_tab3};
        for (int i = 0; i < NOF_TABS; ++i) {
            mTabs[i] = findViewById(tabReses[i]);
            TextView txt = mTabs[i].findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);
            LinearLayout llBg = mTabs[i].findViewById(R.id.ll_bg);
            TabHolder tabHolder = new TabHolder();
            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;
            tabHolder.mLlBg = llBg;
            tabHolder.mTabTxt.setText(TAB_NAMES[i]);

            if (i == mSelectedTab) {
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);

            } else {
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The holder is stored as the view tag so that the click listener and onTabSelected
            // can recover the index and child views without looking them up again.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }

    }

    private class TabOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int index = ((TabHolder) view.getTag()).mIndex;
            onTabSelected(index);
        }
    }

    private void onTabSelected(int tabIndex) {
        final TabHolder holder = (TabHolder) mTabs[tabIndex].getTag();


        // Tapping the tab that is already selected does nothing: no restyle and no reload.
        if (holder.mIndex != mSelectedTab) {
            // highlight the new tab and reset the previously selected one
            holder.mTabImg.setVisibility(View.VISIBLE);
            holder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            holder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));

            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mLlBg.setBackgroundColor(getResources().getColor(R.color.white));

            // The old tab is restyled before mSelectedTab is overwritten, because those lines
            // index mTabs by the previous value.
            mSelectedTab = holder.mIndex;
            if (mSelectedTab == 0) {
                orderBy = "date";
            } else if (mSelectedTab == 1) {
                orderBy = "priceLow";
            } else if (mSelectedTab == 2) {
                orderBy = "priceHig";
            } else if (mSelectedTab == 3) {
                orderBy = "collect";
            }
            // The list is cleared, the adapter is told, and the page is reset to 1 before the
            // request. Without this, the new sort's rows would be appended after the old ones.
            serviceList.clear();
            if (adapterGoods != null) adapterGoods.notifyDataSetChanged();
            currentPage = 1;
            getPost(currentPage);

        }

    }

    @Override
    public void addListeners() {
        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh.
        lvService.setMode(PullToRefreshBase.Mode.BOTH);
        lvService.setOnRefreshListener(this);
        lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // One is subtracted from the ListView position before indexing serviceList, so row
                // 1 opens entry 0. The service id is sent as a string along with its name.
                startActivity(new Intent(AllServiceActivity.this, ServiceDetailActivity.class).
                        putExtra("id", serviceList.get(i - 1).id + "").putExtra("name", serviceList.get(i - 1).name));
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This does the same reset as a tab change but keeps the current orderBy.
        serviceList.clear();
        if (adapterGoods != null) adapterGoods.notifyDataSetChanged();
        currentPage = 1;
        getPost(currentPage);
        // onRefreshComplete is posted at once rather than waiting for the response. The pull
        // indicator is released while the request is still running and the progress dialog covers
        // the wait.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page counter is advanced before the end check. onError steps it back when a request
        // for a page above 1 fails.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            getPost(currentPage);
            handler.post(runnable);
        }
    }

    /**
     * Shared by both refresh callbacks to end the pull-to-refresh state on the main thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lvService.onRefreshComplete();
        }
    };

    /**
     * Per-tab view references plus the tab's index, attached to each tab view as its tag.
     */
    private class TabHolder {
        int mIndex;
        TextView mTabTxt;
        LinearLayout mLlBg;
        ImageView mTabImg;
    }
}
