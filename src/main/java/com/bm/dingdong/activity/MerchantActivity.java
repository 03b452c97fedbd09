/*
 * Shows one shop's detail page. It reads the shop id from the launching intent and the login flag,
 * token, nickname and saved coordinates from the "user_info" preferences, then fires three
 * independent xUtils POST requests: the shop details, the shop's first three services, and up to
 * ten nearby shops ordered by distance. Each response is parsed with Gson and bound to views only
 * when its status is 0, and failures leave the views as they are. merchantData stays null until
 * the details request succeeds, so handlers that need it return early before then. Collecting,
 * uncollecting and messaging require the stored login flag, and sharing first registers the shop
 * on the server and then puts the returned id into clipboard text.
 */
package com.bm.dingdong.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.GoodsAdapter;
import com.bm.dingdong.adapter.SchoolAdapter;
import com.bm.dingdong.bean.MerchantBean;
import com.bm.dingdong.bean.ServiceBean;
import com.bm.dingdong.bean.SetShareBean;
import com.bm.dingdong.bean.ShopBean;
import com.bm.dingdong.dialog.ShareDialod;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MyListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the click listener itself so the fixed-id views registered in addListeners share one
 * switch in onClick; list rows and text links get their own anonymous listeners.
 */
public class MerchantActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;//返回
    /**
     * Sized to the status bar height in init on API levels above 18, so content starts below the
     * status bar.
     */
    private View topView;//沉浸式高度填充
    private TextView tv_title0;
    private ImageView ivCompany;//公司 1
    private ImageView ivLogo;//logo
    private TextView tvTeacherName;//老师ming
    private TextView tvInfo;//详细资料
    private TextView tv_sever;//服务信息
    private MyListView lvGoods;//相关商品
    private MyListView lvNear;//附近学校
    private LinearLayout llService;//服务项目
    private LinearLayout llAppraise;//评价
    private LinearLayout llCollect;//收藏
    private ImageView ivCollect;//收藏
    private ImageView ivShare;//分享
    private ImageView im_send_messge;//发消息
    private ImageView im_phone;//打电话
    private ImageView iv_img;//活动图片
    private TextView tv_address;//地址
    private RatingBar rb_score;//星星
    private TextView tv_score;//评分
    private LinearLayout llComment;//评论
    private ImageView iv_comment;//评论
    private TextView tv_comment;//评论数
    private TextView tv_comment_name;
    private TextView tv_comment_date;
    private TextView tv_comment_info;
    private RatingBar rb_comment_avg;

    private SchoolAdapter adapterSchool;
    private String typeId;
    /**
     * Empty-state view, shown only when the services request returns zero items.
     */
    private LinearLayout ll_default;
    private GoodsAdapter adapterGoods;
    /**
     * Shop id from the launching intent's "id" extra; sent with the details, services, collection
     * and share requests and forwarded to the appraisal and all-services screens.
     */
    private String id;
    /**
     * Rows behind lvGoods; row clicks index it by position, so it must be the same list the
     * adapter was built from.
     */
    private List<ServiceBean.DataBean.ObjectBean> serviceList;
    private List<ShopBean.DataBean.ObjectBean> nearShopList;
    /**
     * Null until getPost succeeds; handlers that read it check for null first, and showShare runs
     * only from setShare, which is itself reached behind that check.
     */
    private MerchantBean.DataBean.ObjectBean merchantData;
    /**
     * Login flag from preferences; only the exact string "true" counts as logged in. It is
     * refreshed in onResume.
     */
    private String isLoding;
    /**
     * User token sent with the details and collection requests; an empty string when absent from
     * preferences.
     */
    private String token;
    private String nickName;
    /**
     * Latitude and Longitude are the strings saved in preferences, passed as they are to the
     * nearby-shops request.
     */
    private String Latitude;
    private String Longitude;
    private int collectStatus;
    private String teacherName;

    @Override
    public int inflateContentView() {
        return R.layout.activity_merchant;
    }

    @Override
    public void findViews() {
        // The progress dialog opens before the views are found; the timed thread in init closes
        // it, not any of the requests.
        mDialogHelper.startProgressDialog();
        ivBack = findViewById(R.id.iv_back);
        topView = findViewById(R.id.topView);
        tv_title0 = findViewById(R.id.tv_title0);
        ivCompany = findViewById(R.id.iv_company);
        ivLogo = findViewById(R.id.iv_logo);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvInfo = findViewById(R.id.tv_info);
        tv_sever = findViewById(R.id.tv_sever);
        lvGoods = findViewById(R.id.lv_goods);
        lvNear = findViewById(R.id.lv_near);
        llService = findViewById(R.id.ll_service);
        llAppraise = findViewById(R.id.ll_appraise);
        llCollect = findViewById(R.id.ll_collect);
        ivCollect = findViewById(R.id.iv_collect);
        ivShare = findViewById(R.id.iv_share);
        im_send_messge = findViewById(R.id.im_send_messge);
        im_phone = findViewById(R.id.im_phone);
        iv_img = findViewById(R.id.iv_img);
        tv_address = findViewById(R.id.tv_address);
        rb_score = findViewById(R.id.rb_score);
        tv_score = findViewById(R.id.tv_score);
        llComment = findViewById(R.id.ll_comment);
        iv_comment = findViewById(R.id.iv_comment);
        tv_comment = findViewById(R.id.tv_comment);
        tv_comment_name = findViewById(R.id.tv_comment_name);
        tv_comment_date = findViewById(R.id.tv_comment_date);
        tv_comment_info = findViewById(R.id.tv_comment_info);
        rb_comment_avg = findViewById(R.id.rb_comment_avg);
        ll_default = findViewById(R.id.ll_default);

    }

    @Override
    public void init() {
        // Closes the progress dialog after a fixed 1500 ms, whether or not the three requests have
        // answered; an interrupt skips the close and only prints the trace.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    mDialogHelper.stopProgressDialog();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
        // API 18 and below get no placeholder. Above that, the placeholder takes the measured
        // status bar height, e.g. a 72 px status bar gives a 72 px tall topView.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {//android 4.3及以下不需要状态栏占位
            topView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        // The id and preference values must be read before the requests below, because each
        // request copies them into its parameters when it is built.
        id = getIntent().getStringExtra("id");
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        isLoding = sp.getString("isLoding", "");
        token = sp.getString("UserToken", "");
        nickName = sp.getString("nickName", "");
        Log.e("900", nickName);
        Latitude = sp.getString("Latitude", "");
        Longitude = sp.getString("Longitude", "");
        collectStatus = 0;
        // The three requests run concurrently and may finish in any order; each fills only its own
        // views, so none depends on another's result.
        getPost();
        getServicePost();
        getShopPost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the login flag and token lets the collect and message clicks see a login made
        // on the login screen after returning here; the details, and with them the collection
        // icon, are not re-requested.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        isLoding = sp.getString("isLoding", "");
        token = sp.getString("UserToken", "");
    }

    /**
     * Requests page 1 of this shop's services, at most three, ordered by date, for the inline
     * goods list; the full list is reached through ll_service.
     */
    private void getServicePost() {
        RequestParams requestParams = new RequestParams("https://service.dingdong-api.example/dingdong-app//shop/serviceList");
        requestParams.addParameter("id", id);
        requestParams.addParameter("pageNo", 1);
        requestParams.addParameter("pageSize", 3);
        requestParams.addParameter("orderBy", "date");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ServiceBean info = gson.fromJson(result, ServiceBean.class);
                // A null bean or a non-zero status leaves the list and the empty-state view
                // untouched.
                if (info != null && info.status == 0) {
                    serviceList = info.data.object;
                    adapterGoods = new GoodsAdapter(MerchantActivity.this, serviceList);
                    lvGoods.setAdapter(adapterGoods);
                    // Zero services shows the empty-state view; one or more hides it.
                    if (serviceList.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Lists nearby shops by distance from the saved coordinates, page 1 with up to ten rows. Empty
     * strings are sent when no coordinates were stored, and the shop id is not a parameter, so
     * every shop page gets the same list.
     */
    private void getShopPost() {
        RequestParams requestParams = new RequestParams("https://service.dingdong-api.example/dingdong-app//shop/getShops");
        requestParams.addParameter("longitude", Longitude);
        requestParams.addParameter("latitude", Latitude);
        requestParams.addParameter("isActivity", 0);
        requestParams.addParameter("orderBy", "distance");
        requestParams.addParameter("pageNo", 1);
        requestParams.addParameter("pageSize", "10");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ShopBean info = gson.fromJson(result, ShopBean.class);
                // Only a status of 0 replaces nearShopList and the adapter; the row click handler
                // reads from that same list.
                if (info != null && info.status == 0) {
                    nearShopList = info.data.object;
                    adapterSchool = new SchoolAdapter(MerchantActivity.this, nearShopList);
                    lvNear.setAdapter(adapterSchool);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Loads the shop details, sending the user's token with the shop id; the returned isCollect
     * drives the collection icon. Also called again after collect or uncollect succeeds, so the
     * icon and isCollect follow the server.
     */
    private void getPost() {
        RequestParams requestParams = new RequestParams("https://service.dingdong-api.example/dingdong-app//shop/details");
        requestParams.addParameter("token", token);
        requestParams.addParameter("id", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===商家详情===", result);
                Gson gson = new Gson();
                MerchantBean info = gson.fromJson(result, MerchantBean.class);
                if (info != null && info.status == 0) {
                    // Stored before any view is set, so the click guards pass from here on.
                    merchantData = info.data.object;
                    // Concatenating with "" shows the text "null" instead of throwing when
                    // storeName is null.
                    tv_title0.setText(merchantData.storeName + "");
                    if (!TextUtils.isEmpty(merchantData.logo)) {
                        // The logo is scaled to 240x240, center-cropped and clipped to an oval,
                        // and a load error shows the fallback mipmap. An empty logo keeps the
                        // layout's default image.
                        Picasso.with(MerchantActivity.this).load(merchantData.logo).resize(240, 240).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.a3_4_a).into(ivLogo);
                    }
                    // isCollect 0 shows the not-collected icon and any other value shows the
                    // collected icon, matching the branch onClick chooses.
                    if (merchantData.isCollect == 0) {
                        //0 没有收藏
                        ivCollect.setBackgroundResource(R.mipmap.a5_8_n);
                    } else {
                        //1 收藏了
                        ivCollect.setBackgroundResource(R.mipmap.a5_8_o);
                    }
                    tvTeacherName.setText(merchantData.storeName);
                    if (merchantData.serviceInfo.equals("")) {
                    }
                    // The parts are joined with no separator, e.g. city "A", area "B" and address
                    // "C 1" give "ABC 1".
                    tv_address.setText(merchantData.city + merchantData.area + merchantData.address);

                    if (merchantData.isCompany == 0) {
                        //1 是公司 0 不是
                        ivCompany.setVisibility(View.GONE);
                    } else {

                        ivCompany.setVisibility(View.VISIBLE);

                    }

                    // The raw score is shown with the 分 suffix, e.g. "4.5" becomes "4.5分". The
                    // star bar is set only when Tools.isDigit accepts the text, so a non-numeric
                    // score leaves the stars at their layout value.
                    tv_score.setText(merchantData.avgScore + "分");
                    if (Tools.isDigit(merchantData.avgScore)) {
                        rb_score.setRating(Float.valueOf(merchantData.avgScore));
                    }

                    // The comment count is shown as text, while the single-comment preview block
                    // below is hidden on every successful load.
                    tv_comment.setText(merchantData.countComment + "");

                    //评论--未写
                    llComment.setVisibility(View.GONE);

                    // The activity banner loads only when the shop has an activity, with a
                    // placeholder while loading; iv_img clicks check the same field.
                    if (merchantData.activty != null)
                        PicassoFactory.createPicasso(MerchantActivity.this).load(merchantData.activty.img).placeholder(R.mipmap.default_icon1).into(iv_img);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void addListeners() {
        // These views route into onClick below by their ids.
        ivBack.setOnClickListener(this);
        llService.setOnClickListener(this);
        llAppraise.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        im_phone.setOnClickListener(this);
        im_send_messge.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        // The row position indexes serviceList directly, which holds because the adapter was built
        // from that list; the merchant's teacherName is forwarded with the service id and name.
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (merchantData == null) return;
                startActivity(new Intent(MerchantActivity.this, ServiceDetailActivity.class).putExtra("id", "" + serviceList.get(i).id).putExtra("name", "" + serviceList.get(i).name).putExtra("teacherName", "" + merchantData.teacherName));
            }
        });

        lvNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens this same screen for the tapped nearby shop, stacking a new instance; init
                // reads only its "id" extra.
                startActivity(new Intent(MerchantActivity.this, MerchantActivity.class).putExtra("teacherName", "" + nearShopList.get(i).teacherName).putExtra("id", "" + nearShopList.get(i).id));

            }
        });

        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (merchantData == null) return;
                // Both text links open the same detail screen: type "1" passes storeInfo and type
                // "2" passes serviceInfo, each under the "serviceInfo" key.
                startActivity(new Intent(MerchantActivity.this, MerchantDetailActivity.class).putExtra("serviceInfo", merchantData.storeInfo).putExtra("storeName", merchantData.storeName).putExtra("type", "1"));
            }
        });
        tv_sever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (merchantData == null) return;
                startActivity(new Intent(MerchantActivity.this, MerchantDetailActivity.class).putExtra("serviceInfo", merchantData.serviceInfo).putExtra("storeName", merchantData.storeName).putExtra("type", "2"));
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //latitude
                if (merchantData == null) return;
                Intent data = new Intent();
                // The stored coordinate strings are parsed into doubles before being handed to the
                // map screen.
                data.putExtra("latitude", Double.valueOf(merchantData.latitude));
                data.putExtra("longitude", Double.valueOf(merchantData.longitude));
                data.setClass(MerchantActivity.this, LocationActivity.class);
                startActivity(data);
            }
        });
    }

    /**
     * Handles the views registered at the top of addListeners. Each case that reads merchantData
     * returns early while the details have not loaded; ll_service needs only the id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collect:
                if (merchantData == null) return;
                // A flag other than "true" sends the user to the login screen instead of changing
                // the collection.
                if (!isLoding.equals("true")) {
                    toLodingIn();
                    return;
                }
                // The request is chosen from the last loaded isCollect. Each request re-runs
                // getPost on success, so the next tap picks the opposite request.
                if (merchantData.isCollect == 0) {
                    //0 没有收藏，点击收藏
                    collectPost();
                } else {
                    //1 收藏了，点击取消收藏

                    delCollectPost();
                }

                break;
            case R.id.iv_share:
                //分享
                if (merchantData == null) return;
                // The share dialog appears only after setShare gets a share id back from the
                // server.
                setShare();
                break;
            case R.id.im_send_messge:
                if (merchantData == null) return;
                if (!isLoding.equals("true")) {
                    toLodingIn();
                    return;
                }
                if (RongIM.getInstance() != null) {

                    // Chat starts only when both teacherId and teacherName are present, titled
                    // with the teacher name prefixed by 老师-; isPush is set on the application
                    // object before the chat opens.
                    if (!TextUtils.isEmpty(merchantData.teacherId) && !TextUtils.isEmpty(merchantData.teacherName)) {
                        App.getInstance().isPush = "1";
                        RongIM.getInstance().startPrivateChat(this, merchantData.teacherId, "老师-" + merchantData.teacherName);
                    } else {
                        showToast("该商家信息不完善");
                    }
                }
                break;
            case R.id.im_phone:
                if (merchantData == null) return;
                if (TextUtils.isEmpty(merchantData.phone)) {
                    showToast("该商家未设置联系电话！");
                    return;
                }
                // The dialog shows the number, and the listener passed here places the call.
                FastDialogUtils.getInstance().createCustomDialog(MerchantActivity.this, "拨打电话", merchantData.phone, "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //调用系统打电话页面
                        String number = merchantData.phone;
                        if (number.equals("")) {
                            return;
                        }
                        // ACTION_CALL dials directly instead of opening the dialer, which the
                        // platform permits only when the app holds the CALL_PHONE permission.
                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(i);
                    }
                });
                break;
            case R.id.ll_appraise:
                //评论
                if (merchantData == null) return;
                // The score and comment count already loaded are passed along, with the count
                // converted to a string.
                startActivity(new Intent(MerchantActivity.this, AllAppraiseActivity.class).putExtra("id", id).putExtra("avgScore", merchantData.avgScore).putExtra("countComment", "" + merchantData.countComment));

                break;
            case R.id.iv_img:
                //活动跳转
                if (merchantData == null) return;
                if (merchantData.activty == null) {
                    return;
                }
                // Status 2 means the activity has ended, so only a toast is shown. Any other
                // status opens the activity detail, provided the activity has an image or a name.
                if (merchantData.activty.status == 2) {
                    showToast("此活动已结束");
                } else {
                    if (merchantData.activty.img == null && merchantData.activty.name == null) {
                        return;
                    }
                    if (TextUtils.isEmpty("" + merchantData.activty.id)) {
                        return;
                    }
                    startActivity(new Intent(MerchantActivity.this, ActivityDetailActivity.class).putExtra("messageId", "" + merchantData.activty.id));
                }
                break;
            // Needs only the shop id, so this works before the details have loaded.
            case R.id.ll_service:
                //所有的服务项目
                startActivity(new Intent(MerchantActivity.this, AllServiceActivity.class).putExtra("id", id));
                break;
        }
    }

    /**
     * Removes this shop from the user's collection, naming it by byObejctId. On status "0" it
     * toasts success and reloads the details, so isCollect and the icon flip back.
     */
    private void delCollectPost() {
        RequestParams requestParams = new RequestParams("https://service.dingdong-api.example/dingdong-app//collection/delete");
        requestParams.addParameter("type", 0);
        requestParams.addParameter("token", token);
        requestParams.addParameter("objectType", 0);
        requestParams.addParameter("byObejctId", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===作业收藏===", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a reply without a
                    // status falls to the else branch and shows msg, which may itself be empty.
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("取消收藏成功");
                        getPost();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Adds this shop to the user's collection, sending the shop id as "id" where the delete
     * request uses byObejctId; success reloads the details the same way.
     */
    private void collectPost() {
        RequestParams requestParams = new RequestParams("https://service.dingdong-api.example/dingdong-app//collection/add");
        requestParams.addParameter("type", 0);
        requestParams.addParameter("token", token);
        requestParams.addParameter("objectType", 0);
        requestParams.addParameter("id", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");

                    if (status.equals("0")) {
                        showToast("收藏成功");
                        getPost();

                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens the login screen; when the user comes back, onResume re-reads the login flag and
     * token.
     */
    private void toLodingIn() {
        startActivity(new Intent(this, LodingInActivity.class));
    }


    /**
     * Shows the share dialog for shareInfo, the uuid returned by the share request. Confirm copies
     * a message containing the store name and that id to the clipboard, then opens another app's
     * launcher activity by package and class name.
     */
    private void showShare(final String shareInfo) {
        final ShareDialod dialog = new ShareDialod(this, R.style.custom_dialog_style, merchantData.storeName);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Cancel only closes the dialog, and nothing is copied.
        dialog.cancel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.confirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                try {
                    // The text is the store name in 【】 brackets, followed by the share id and a
                    // trailing app label wrapped in two URL-decoded fragments. An encoding failure
                    // skips the copy but still tries to open the app.
                    clipboard.setText("【" + merchantData.storeName + "】,复制这条信息" + shareInfo + "后打开" + URLDecoder.decode("%EE%88%B1", "utf-8") + "示例学堂" + URLDecoder.decode("%EE%88%B0", "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // The launcher category with NEW_TASK starts the target app as if from the
                    // home screen.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MerchantActivity.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();


                }
                dialog.dismiss();
            }
        });


    }


    /**
     * Registers the shop as shared content, sending its name, id, logo and type "1", and opens the
     * share dialog with the returned uuid.
     */
    private void setShare() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.dingdong-api.example/dingdong-app//share/addSharaGoods");


        params.addParameter("goodsName", merchantData.storeName);

        // The nickname is sent only when the stored flag says logged in; otherwise the parameter
        // value is null.
        params.addParameter("nickName", isLogin() ? nickName : null);

        params.addParameter("goodsId", id);

        params.addParameter("type", "1");
        params.addParameter("logo", merchantData.logo);


        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();

                Log.e("===分享===", result);
                Gson gson = new Gson();
                SetShareBean info = gson.fromJson(result, SetShareBean.class);


                // Status 0 opens the share dialog and any other status toasts a failure; a null
                // bean shows nothing.
                if (info != null && info.getStatus() == 0) {

                    showShare(info.getData().getObject().getUuid());

                } else if (info != null) {
                    showToast("数据获取失败");
                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            // xUtils calls onFinished after success, error or cancel, so the progress dialog is
            // also stopped here in every case.
            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * Reads the flag straight from preferences rather than from the isLoding field, so it reflects
     * the latest stored value; only "true" counts.
     */
    private boolean isLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("isLoding", "");
        if (str != null && str.equals("true")) {
            return true;
        }

        return false;
    }
}
