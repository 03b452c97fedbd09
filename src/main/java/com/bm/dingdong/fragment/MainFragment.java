/*
 * Drives the app's home screen: an advert banner, a vertical notification ticker, a grid of eight
 * shortcuts with unread badges, and summary rows for the latest leave note, homework and payment.
 * Each onResume reloads the token and login flag from the "user_info" preferences, requests the
 * banner and a Baidu location fix, and, only when the flag equals "true", requests the index
 * summary, the notification list and the unread counts. Each response is written into views from
 * its request callback. Most shortcuts check the same flag and open the login screen instead when
 * it is not "true". Between onStart and onStop a single-thread scheduler advances the ticker index
 * every three seconds and hands the page switch to imgHandler, while scrolling the page fades the
 * title bar in.
 */
package com.bm.dingdong.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.AdvertActivity;
import com.bm.dingdong.activity.HomeWorkActivity;
import com.bm.dingdong.activity.HomeWorkDetailActivity;
import com.bm.dingdong.activity.LeaveStripActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.MyClassActivity;
import com.bm.dingdong.activity.MyTeacherActivity;
import com.bm.dingdong.activity.NotificationActivity;
import com.bm.dingdong.activity.PaymentActivity;
import com.bm.dingdong.activity.SearchActivity;
import com.bm.dingdong.activity.SelectCityActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;
import com.bm.dingdong.activity.SignRecordActivity;
import com.bm.dingdong.bean.AdvertBean;
import com.bm.dingdong.bean.ClassesIndexBean;
import com.bm.dingdong.bean.InformListBean;
import com.bm.dingdong.bean.MyChidrenBean;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.views.ImageCycleView1;
import com.bm.dingdong.views.MyGridView;
import com.bm.dingdong.views.ObservableScrollView;
import com.bm.dingdong.views.verticalviewpager.PagerAdapter;
import com.bm.dingdong.views.verticalviewpager.VerticalViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener{

    // 定位
    private LocationClient mLocationClient;
    private MyGridView gridView;
    private ObservableScrollView observableScrollView;
    private LinearLayout layoutTitle;
    private TextView tvNotifiMore, tvAdress,tvTitleName;
    private List<ImageView> imageViews;
    // 九宫格数组
    private String[] nItems = new String[] { "签到记录", "作业", "请假条",
            "缴费", "我的老师", "我的班级", "同步课堂", "通讯录"};
    // 图片数组
    private int[] mPics = new int[] {
            R.mipmap.a3_1, R.mipmap.a3_2, R.mipmap.a3_3,
            R.mipmap.a3_4, R.mipmap.a3_6, R.mipmap.a3_7,
            R.mipmap.a3_8 , R.mipmap.a3_27};
    /**
     * Banner view; it is fed the image URL list together with mAdCycleViewListener, which loads
     * each image and handles clicks.
     */
    private ImageCycleView1 arl;
    /**
     * Image URLs rebuilt from mAdvertList in the same order, so a banner position indexes both
     * lists; onImageClick relies on that alignment.
     */
    private ArrayList<String> mImageUrl = new ArrayList<String>();
    private List<AdvertBean.DataBean.ObjectBean> mAdvertList = new ArrayList<>();
    private int headerHeight;
    /**
     * Last alpha written to the title bar background, kept between 0 and 240 by setTitleAlpha and
     * read back there to skip repeated updates.
     */
    private int titlebarAlpha = 0;
    /**
     * Both are reloaded from preferences on every onResume; a missing value becomes the empty
     * string, and every login check compares isLoding with the exact text "true".
     */
    private String token,isLoding;
    private String img;
    /**
     * These three lists come from the latest index response; only their first element is ever
     * shown or opened.
     */
    private List<ClassesIndexBean.DataBean.ObjectBean.PayBean> payList;
    private List<ClassesIndexBean.DataBean.ObjectBean.LeaveBean> leaveList;
    private List<ClassesIndexBean.DataBean.ObjectBean.WorkBean> workList;
    private LinearLayout llSign,llHomeWork,llLeave,llPayment,llSearch,llNotifi,llAddress,llCity;
    private TextView tvInformName,tvWorkName,tvWorkContent,tvLeaveName,
            tvLeaveContent,tvPayName,tvPayContent,tvPayPrice;
    /**
     * Last parsed index response; it stays null until getIndexPost succeeds, and the homework row
     * click does nothing while it is null.
     */
    private ClassesIndexBean info;
    /**
     * Destination code read by getChildrenMessage's callback once the request returns: "0" opens
     * the sign-in records screen and "6" the class screen.
     */
    private String start;

    /**
     * Pager that shows one notification title at a time; its pages are the TextViews in
     * listTextViews.
     */
    private VerticalViewPager vertical_vp;
    /**
     * One TextView per notification, in listNews order; the scroll task reads its size from the
     * scheduler thread.
     */
    private List<TextView> listTextViews;
    /**
     * Index of the ticker page to show next; it wraps modulo the number of pages and is not reset
     * when the list is rebuilt.
     */
    private int currentNews = 0;
    private List<InformListBean.Data.Object> listNews;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Created anew in every onStart and shut down in onStop, so at most one ticker task runs while
     * the fragment is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Each of these rows has a matching "null" placeholder below; getIndexPost shows exactly one
     * of the pair depending on whether its list is empty.
     */
    private LinearLayout lin_home_work,
            lin_leave,
            lin_payment,
            lin_sign;
    private TextView tv_home_work_null,
            tv_leave_null,
            tv_payment_null,
            tv_sign_null;
    private ImageView ivNotifiStatus;

    /**
     * Filled by getMessage; the first three drive the grid badges at positions 1 to 3, and a value
     * of 0 hides the badge.
     */
    private int workNoReadNum,leaveNoReadNum,
            nopayMoneyNum,informNoReadNum;//待审作业,未读请假条,待缴费用,未读通知
    /**
     * Badge for the unread notification count, shown only when that count is at least 1.
     */
    private TextView tv_number;

    /**
     * Inflated with a null parent, so layout attributes on the layout's root are not resolved
     * against the container.
     */
    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, null);
    }

    /**
     * Binds every view the fragment uses; each id must exist in fragment_main or later calls on
     * the field fail with a null reference.
     */
    @Override
    protected void findViews(View view) {
        arl = view.findViewById(R.id.home_arl);
        gridView = view.findViewById(R.id.home_grid_view);
        tvNotifiMore = view.findViewById(R.id.tv_notifi_more);
        llSign = view.findViewById(R.id.ll_sign);
        llHomeWork = view.findViewById(R.id.ll_home_work);
        llLeave = view.findViewById(R.id.ll_leave);
        llPayment = view.findViewById(R.id.ll_payment);
        llCity = view.findViewById(R.id.ll_city);
        observableScrollView = view.findViewById(R.id.scrollview);
        layoutTitle = view.findViewById(R.id.view_main_title);
        llAddress = view.findViewById(R.id.ll_address);
        llSearch = view.findViewById(R.id.ll_search);
        tvTitleName = view.findViewById(R.id.tv_title_name);
        tvAdress = view.findViewById(R.id.tv_adress);

        tvInformName = view.findViewById(R.id.tv_inform_name);
        tvWorkName = view.findViewById(R.id.tv_work_name);
        tvWorkContent = view.findViewById(R.id.tv_work_content);
        tvLeaveName = view.findViewById(R.id.tv_leave_name);
        tvLeaveContent = view.findViewById(R.id.tv_leave_content);
        tvPayName = view.findViewById(R.id.tv_pay_name);
        tvPayPrice = view.findViewById(R.id.tv_pay_price);
        tvPayContent = view.findViewById(R.id.tv_pay_content);
        vertical_vp = view.findViewById(R.id.vertical_vp);
        llNotifi = view.findViewById(R.id.ll_notifi);

        ivNotifiStatus = view.findViewById(R.id.iv_notifi_status);

        lin_home_work = view.findViewById(R.id.lin_home_work);
        lin_leave = view.findViewById(R.id.lin_leave);
        lin_payment = view.findViewById(R.id.lin_payment);
        lin_sign = view.findViewById(R.id.lin_sign);
        tv_sign_null = view.findViewById(R.id.tv_sign_null);
        tv_home_work_null = view.findViewById(R.id.tv_home_work_null);
        tv_payment_null = view.findViewById(R.id.tv_payment_null);
        tv_leave_null = view.findViewById(R.id.tv_leave_null);
        tv_number = view.findViewById(R.id.tv_number);
    }

    @Override
    protected void init() {
        // mutate() gives this background its own state, so changing its alpha does not change
        // other views that share the same drawable; starting at 0 makes the bar transparent over
        // the banner.
        layoutTitle.getBackground().mutate().setAlpha(0);
        setTitleColor();
        imageViews = new ArrayList<ImageView>();
        // Grid positions map to the entries of nItems and mPics by index, so reordering those
        // arrays also requires reordering these branches.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(position == 0){//签到记录

                    // Any value other than exactly "true", including the empty default, sends the
                    // user to the login screen and skips navigation.
                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    // Navigation waits for the children request; start tells its callback which
                    // screen to open.
                    start = "0";
                    getChildrenMessage();

                }else if(position == 1){//作业

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    startActivity(new Intent(getActivity(), HomeWorkActivity.class));

                }else if(position == 2){//请假条

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    startActivity(new Intent(getActivity(), LeaveStripActivity.class));

                }else if(position == 3){//缴费

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    startActivity(new Intent(getActivity(), PaymentActivity.class));

                }else if(position == 4){//我的老师

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    startActivity(new Intent(getActivity(), MyTeacherActivity.class));

                }else if(position == 5){//我的班级

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    // Code "6" makes getChildrenMessage open the class screen once the request
                    // succeeds.
                    start = "6";
                    getChildrenMessage();

                }else if(position == 6){//同步课堂
                    // Switches the host activity to its third tab instead of starting a screen;
                    // this branch has no login check and needs the host to be MainActivity,
                    // otherwise the cast throws ClassCastException.
                    MainActivity activity = (MainActivity)getActivity();
                    activity.setTabSelection(2);
                    activity.setCheck(activity.findViewById(R.id.rbtn_im));
                    activity.setTextColor(activity.findViewById(R.id.tv_im));

                }else if(position == 7){//通讯录

                    if(!isLoding.equals("true")){
                        toLodingIn();
                        return;
                    }

                    startActivity(new Intent(getActivity(), AddressBookActivity.class));

                }
            }
        });

        img = "http://203.0.113.10//100tree-platform_upload/temp/1469761251842_449596.jpg";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are re-read on every resume, so a login completed on another screen takes
        // effect when the user returns here.
        SharedPreferences share = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = share.getString("UserToken","");
        isLoding = share.getString("isLoding","");

        // Fresh lists on each resume; the ticker task reads listTextViews and skips while it is
        // empty, until getInformRoll refills it.
        listNews = new ArrayList<>();
        listTextViews = new ArrayList<>();
        getAdverList();
        // A new location client is created and started on every resume; onPause stops it.
        initBaiDu();
        // Logged-out users see only the banner, the location and the grid without badges; the
        // three personal requests need the token.
        if(isLoding.equals("true")){
            getIndexPost();
            getInformRoll();
            getMessage();
        }
        // The adapter is set before the counts request returns, so badges show the previous counts
        // until getMessage resets it.
        gridView.setAdapter(new MyAdapter());
    }

    /**
     * Posts the token and reads the four unread or pending counts from data.object of the reply,
     * then refreshes the grid badges and the notification badge.
     */
    private <T> void getMessage(){
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//member/findPersonDetail");
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(JsonUtil.isSuccess(s)){
                    Log.e("===11已读消息===",s);
                    // Integer.parseInt throws NumberFormatException if a field comes back as
                    // something other than integer text, which would skip the remaining updates.
                    workNoReadNum =  Integer.parseInt(JsonUtil.GetStringByLevel(s, "data", "object","workNoReadNum"));
                    leaveNoReadNum =  Integer.parseInt(JsonUtil.GetStringByLevel(s, "data", "object","leaveNoReadNum"));
                    nopayMoneyNum =  Integer.parseInt(JsonUtil.GetStringByLevel(s, "data", "object","nopayMoneyNum"));
                    informNoReadNum =  Integer.parseInt(JsonUtil.GetStringByLevel(s, "data", "object","informNoReadNum"));
                    // A new adapter forces getView to run again with the counts just parsed.
                    gridView.setAdapter(new MyAdapter());
                    // For example informNoReadNum 3 shows "3" on the badge, while 0 hides the
                    // badge entirely.
                    if(informNoReadNum >= 1){
                        tv_number.setVisibility(View.VISIBLE);
                        tv_number.setText(informNoReadNum+"");
                    }else{
                        tv_number.setVisibility(View.GONE);
                    }
                }else {
                    String msg = JsonUtil.GetStringByLevel(s, "msg");
                    // A reply without a message still produces a visible toast by falling back to
                    // "-".
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests the notification list with the token; on status 0 it replaces listNews and either
     * shows the "no new notifications" text or rebuilds the ticker pages. Network errors leave the
     * current ticker unchanged.
     */
    private void getInformRoll() {
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//other/informList");
        params.addParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===通知列表===",result);
                Gson gson = new Gson();
                // Gson maps the whole reply onto InformListBean; status 0 marks success.
                InformListBean info = gson.fromJson(result, InformListBean.class);
                if(info != null){
                    if (info.status == 0) {
                        listNews.clear();
                        // The list is cleared first so repeated responses do not append
                        // duplicates.
                        listNews.addAll(info.data.object);
                        if (listNews.size() == 0) {
                            tvInformName.setText("暂无新通知");
                            tvInformName.setVisibility(View.VISIBLE);
                            vertical_vp.setVisibility(View.GONE);
                        }else{
                            tvInformName.setVisibility(View.GONE);
                            vertical_vp.setVisibility(View.VISIBLE);
                            // 初始化滚动的新闻
                            initNews();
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

    /**
     * 初始化滚动的新闻
     */
    private void initNews() {
        // Pages are rebuilt from scratch; the old TextViews are dropped along with the previous
        // adapter.
        listTextViews.clear();
        if (listNews.size() > 0) {
            for (int i = 0; i < listNews.size(); i++) {
                TextView tv = new TextView(getActivity());
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(15);
                tv.setText(listNews.get(i).title);
                // The notification id is kept in the tag, but the click handler below opens the
                // notification list screen rather than a single notification.
                tv.setTag(listNews.get(i).id);
                listTextViews.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), NotificationActivity.class));
                    }
                });
            }
            // A new adapter is created over the rebuilt list so the pager's page count matches
            // listNews.
            myPagerAdapter = new MyPagerAdapter(getActivity(), listTextViews);
            vertical_vp.setAdapter(myPagerAdapter);
        }
    }

    /**
     * Fetches banner adverts for location 0; the token is attached only when logged in, so the
     * request also works for guests.
     */
    private void getAdverList(){
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//advertisement/getAdvertisement");
        if(isLoding.equals("true")){
            params.addParameter("token",token);
        }
        params.addParameter("location",0);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===轮播图===",result);
                Gson gson = new Gson();
                AdvertBean info = gson.fromJson(result, AdvertBean.class);
                if(info != null){
                    if (info.status == 0) {
                        // On status 0 the advert list and the URL list are replaced together,
                        // keeping their indexes aligned for onImageClick.
                        List<AdvertBean.DataBean.ObjectBean> list = info.data.object;
                        mAdvertList.clear();
                        mImageUrl.clear();
                        mAdvertList.addAll(list);
                        for(int i = 0; i < mAdvertList.size();i++){
                            mImageUrl.add(mAdvertList.get(i).img);
                        }

                        // The banner receives only URLs; clicks come back as positions into
                        // mAdvertList.
                        arl.setImageResources(mImageUrl, mAdCycleViewListener);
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

    /**
     * Fetches the home summary with the token and fills the leave, homework and payment rows from
     * the first entry of each list, showing a placeholder for every empty list.
     */
    private void getIndexPost(){
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//classes/getIndex");
        params.addParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===家校数据===",result);
                Gson gson = new Gson();
                info = gson.fromJson(result, ClassesIndexBean.class);
                if(info != null){
                    if (info.status == 0) {
                        leaveList = info.data.object.leave;
                        workList = info.data.object.work;
                        payList = info.data.object.pay;
                        if(leaveList.size() == 0){
                            lin_leave.setVisibility(View.GONE);
                            tv_leave_null.setVisibility(View.VISIBLE);
                        }else{
                            lin_leave.setVisibility(View.VISIBLE);
                            tvLeaveName.setText(leaveList.get(0).name);
                            // Leave status 0 means waiting for the teacher's approval, 1 confirmed
                            // and 2 revoked; any other value keeps whatever text the view already
                            // had.
                            if(leaveList.get(0).status == 0){
                                tvLeaveContent.setText("等待" + leaveList.get(0).teacherName + "老师审批");
                            }else if(leaveList.get(0).status == 1){
                                tvLeaveContent.setText(leaveList.get(0).teacherName + "老师已确认请假");
                            }else if(leaveList.get(0).status == 2){
                                tvLeaveContent.setText(leaveList.get(0).teacherName + "请假请求已撤销");
                            }
                            tv_leave_null.setVisibility(View.GONE);
                        }

                        if(workList.size() == 0){
                            lin_home_work.setVisibility(View.GONE);
                            tv_home_work_null.setVisibility(View.VISIBLE);
                        }else{
                            lin_home_work.setVisibility(View.VISIBLE);
                            tvWorkName.setText(workList.get(0).name);
                            tvWorkContent.setText(workList.get(0).introduction);
                            tv_home_work_null.setVisibility(View.GONE);
                        }

                        // The sign-in row is always switched to its placeholder; this response
                        // carries no sign-in data for it.
                        lin_sign.setVisibility(View.GONE);
                        tv_sign_null.setVisibility(View.VISIBLE);

                        if(payList.size() == 0){
                            lin_payment.setVisibility(View.GONE);
                            tv_payment_null.setVisibility(View.VISIBLE);
                        }else{
                            lin_payment.setVisibility(View.VISIBLE);
                            tvPayName.setText(payList.get(0).nickName);
                            // For example money 120 is displayed as "￥120" with no formatting of
                            // decimals.
                            tvPayPrice.setText("￥"+payList.get(0).money);
                            tvPayContent.setText(payList.get(0).content + "");
                            tv_payment_null.setVisibility(View.GONE);
                        }
                    }else if(info == null){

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

    /**
     * The notification row has its own listener with a login check; the other rows share onClick.
     */
    @Override
    protected void addListeners() {
        llNotifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isLoding.equals("true")){
                    toLodingIn();
                    return;
                }
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });
        llSign.setOnClickListener(this);
        llHomeWork.setOnClickListener(this);
        llLeave.setOnClickListener(this);
        llPayment.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llAddress.setOnClickListener(this);
    }

    /**
     * Handles the summary rows plus search and city selection; search and city selection open
     * without any login check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_sign://签到记录
                if(!isLoding.equals("true")){
                    toLodingIn();
                    return;
                }

                start = "0";
                getChildrenMessage();
                break;
            case R.id.ll_home_work://作业
                if(!isLoding.equals("true")){
                    toLodingIn();
                    return;
                }
                // Opens the detail of the first homework shown in the summary, passing its id and
                // name as strings; the click does nothing until the index response has loaded at
                // least one homework.
                if(info != null){
                    if(workList != null && workList.size() > 0){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HomeWorkDetailActivity.class);
                        intent.putExtra("id","" + workList.get(0).id);
                        intent.putExtra("name","" + workList.get(0).name);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_leave://请假条

                if(!isLoding.equals("true")){
                    toLodingIn();
                    return;
                }

                startActivity(new Intent(getActivity(), LeaveStripActivity.class));

                break;
            case R.id.ll_payment://缴费

                if(!isLoding.equals("true")){
                    toLodingIn();
                    return;
                }

                startActivity(new Intent(getActivity(), PaymentActivity.class));
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_address:
                // Opens city selection; a city chosen there is stored as "selectCity", which the
                // location listener then shows instead of the located district.
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
                break;
        }
    }

    @Override
    public void onStart() {
        // 显示后每三秒钟滚动一次通知
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollVerticalTask(),
                3, 3, TimeUnit.SECONDS);

        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops further scroll runs; the executor cannot be restarted, which is why onStart builds
        // a new one.
        scheduledExecutorService.shutdown();

        super.onStop();
    }

    /**
     * Grid adapter over the eight labels and icons; it reads the unread counts from the fragment
     * each time a cell is built.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nItems.length;
        }

        @Override
        public Object getItem(int position) {
            return nItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every call, so each adapter reset picks up the current
            // counts.
            View view = View.inflate(getActivity(),
                    R.layout.home_grid_item, null);
            TextView textViewgvtv = view
                    .findViewById(R.id.home_grid_item_tv);
            ImageView imageViewgvtv = view
                    .findViewById(R.id.home_grid_item_img);
            TextView tv_status = view
                    .findViewById(R.id.tv_status);
            textViewgvtv.setText(nItems[position]);
            imageViewgvtv.setImageResource(mPics[position]);
            // The badge is hidden first and shown only for homework, leave or payment with a
            // non-zero count; for example workNoReadNum 2 shows "2" on position 1.
            tv_status.setVisibility(View.GONE);
            if(position == 1 && workNoReadNum != 0){
                tv_status.setText(""+workNoReadNum);
                tv_status.setVisibility(View.VISIBLE);
            }else if(position == 2 && leaveNoReadNum != 0){
                tv_status.setText(""+leaveNoReadNum);
                tv_status.setVisibility(View.VISIBLE);
            }else if(position == 3 && nopayMoneyNum != 0){
                tv_status.setText(""+nopayMoneyNum);
                tv_status.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * 轮播图点击
     */
    private ImageCycleView1.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView1.ImageCycleViewListener() {
        // Loads banner images through the shared image loader with the options the App instance
        // provides.
        @Override
        public void displayImage(String str, ImageView img) {
            ImageLoader.getInstance().displayImage(str,img, App.instance.getOptions());
        }

        // Reports the click for logged-in users, then routes by advert type; the report is sent
        // before the link check, so adverts without a link are still counted.
        @Override
        public void onImageClick(int position, View imageView) {
            if(isLoding.equals("true")){
                reportAdClick(mAdvertList.get(position).id+"");
            }
            int type = mAdvertList.get(position).type;
            String link = mAdvertList.get(position).link;
            if(link == null || "".equals(link)){
                return;
            }
            // Type 0 is a web link opened in AdvertActivity only when the link contains "http";
            // type 1 treats the link as a service id, and type 2 as an activity message id. Other
            // types do nothing.
            if(type == 0){
                if(link.contains("http")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AdvertActivity.class);
                    intent.putExtra("url",link);
                    intent.putExtra("name",""+mAdvertList.get(position).title);
                    startActivity(intent);
                }
            }else if(type == 1){
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceDetailActivity.class);
                // For example type 1 with link "42" opens ServiceDetailActivity with id "42" and
                // the advert's title as its name.
                intent.putExtra("id",""+mAdvertList.get(position).link);
                intent.putExtra("name",""+mAdvertList.get(position).title);
                startActivity(intent);
            }else if(type == 2){
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityDetailActivity.class);
                intent.putExtra("messageId",""+mAdvertList.get(position).link);
                startActivity(intent);
            }
        }
    };

    /**
     * 监听标题栏颜色变化
     */
    private void setTitleColor() {
        // The vertical scroll offset is passed straight through as the title bar alpha.
        observableScrollView
                .setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(
                            ObservableScrollView scrollView, int x, int y,
                            int oldx, int oldy) {
                        setTitleAlpha(y);
                    }
                });
    }

    /**
     * Maps a scroll offset to the title bar alpha, clamped to 0..240, and stores it in
     * titlebarAlpha. Calls are skipped when the offset is negative and the bar is already 0, or
     * above 220 and already 240; so after reaching 240, offsets 221 to 240 leave it at 240.
     */
    public void setTitleAlpha(final int alpha) {
        if (alpha >= 0 || titlebarAlpha != 0) {
            if (alpha <= 220 || titlebarAlpha != 240) {
                // The update is posted to a Handler bound to the calling thread's looper, so it
                // runs after the current scroll callback finishes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // For example offset 300 gives 240, -10 gives 0 and 150 gives 150.
                        if (alpha > 240) {
                            layoutTitle.getBackground().mutate()
                                    .setAlpha(240);
                            titlebarAlpha = 240;
                        } else if(alpha < 0){
                            layoutTitle.getBackground().mutate().setAlpha(0);
                            titlebarAlpha = 0;
                        }else {
                            layoutTitle.getBackground().mutate()
                                    .setAlpha(alpha);
                            titlebarAlpha = alpha;
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化百度定位
     */
    private void initBaiDu(){
        // The listener is registered before start so the first location result reaches it.
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * 设置定位配置
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setPriority(2); // 设置定位模式
        option.setPriority(1);
        option.disableCache(true); // 禁止启用缓存定位

        // Options take effect because initBaiDu applies them before calling start.
        mLocationClient.setLocOption(option);
    }

    /**
     * One listener instance is shared by every location client created on resume.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results without a city are ignored, but the client is still stopped below.
            if (location.getCity() != null) {

                String locationCity = location.getDistrict();
                // Stored address is province, city and district joined with no separator, while
                // locationCity holds only the district.
                String adress = location.getProvince() + location.getCity()
                        + location.getDistrict();
                String Latitude = location.getLatitude() + "";
                String Longitude = location.getLongitude() + "";

                SharedPreferences share = getActivity().getSharedPreferences("user_info",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                String selectCity = share.getString("selectCity","");
                editor.putString("adress", adress);
                editor.putString("locationCity", locationCity);
                editor.putString("Latitude", Latitude);
                editor.putString("Longitude", Longitude);
                // commit writes synchronously, so other screens reading these keys afterwards see
                // the new location.
                editor.commit();

                // A city the user chose takes precedence over the located district in the header.
                if(selectCity.equals("")){
                    tvAdress.setText(""+locationCity);
                }else{
                    tvAdress.setText(""+selectCity);
                }
            }

            // Stops after the first result, so each resume yields at most one location update.
            mLocationClient.stop();
        }
    }

    /**
     * Shared redirect used by every login check in this fragment.
     */
    private void toLodingIn(){
        startActivity(new Intent(getActivity(), LodingInActivity.class));
    }

    /**
     * Posts the clicked advert's id with the token to the advert click endpoint; the user is not
     * told whether it succeeded.
     */
    private <T> void reportAdClick(String id){
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//advertisement/clickAdsUser");
        params.addBodyParameter("id", id);
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(new String(s));
                    if(object.optString("status").equals("0")){

                    }else{

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 每3秒滚动一次通知.
     */
    private class ScrollVerticalTask implements Runnable {
        @Override
        public void run() {
            // Locks on the pager object while reading the list size and advancing currentNews on
            // the scheduler thread.
            synchronized (vertical_vp) {
                System.out.println("currentItem: " + currentNews);
                // 没有通知时跳过，避免除零导致定时任务终止
                if (listTextViews == null || listTextViews.size() == 0) {
                    return;
                }
                // Wraps around the pages; for example with three notifications, index 2 advances
                // to 0.
                currentNews = (currentNews + 1) % listTextViews.size();
                // The page change must happen on the main thread, so the task only sends message 1
                // to imgHandler.
                imgHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 切换当前显示的通知.
     */
    private Handler imgHandler = new Handler() {
        // Created as a field initializer, so it handles messages on the looper of the thread that
        // built the fragment; message 1 moves the ticker to currentNews.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    vertical_vp.setCurrentItem(currentNews);// 切换当前显示的通知
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start in onResume so no fixes are requested while the fragment is paused.
        mLocationClient.stop();
    }

    /**
     * Uses the prepared TextViews themselves as pages: instantiateItem adds the view at a position
     * and returns it, and destroyItem removes it again.
     */
    public class MyPagerAdapter extends PagerAdapter{

        private Context context;
        private List<TextView> views;

        public MyPagerAdapter(Context context, List<TextView> newsBeans){
            this.context = context;
            this.views = newsBeans;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((VerticalViewPager)container).removeView( views.get(position));
        }
        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Page count follows the list passed in, which is listTextViews at the time the
            // adapter was built.
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((VerticalViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity because instantiateItem returns the view itself as the page
            // key.
            return view==object;
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the ticker starts from the pager's default page after
            // recreation.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }

    /**
     * Posts the token read straight from preferences, parses the children in data.object, and on
     * success opens the screen selected by start. Whether or not any children come back, the same
     * screen opens, so the request mostly acts as a check of the token before navigating.
     */
    private <T> void getChildrenMessage(){
        SharedPreferences share = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.campus.example/dingdong-app//student/getStudents");
        params.addBodyParameter("token", share.getString("UserToken", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(JsonUtil.isSuccess(s)){
                    List<MyChidrenBean> listBean;
                    listBean = JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(s, "data", "object"),MyChidrenBean.class);

                    if(listBean.size() == 0){
                        if("0".equals(start)){
                            startActivity(new Intent(getActivity(),SignRecordActivity.class));
                        }else if("6".equals(start)){
                            startActivity(new Intent(getActivity(),MyClassActivity.class));
                        }
                    }else{
                        if("0".equals(start)){
                            startActivity(new Intent(getActivity(),SignRecordActivity.class));
                        }else if("6".equals(start)){
                            startActivity(new Intent(getActivity(),MyClassActivity.class));
                        }
                    }
                }else {
                    // A failed reply shows the server's message, falling back to "-" when it is
                    // empty.
                    String msg = JsonUtil.GetStringByLevel(s, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                    showToast(msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
