/*
 * Lists the shops of one category page by page, with four sort tabs, an activity-only filter, a
 * category picker and pull to refresh. Each change of sort, filter or category clears shopList,
 * resets currentPage to 1 and calls getShopPost. getShopPost sends the saved location, typeId,
 * isActivity, orderBy and the page, appends the reply to shopList and sets endPage when fewer than
 * ten shops come back. Pull-up loads the next page until endPage is set, and pull-down starts
 * again from page 1. Tapping a row opens MerchantActivity for that shop.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.SchoolAdapter;
import com.bm.dingdong.bean.ShopBean;
import com.bm.dingdong.utils.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SchoolActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View topView;
    private ImageView ivRight;
    private ImageView ivSearch;
    private PullToRefreshListView lvSchool;
    private SchoolAdapter adapterSchool;
    private ImageView ivBack;
    private TextView tv_title;
    /**
     * Shop category from the launching Intent, replaced when the category picker returns a result.
     */
    private String typeId;

    static final int NOF_TABS = 4;                    //学校排序的条目
    /**
     * One tab view per sort order, filled in initData; the index matches TAB_NAMES and the orderBy
     * chosen in onTabSelected.
     */
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];
    /**
     * Index of the highlighted tab. It starts at 0, so date order is selected on launch.
     */
    private int mSelectedTab;
    static final String[] TAB_NAMES = { "默认", "附近", "人气", "好评"};
    private LinearLayout llActivity;
    private CheckBox cbActivity;
    public static String tabId ;
    private String cityid;
    private String Longitude;
    private String Latitude;
    /**
     * 1 limits the list to shops with an activity and 0 lists all of them; ll_activity toggles it.
     */
    private int isActivity;
    private String orderBy;

    private static final int SLID_MODE = 1;
    private List<ShopBean.DataBean.ObjectBean> shopList;

    /**
     * Page number sent as pageNo, starting at 1.
     */
    private int currentPage = 1;
    private LinearLayout ll_default;
    /**
     * 1 once the last page fetched held fewer than ten shops, else 0; pull-up checks it before it
     * loads more.
     */
    private int endPage;


    private Handler handler = new Handler();
    /**
     * Posted after each pull, so the refresh indicator closes on the next main-thread pass, right
     * after the request starts rather than when it ends.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lvSchool.onRefreshComplete();
        }
    };

    @Override
    public int inflateContentView() {
        return R.layout.activity_school;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);
        ivRight = findViewById(R.id.iv_right);
        ivSearch = findViewById(R.id.iv_search);
        lvSchool = findViewById(R.id.lv_school);

        ivBack = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        llActivity = findViewById(R.id.ll_activity);
        cbActivity = findViewById(R.id.cb_activity);

        ll_default=findViewById(R.id.ll_default);

    }

    @Override
    public void init() {
        // On API 18 and below the status-bar spacer is hidden; on newer versions it is sized to
        // the status bar height.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            topView.setVisibility(View.GONE);
        }else{
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            params.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(params);
            topView.setVisibility(View.VISIBLE);
        }

        typeId = getIntent().getStringExtra("typeId");
        String name = getIntent().getStringExtra("name");
        tv_title.setText("所有"+ name);

        //获取保存的经纬度
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Latitude = sharedPreferences.getString("Latitude", "");
        Longitude = sharedPreferences.getString("Longitude", "");
        // Unsaved values come back as empty strings, and getShopPost compares them with "".
        cityid = sharedPreferences.getString("cityid", "");


        // Tabs are built while mSelectedTab is still 0, so the first tab is drawn as selected.
        initData();

        // orderBy and isActivity are set and shopList is created before the first request, because
        // the request reads them and its reply is added to the list.
        orderBy = "date";
        isActivity = 0;
        shopList = new ArrayList<ShopBean.DataBean.ObjectBean>();
        // shopList is handed to the adapter and then changed in place, with notifyDataSetChanged
        // after each change.
        adapterSchool = new SchoolAdapter(this,shopList);
        lvSchool.setAdapter(adapterSchool);

        // BOTH allows pulling down and up, which call onPullDownToRefresh and onPullUpToRefresh.
        lvSchool.setMode(PullToRefreshBase.Mode.BOTH);

        getShopPost();

    }

    /**
     * 获取商家列表
     */
    private void getShopPost() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app-server.example/dingdong-app//shop/getShops");
        // A saved city id wins. Coordinates are sent only when there is no city id, and neither is
        // sent when both are empty.
        if (!"".equals(cityid)){
            params.addParameter("cityId", cityid);
        }else if (!"".equals(Longitude)){
            //经度
            params.addParameter("longitude", Longitude);
            //纬度
            params.addParameter("latitude", Latitude);
        }
        //商铺分类
        params.addParameter("type", typeId);
        //是否活动
        params.addParameter("isActivity",isActivity);
        //排序规则
        params.addParameter("orderBy",orderBy);

        // The page size of 10 is also the size onSuccess uses to spot the last page.
        params.addParameter("pageNo",currentPage+"");
        params.addParameter("pageSize",10+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取商家列表===",s);

                Gson mGson = new Gson();
                ShopBean info = mGson.fromJson(s, ShopBean.class);
                if (info != null && info.status == 0) {
                    //获取到参数
                    shopList.addAll(info.data.object);

                    // Example: a page of 7 shops sets endPage to 1, and the next pull-up only
                    // shows a toast; a page of exactly 10 keeps endPage at 0, so another request
                    // is made and may return nothing.
                    if (info.data.object.size() < 10){
                        endPage = 1;
                    }else{
                        endPage = 0;
                    }

                    // The empty placeholder appears only when no shop has been loaded on any page.
                    if (shopList.size() <= 0){
                        ll_default.setVisibility(View.VISIBLE);
                    }else{
                        ll_default.setVisibility(View.GONE);
                    }

                    adapterSchool.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    private void initData() {
        // The order of these ids fixes each tab's index, and with it the tab's label and sort key.
        int[] tabReses = { R.id.carpool_tab0,R.id.carpool_tab1, R.id.carpool_tab2, R.id.carpool_tab3,};

        for (int i = 0; i < tabReses.length; i++) {
            mTabs[i] = SchoolActivity.this.findViewById(tabReses[i]);
            TextView txt = mTabs[i]
                    .findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);
            LinearLayout llBg = mTabs[i].findViewById(R.id.ll_bg);

            TabHolder tabHolder = new TabHolder();

            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;
            tabHolder.mLlBg = llBg;
            tabHolder.mTabTxt.setText(TAB_NAMES[i]);
            // The selected tab gets blue text, a grey background and a visible marker; the others
            // get black text on white with the marker hidden.
            if (i == mSelectedTab) {
                tabHolder.mTabTxt
                        .setTextColor(getResources().getColor(R.color.text_blue));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);
            } else {
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The holder is stored as the tag so that the click listener can get the tab index
            // from the view alone.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
    }
    // 排序标签点击监听器
    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TabHolder tabHolder = (TabHolder) view.getTag();
            int index = tabHolder.mIndex;
            onTabSelected(index);
        }
    }
    private void onTabSelected(int item) {
        TabHolder tabHolder = (TabHolder) mTabs[item].getTag();
        // Tapping the tab that is already selected does nothing, so no new request is made.
        if (tabHolder.mIndex != mSelectedTab) {
            tabHolder.mTabImg.setVisibility(View.VISIBLE);
            tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
            // mSelectedTab is updated only after the old tab is reset, because the reset lines use
            // the old index.
            mSelectedTab = tabHolder.mIndex;

            // The index maps to a sort key: 0 date, 1 distance, 2 popularity, 3 good.
            if (mSelectedTab == 0){
                orderBy="date";
            }else if (mSelectedTab == 1){
                orderBy="distance";
            }else if (mSelectedTab == 2){
                orderBy="popularity";
            }else if (mSelectedTab == 3){
                orderBy="good";
            }

            // Clearing the list and going back to page 1 keeps results from the old sort out of
            // the new list.
            shopList.clear();
            adapterSchool.notifyDataSetChanged();
            currentPage = 1;
            getShopPost();
        }
    }

    private class TabHolder {
        int mIndex;
        TextView mTabTxt;
        ImageView mTabImg;
        LinearLayout mLlBg;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                // Opens the category picker; its choice comes back in onActivityResult under
                // SLID_MODE.
                startActivityForResult(new Intent(this,SchoolSlidingActivity.class),SLID_MODE);

                break;

            case R.id.iv_search:
                startActivity(new Intent(this,SearchActivity.class));
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_activity:
                // Each tap flips the filter and its checkbox, then reloads from page 1.
                if (isActivity == 0){
                    isActivity = 1;
                    cbActivity.setChecked(true);
                    shopList.clear();
                    adapterSchool.notifyDataSetChanged();
                    currentPage = 1;
                    getShopPost();
                }else {
                    isActivity = 0;
                    cbActivity.setChecked(false);
                    shopList.clear();
                    adapterSchool.notifyDataSetChanged();
                    currentPage = 1;
                    getShopPost();

                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the picker is used; its data gives the new typeId and the name
        // for the title.
        if (requestCode == SLID_MODE && resultCode == RESULT_OK){
            typeId = data.getStringExtra("typeId");
            String name = data.getStringExtra("name");
            tv_title.setText("所有"+ name);

            shopList.clear();
            adapterSchool.notifyDataSetChanged();
            currentPage = 1;
            getShopPost();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down discards every loaded page and fetches page 1 again.
        currentPage = 1;
        shopList.clear();
        adapterSchool.notifyDataSetChanged();
        getShopPost();

        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: if page 2 returned 10 shops, endPage is 0, so currentPage becomes 3 and page 3
        // is requested.
        currentPage++;
        if (endPage == 1){
            showToast("已到最后一页");
            handler.post(runnable);
        }else{
            getShopPost();
            handler.post(runnable);
        }

    }

    @Override
    public void addListeners() {

        ivBack.setOnClickListener(this);

        ivRight.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        lvSchool.setOnRefreshListener(this);

        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one turns the list position into a shopList index, because the
                // pull-to-refresh list takes the first position for its header. Joining with ""
                // turns a null value into the text "null".
                startActivity(new Intent(SchoolActivity.this,MerchantActivity.class)
                .putExtra("teacherName",""+shopList.get(position-1).teacherName)
                .putExtra("id",""+shopList.get(position-1).id)
                .putExtra("typeId",""+typeId));
            }
        });

    }


}
