/*
 * Builds a discovery screen from three server lists: an advert carousel, a grid of category
 * buttons held in a single-page ViewPager, and a list of recommended items. Each time the fragment
 * resumes or is shown again, it reads the login token, the login flag and the city from the
 * "user_info" preferences and then posts all three requests. Each callback replaces shared lists
 * in place and refreshes the matching view, and the click listeners later read those same lists.
 * The grid always starts with two fixed entries followed by the server shop types, so grid
 * positions map to shop types at an offset of two. Scrolling the page fades in the title bar
 * background.
 */
package com.bm.dingdong.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityActivity;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.AdvertActivity;
import com.bm.dingdong.activity.GeneralUtilityToolActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.SchoolActivity;
import com.bm.dingdong.activity.SearchActivity;
import com.bm.dingdong.activity.SelectCityActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;
import com.bm.dingdong.bean.ActiviteListBean;
import com.bm.dingdong.bean.AdvertBean;
import com.bm.dingdong.bean.RecommendBean;
import com.bm.dingdong.bean.ShopTypeBean;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.ViewHolder;
import com.bm.dingdong.views.ImageCycleView1;
import com.bm.dingdong.views.MyGridView;
import com.bm.dingdong.views.MyListView;
import com.bm.dingdong.views.ObservableScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IMFragment extends BaseFragment implements View.OnClickListener {
    private String[] nItems = {"活动", "实用工具"};// 固定按钮名称
    /**
     * Grid labels shown by MyAdapter; empty until getShopTypePost replaces it with two fixed
     * labels followed by the server type names.
     */
    private ArrayList<String> nItemList = new ArrayList<>();// 按钮名称列表

    private LinearLayout mNumLayout;// 页数指示器
    private Button mPreSelectedBt;// 页数指示器标签
    private ViewPager mViewPager;// 显示子页面的viewPager
    private ArrayList<View> pageview;// 每页显示的实际页面列表

    /**
     * Server icon URLs for the shop types only, so the icon for grid position p is at index p - 2.
     */
    private ArrayList<String> mPicsList = new ArrayList<>();// 按钮信息显示图片地址
    /**
     * Local icons; grid positions 0 and 1 take theirs from the first two entries.
     */
    private int[] mPics = {R.mipmap.a5_h, R.mipmap.a5_j,
            R.mipmap.a5_i, R.mipmap.a5_k, R.mipmap.a5_m, R.mipmap.a5_m, R.mipmap.a5_m};

    private ObservableScrollView observableScrollView;
    private ObservableScrollView scrollView;

    private LinearLayout llAddress;
    private LinearLayout llSearch;
    private TextView tvAdress;
    private MyListView activite_list;

    private LinearLayout layoutTitle;
    private TextView tvTitleName;
    private View topView;
    private int headerHeight;

    private List<ActiviteListBean.Data.Object> activiteItems;
    private ActiviteAdapter adapter;

    private MyGridView gridView;
    private MyGridView gvFind;
    private ImageCycleView1 arl;
    private String token;
    private ImageView iv1;
    private ImageView iv2;
    private List<ImageView> imageViews;
    private String isLoding;
    private String area;


    // 轮播图片URL地址
    private ArrayList<String> mImageUrl = new ArrayList<String>();
    /**
     * Kept index-aligned with mImageUrl, so a carousel click position can be used directly as an
     * index here.
     */
    private List<AdvertBean.DataBean.ObjectBean> mAdvertList = new ArrayList<>();
    private LinearLayout llayout_main_head;
    private LinearLayout li_im;
    /**
     * Stays null until the first successful shop type response; the grid click listener indexes it
     * for positions 2 and up.
     */
    private List<ShopTypeBean.DataBean.ObjectBean> shopTypeList;
    private RecommendBean.DataBean.ObjectBean activityData;
    private RecommendBean.DataBean.ObjectBean shopData;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_im, null);
    }

    @Override
    protected void findViews(View view) {
        arl = view.findViewById(R.id.home_arl);
        mViewPager = view.findViewById(R.id.vp_viewpager);
        mNumLayout = view.findViewById(R.id.ll_pager_num);
        observableScrollView = view.findViewById(R.id.scrollview);
        llAddress = view.findViewById(R.id.ll_address);
        llSearch = view.findViewById(R.id.ll_search);
        tvAdress = view.findViewById(R.id.tv_adress);
        layoutTitle = view.findViewById(R.id.view_main_title);
        tvTitleName = view.findViewById(R.id.tv_title_name);
        activite_list = view.findViewById(R.id.activite_list);
        li_im = view.findViewById(R.id.li_im);
    }

    @Override
    protected void init() {
        tvTitleName.setText("发现");
        imageViews = new ArrayList<>();
        // The title background starts fully transparent; mutate() keeps the alpha change from
        // spreading to other users of the same drawable resource.
        layoutTitle.getBackground().mutate().setAlpha(0);
        activiteItems = new ArrayList<ActiviteListBean.Data.Object>();
        // The cast holds because the previous line assigns an ArrayList. The adapter keeps this
        // same list object, so getRecommend can clear and refill it and then just notify the
        // adapter.
        adapter = new ActiviteAdapter(getActivity(), (ArrayList<ActiviteListBean.Data.Object>) activiteItems);
        activite_list.setAdapter(adapter);
        setTitleColor();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "onHiddenChanged");
        // Only reloads when the fragment becomes visible; hiding it triggers nothing.
        if (!hidden) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", getActivity().MODE_PRIVATE);
            token = sharedPreferences.getString("UserToken", "");
            isLoding = sharedPreferences.getString("isLoding", "");
            String selectCity = sharedPreferences.getString("selectCity", "");
            String locationCity = sharedPreferences.getString("locationCity", "");
            // An empty chosen city falls back to the located city, and the result becomes area,
            // which getRecommend sends. It must therefore be set before that request is made.
            if (selectCity.equals("")) {
                tvAdress.setText(locationCity);
                area = locationCity;
            } else {
                tvAdress.setText(selectCity);
                area = selectCity;
            }

            // Unlike onResume, the advert request here is made only when the login flag is the
            // string "true".
            if (isLoding.equals("true")) {
                getAdverList();
            }
            getShopTypePost();
            getRecommend();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the preference reads from onHiddenChanged, because a resume does not pass
        // through that callback.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", getActivity().MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        isLoding = sharedPreferences.getString("isLoding", "");
        String selectCity = sharedPreferences.getString("selectCity", "");
        String locationCity = sharedPreferences.getString("locationCity", "");
        if (selectCity.equals("")) {
            tvAdress.setText(locationCity);
            area = locationCity;
        } else {
            tvAdress.setText(selectCity);
            area = selectCity;
        }
        // Runs whether or not the user is logged in; getAdverList adds the token only for a
        // logged-in user.
        getAdverList();
        getShopTypePost();
        getRecommend();
    }

    // 获取广告轮播图
    private void getAdverList() {
        RequestParams params = new RequestParams("https://service.example/dingdong-app//advertisement/getAdvertisement");
        // The token is sent only when the login flag is "true", so a guest still receives adverts.
        if (isLoding.equals("true")) {
            params.addParameter("token", token);
        }
        params.addParameter("location", 1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===发现轮播图===", result);
                Gson gson = new Gson();
                AdvertBean info = gson.fromJson(result, AdvertBean.class);
                if (info != null) {
                    if (info.status == 0) {
                        // Both lists are cleared and refilled together, which keeps mImageUrl[i]
                        // as the image of mAdvertList[i].
                        List<AdvertBean.DataBean.ObjectBean> list = info.data.object;

                        mAdvertList.clear();
                        mImageUrl.clear();

                        mAdvertList.addAll(list);

                        for (int i = 0; i < mAdvertList.size(); i++) {
                            mImageUrl.add(mAdvertList.get(i).img);
                        }

                        // The carousel gets the listener along with the URLs, so a click position
                        // refers to the list that was just rebuilt.
                        arl.setImageResources(mImageUrl, mAdCycleViewListener);

                        Log.e("======mAdvertList===", mAdvertList.size() + "");

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 图片轮播点击监听
    private ImageCycleView1.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView1.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            // The click report sends the token, so it is made only when logged in. It runs before
            // the link check, so clicks on adverts without a link are still reported.
            if (isLoding.equals("true")) {
                reportAdClick(mAdvertList.get(position).id + "");
            }

            int type = mAdvertList.get(position).type;
            String link = mAdvertList.get(position).link;

            if (link == null || "".equals(link)) {
                return;
            }
            // Type 0 opens any link that contains "http", which includes "https", in
            // AdvertActivity; other links do nothing. Type 1 passes the link as a service id, and
            // type 2 passes it as a message id. Any other type is ignored.
            if (type == 0) {//网页跳转
                if (link.contains("https") || link.contains("http")) {//网页
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AdvertActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            } else if (type == 1) {//类型代码跳转（商品详情）
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceDetailActivity.class);
                intent.putExtra("id", "" + link);
                intent.putExtra("name", "" + mAdvertList.get(position).title);
                startActivity(intent);

            } else if (type == 2) {//消息
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityDetailActivity.class);
                intent.putExtra("messageId", "" + mAdvertList.get(position).link);
                startActivity(intent);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Images load through the shared ImageLoader using the display options held by the App
            // instance.
            ImageLoader.getInstance().displayImage(imageURL, imageView, App.instance.getOptions());
        }
    };


    // 获取商家类型列表
    private void getShopTypePost() {
        RequestParams params = new RequestParams("https://service.example/dingdong-app//shop/getShopType");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===商家类型列表===", result);
                Gson gson = new Gson();
                ShopTypeBean info = gson.fromJson(result, ShopTypeBean.class);
                if (info != null) {
                    if (info.status == 0) {
                        // New lists are created rather than cleared. That is enough because
                        // MyAdapter reads the fields on every call and initData builds a fresh
                        // adapter. Example: 3 shop types give 5 labels and 3 icons, so grid
                        // position 4 loads icon index 2.
                        shopTypeList = info.data.object;
                        nItemList = new ArrayList<>();
                        mPicsList = new ArrayList<>();
                        nItemList.add("活动");
                        nItemList.add("实用工具");
                        for (int i = 0; i < shopTypeList.size(); i++) {
                            nItemList.add(shopTypeList.get(i).name);
                            mPicsList.add(shopTypeList.get(i).img);
                        }
                        // Rebuilds the pager only after both lists are complete, since the grid
                        // adapter reads them as soon as it is attached.
                        initData();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 获取推荐列表
    private void getRecommend() {
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/getRecommend");
        // area comes from the preference reads done just before this call; a null or empty city is
        // sent as it is.
        params.addParameter("area", area);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===getRecommend===", result);

                Gson gson = new Gson();
                ActiviteListBean info = gson.fromJson(result, ActiviteListBean.class);

                if (info != null) {
                    if (info.status == 0) {
                        activiteItems.clear();
                        activiteItems.addAll(info.data.object);
                        adapter.notifyDataSetChanged();
                        // An empty result shows the li_im placeholder, and any items hide it
                        // again.
                        if (activiteItems.size() <= 0) {
                            li_im.setVisibility(View.VISIBLE);
                        } else {
                            li_im.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 跳转至登录页面
    private void toLodingIn() {
        startActivity(new Intent(getActivity(), LodingInActivity.class));
    }

    /**
     * Builds the pager pages and their page-indicator dots from scratch. It runs after every
     * successful shop type response.
     */
    private void initData() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        pageview = new ArrayList<>();

        // Removing the old dots first stops repeated responses from adding extra indicators.
        mNumLayout.removeAllViews();

        // 为每一页滚动内容填充内容，并加入pageview列表中
        int i;
        // The loop bound is 1, so exactly one page is built, holding the whole category grid.
        for (i = 0; i < 1; i++) {
            View view = inflater.inflate(R.layout.item_find, null);
            MyGridView gv_find = view.findViewById(R.id.gv_find);
            gv_find.setAdapter(new MyAdapter());
            gv_find.setOnItemClickListener(onItemClickListener);
            pageview.add(view);
        }

        // The grey dot bitmap is decoded only to size each indicator button to the dot image, with
        // 10 px spacing on the right.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.dot_grey);
        for (i = 0; i < 1; i++) {
            Button bt = new Button(getActivity());
            bt.setLayoutParams(new ViewGroup.LayoutParams(bitmap.getWidth(),
                    bitmap.getHeight()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    bitmap.getWidth(), bitmap.getHeight());
            params.setMargins(0, 0, 10, 0);
            bt.setLayoutParams(params);
            bt.setBackgroundResource(R.mipmap.dot_grey);
            mNumLayout.addView(bt);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 恢复上一个按钮
                if (mPreSelectedBt != null)
                    mPreSelectedBt.setBackgroundResource(R.mipmap.dot_grey);

                // 选中当前的页面按钮
                Button currentBt = (Button) mNumLayout.getChildAt(arg0);
                // arg0 is the index of the leftmost visible page, so the dot at that index turns
                // blue and the previously selected dot turns grey.
                currentBt.setBackgroundResource(R.mipmap.dot_blue);

                // 记录上一次选中的按钮
                mPreSelectedBt = currentBt;
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });

        // The adapter is attached last because its getCount reads pageview, which is filled above.
        mViewPager.setAdapter(mPagerAdapter); // 设置填充ViewPager页面的适配器
    }


    @Override
    protected void addListeners() {
        llSearch.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        activite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // objectType is turned into a string before comparing, so "0" opens the message
                // detail and "1" opens the merchant page. Any other type does nothing.
                if ("0".equals("" + activiteItems.get(position).objectType)) {//消息详情
                    if (activiteItems.get(position) != null) {
                        startActivity(new Intent(getActivity(), ActivityDetailActivity.class).putExtra("messageId", "" + activiteItems.get(position).objectId));
                    }
                } else if ("1".equals("" + activiteItems.get(position).objectType)) {//商家
                    if (activiteItems.get(position) != null) {
                        startActivity(new Intent(getActivity(), MerchantActivity.class).putExtra("id", "" + activiteItems.get(position).objectId));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_address:
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The last alpha applied to the title background, always within 0 to 240. setTitleAlpha reads
     * it to skip posts that would change nothing.
     */
    private int titlebarAlpha = 0;

    private void setTitleColor() {
        observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                setTitleAlpha(y);
            }
        });
    }

    // 根据滚动距离设置标题栏背景透明度，范围 0-240
    public void setTitleAlpha(final int alpha) {
        // Skips the post only when the title is already at an end and the scroll keeps pushing
        // past it. Example: y=300 while at 240 is skipped, y=230 while at 240 posts and sets 230,
        // and y=-5 while at 0 is skipped.
        if ((alpha >= 0 || titlebarAlpha != 0) && (alpha <= 220 || titlebarAlpha != 240)) {
            // The Handler is bound to the looper of the calling thread, so the alpha change runs
            // as a later message on that thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The scroll offset in pixels is used directly as the alpha, clamped to
                    // 0..240. Example: y=100 gives alpha 100, and y=500 gives 240.
                    if (alpha > 240) {
                        layoutTitle.getBackground().mutate().setAlpha(240);
                        titlebarAlpha = 240;
                    } else if (alpha < 0) {
                        layoutTitle.getBackground().mutate().setAlpha(0);
                        titlebarAlpha = 0;
                    } else {
                        layoutTitle.getBackground().mutate().setAlpha(alpha);
                        titlebarAlpha = alpha;
                    }
                }
            });
        }
    }

    private <T> void reportAdClick(String id) {
        // Sends the advert id and the token as body parameters. A body that is not valid JSON only
        // prints a stack trace.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//advertisement/clickAdsUser");
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultData) {
                try {
                    JSONObject json = new JSONObject(new String(resultData));
                    json.optString("status").equals("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each page view is built once in initData and then added and removed by position. The view
     * itself is returned as the page key, so isViewFromObject compares identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        // 获取当前窗体界面数
        @Override
        public int getCount() {
            return pageview.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageview.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageview.get(position));
            return pageview.get(position);
        }
    };

    /**
     * Position 0 opens activities. Position 1 opens the utility tools, or the login screen if the
     * flag is not "true". Positions 2 to 6 open SchoolActivity with shopTypeList[position - 2];
     * for example, position 3 uses shopTypeList[1]. Positions 7 and above fall to default and do
     * nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), ActivityActivity.class));
                    break;
                case 1:
                    if (!isLoding.equals("true")) {
                        toLodingIn();
                    } else {
                        startActivity(new Intent(getActivity(), GeneralUtilityToolActivity.class));
                    }
                    break;

                case 2:
                    startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("typeId", "" + shopTypeList.get(position - 2).id).putExtra("name", shopTypeList.get(position - 2).name));
                    break;

                case 3:
                    startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("typeId", "" + shopTypeList.get(position - 2).id).putExtra("name", shopTypeList.get(position - 2).name));
                    break;

                case 4:
                    startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("typeId", "" + shopTypeList.get(position - 2).id).putExtra("name", shopTypeList.get(position - 2).name));
                    break;

                case 5:
                    startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("typeId", "" + shopTypeList.get(position - 2).id).putExtra("name", shopTypeList.get(position - 2).name));
                    break;

                case 6:
                    startActivity(new Intent(getActivity(), SchoolActivity.class).putExtra("typeId", "" + shopTypeList.get(position - 2).id).putExtra("name", shopTypeList.get(position - 2).name));
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Renders recommendation rows from the fragment's activiteItems list, which it shares by
     * reference. The fragment's own click listener reads that list directly instead of calling
     * getItem or getItemId.
     */
    public class ActiviteAdapter extends BaseAdapter {
        private List<ActiviteListBean.Data.Object> list;
        private Context context;

        public ActiviteAdapter(Context _context, ArrayList<ActiviteListBean.Data.Object> _list) {
            context = _context;
            list = _list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ActiviteListBean.Data.Object hero = list.get(position);
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_activite_list, null);
            ImageView im_activite = ViewHolder.get(view, R.id.im_activite);

            View vi_view = ViewHolder.get(view, R.id.vi_view);

            // The image loads asynchronously, showing default_icon1 while loading and also if the
            // load fails.
            PicassoFactory.createPicasso(context).load(hero.img)
                    .placeholder(R.mipmap.default_icon1)
                    .error(R.mipmap.default_icon1)
                    .into(im_activite);

            // The divider is hidden only on the last row, for example position 4 when there are 5
            // items.
            if (list.size() == position + 1) {
                vi_view.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Grid adapter for the category buttons. It reads nItemList and mPicsList fresh on every call,
     * so each rebuild in getShopTypePost shows up once initData attaches a new instance.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return nItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View convertView = View.inflate(getActivity(), R.layout.home_grid_item, null);
            TextView textViewgvtv = convertView.findViewById(R.id.home_grid_item_tv);
            ImageView imageViewgvtv = convertView.findViewById(R.id.home_grid_item_img);
            textViewgvtv.setText(nItemList.get(position));
            // The first two positions are the fixed entries with local icons. Later positions load
            // from mPicsList at position - 2, showing a5_i while loading.
            if (position == 0) {
                imageViewgvtv.setImageResource(mPics[0]);
            } else if (position == 1) {
                imageViewgvtv.setImageResource(mPics[1]);
            } else {
                PicassoFactory.createPicasso(getActivity()).load(mPicsList.get(position - 2))
                        .placeholder(R.mipmap.a5_i)
                        .into(imageViewgvtv);
            }

            return convertView;
        }
    }
}
