/*
 * Searches shops and shows them in a pull-to-refresh list, ten per page. Four tabs pick the sort
 * order, the activity row toggles a filter and the search button sets a keyword. Each of these,
 * and a pull-down, clears the list, resets to page 1 and calls getShopPost, while a pull-up asks
 * for the next page unless the last one was reached. getShopPost builds the query from either the
 * stored city id or the stored coordinates. Its callback appends results, marks the end when a
 * page is short and shows the empty view when nothing came back. A counter tags each page-1 load
 * so that replies to a superseded query are dropped. Tapping a row opens MerchantActivity for that
 * shop.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.SchoolAdapter;
import com.bm.dingdong.bean.ShopBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索结果
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Indexes line up with the tab ids in initData and with the orderBy values in onTabSelected: 0
     * is "date", 1 "distance", 2 "popularity", 3 "good".
     */
    static final String TAB_NAMES[] = {"默认", "附近", "人气", "好评"};
    //顶部标签个数
    static final int NOF_TABS = 4;
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];
    /**
     * Starts at 0, so the first tab is drawn selected, matching the initial orderBy of "date".
     */
    private int mSelectedTab;

    private int currentPage = 1;
    // Counts the loads from page 1; the reply to an earlier one is dropped.
    private int loadNumber;
    private String orderBy;
    /**
     * 1 once a reply held fewer than 10 shops, which blocks pull-up loads; 0 otherwise.
     */
    private int endPage;
    private String Latitude;
    private String Longitude;
    /**
     * When this is empty, the query sends longitude and latitude instead of cityId.
     */
    private String cityid;
    private List<ShopBean.DataBean.ObjectBean> shopList;
    private SchoolAdapter adapterSchool;

    private LinearLayout llActivity;
    private CheckBox cbActivity;
    /**
     * Sent as the isActivity filter, toggled between 0 and 1 by the activity row.
     */
    private int isActivity;
    private LinearLayout ll_default;
    //返回
    private ImageButton imageButtonBack;
    /**
     * Empty means no keyword parameter is sent.
     */
    private String param;
    private EditText etSearch;
    private PullToRefreshListView lvSchool;
    private TextView searchOk;


    @Override
    public int inflateContentView() {
        return R.layout.activity_search;
    }


    @Override
    public void findViews() {
        imageButtonBack = findViewById(R.id.search_back);
        lvSchool = findViewById(R.id.lv_school);
        etSearch = findViewById(R.id.search_edit_text);
        searchOk = findViewById(R.id.search_ok);
        llActivity = findViewById(R.id.ll_activity);
        cbActivity = findViewById(R.id.cb_activity);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        //请求参数shareprence位置信息
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        // Missing entries default to "", so with no stored location and no city id the request
        // carries empty coordinates.
        Latitude = sp.getString("Latitude", "");
        Longitude = sp.getString("Longitude", "");
        cityid = sp.getString("cityid", "");

        initData();
        orderBy = "date";
        isActivity = 0;
        param = "";

        shopList = new ArrayList<>();
        adapterSchool = new SchoolAdapter(SearchActivity.this, shopList);
        lvSchool.setMode(PullToRefreshBase.Mode.BOTH);
        lvSchool.setAdapter(adapterSchool);
        getShopPost();

        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list puts a header row at position 0, so row i shows
                // shopList item i-1.
                startActivity(new Intent(SearchActivity.this, MerchantActivity.class)
                        .putExtra("teacherName", shopList.get(i-1).teacherName+"")
                        .putExtra("id", shopList.get(i-1).id+""));
            }
        });
    }

    private void initData() {
        // Id order must match TAB_NAMES, because loop index i names the tab and is later turned
        // into its sort order.
        int[] tabReses = new int[]{R.id.carpool_tab0, R.id.carpool_tab1, R.id.carpool_tab2, R.id.carpool_tab3};
        //初始化四个Item
        for (int i = 0; i < NOF_TABS; i++) {
            mTabs[i] = findViewById(tabReses[i]);
            TextView txt = mTabs[i].findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);
            LinearLayout llBg = mTabs[i].findViewById(R.id.ll_bg);

            TabHolder tabHolder = new TabHolder();
            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;
            tabHolder.mLlBg = llBg;
            tabHolder.mTabTxt.setText(TAB_NAMES[i]);//先设置默认选中的Item

            if (i == mSelectedTab) {
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);
            } else {
                //未选中的Item
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The holder rides in the view's tag, so the click listener and onTabSelected can
            // recover the tab's index and child views.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
    }


    //选中Item的处理
    private void onTabSelected(int tabIndex) {
        TabHolder tabHolder = (TabHolder) mTabs[tabIndex].getTag();
        //选中其他Item
        if (tabHolder.mIndex != mSelectedTab) {
            tabHolder.mTabImg.setVisibility(View.VISIBLE);
            tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));

            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mLlBg.setBackgroundColor(getResources().getColor(R.color.white));

            mSelectedTab = tabHolder.mIndex;//更新选中的Item
            if (mSelectedTab == 0) {
                orderBy = "date";
            } else if (mSelectedTab == 1) {
                orderBy = "distance";
            } else if (mSelectedTab == 2) {
                orderBy = "popularity";
            } else if (mSelectedTab == 3) {
                orderBy = "good";
            }
            // Every new query follows the same reset: clear the rows, redraw, go back to page 1,
            // then load.
            shopList.clear();
            adapterSchool.notifyDataSetChanged();
            currentPage = 1;
            getShopPost();
        }

    }

    //商家列表
    private void getShopPost() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//shop/getShops");

        // The keyword is added only when non-empty.
        if (!param.equals("")){
            params.addParameter("param", param);
        }
        // A stored city id takes priority; coordinates are sent only without one.
        if (cityid.equals("")) {
            params.addParameter("longitude", Longitude);
            params.addParameter("latitude", Latitude);

        } else {
            params.addParameter("cityId", cityid);
        }
        params.addParameter("isActivity", isActivity);
        params.addParameter("orderBy", orderBy);
        params.addParameter("pageNo", currentPage + "");
        // Page size 10 matches the short-page check in onSuccess.
        params.addParameter("pageSize", 10);

        // Only page-1 loads raise the counter. Example: load A takes 1, a quick tab switch starts
        // load B with 2, and A's late reply sees 1 != 2 and is dropped. Page 2 of B reuses 2 and
        // is kept.
        final int number = currentPage == 1 ? ++loadNumber : loadNumber;
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Returning here skips stopProgressDialog, but onFinished still closes the dialog.
                if (number != loadNumber) return;
                mDialogHelper.stopProgressDialog();
                Log.e("===获取商家列表===", result);
                Gson gson = new Gson();
                ShopBean info = gson.fromJson(result, ShopBean.class);
                if (info != null && info.status == 0) {
                    shopList.addAll(info.data.object);
                    // For example, 7 shops mark the last page. An exact 10 on the final page lets
                    // one more pull-up fetch an empty page, which then sets the flag.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }

                    // The empty view appears only when the combined list is still empty after this
                    // page.
                    if (shopList.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    }else {
                        ll_default.setVisibility(View.GONE);
                    }
                    adapterSchool.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Undoes the pull-up increment so the next pull-up asks for the same page again.
                // Page 1 and stale queries are left alone.
                if (number == loadNumber && currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity:
                // Both branches flip the filter, sync the checkbox and reload from page 1.
                if (isActivity == 0) {
                    isActivity = 1;
                    cbActivity.setChecked(true);
                    shopList.clear();
                    adapterSchool.notifyDataSetChanged();
                    currentPage = 1;
                    getShopPost();
                } else {
                    isActivity = 0;
                    cbActivity.setChecked(false);
                    shopList.clear();
                    adapterSchool.notifyDataSetChanged();
                    currentPage = 1;
                    getShopPost();
                }
                break;
            case R.id.search_back:
                finish();
                break;
            case R.id.search_ok:
                // Trimmed input, so a blank box clears the keyword filter.
                param = etSearch.getText().toString().trim();
                shopList.clear();
                adapterSchool.notifyDataSetChanged();
                currentPage = 1;
                getShopPost();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addListeners() {
        imageButtonBack.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        searchOk.setOnClickListener(this);
        lvSchool.setOnRefreshListener(this);
    }

    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TabHolder tabHolder = (TabHolder) v.getTag();
            int index = tabHolder.mIndex;
            onTabSelected(index);
        }
    }

    //holder模式
    private class TabHolder {
        int mIndex;
        TextView mTabTxt;
        ImageView mTabImg;
        LinearLayout mLlBg;
    }

    private Handler handler = new Handler();

    /**
     * Ends the refresh animation. It is posted straight after the request starts, so it runs on
     * the next message loop, not when the reply arrives.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lvSchool.onRefreshComplete();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        shopList.clear();
        adapterSchool.notifyDataSetChanged();
        getShopPost();
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The page number rises even at the last page, but no request follows while endPage is 1,
        // and every reset sets it back to 1.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            getShopPost();
            handler.post(runnable);
        }
    }
}
