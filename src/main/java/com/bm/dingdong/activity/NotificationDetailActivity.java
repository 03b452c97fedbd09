/*
 * Shows one notification's detail and lets the user collect or uncollect it. On start it reads the
 * saved token and login flag, plus the notification id, collection id and collect flag from the
 * intent, then posts a detail request. A status "0" reply fills the title and renders the HTML
 * content in a WebView inside a fixed stylesheet. It sets the heart icon from the passed flag, and
 * either shows a static image or feeds the reply's image list to a cycling banner. Banner taps
 * open a web, service or activity screen by entry type, and report the tap when logged in. The
 * collect button picks an add or delete request from isCollect, which both requests rewrite on
 * success.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.NotificationAdapter;
import com.bm.dingdong.bean.NotificationDetailBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.ImageCycleView1;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotificationDetailActivity extends BaseActivity implements View.OnClickListener{
    private View topView;
    private String token;
    private String informId;
    /**
     * Id of the collection target: sent as "id" when adding and as "byObejctId" when deleting,
     * while informId is used only to load the detail.
     */
    private String id;
    private TextView tvTitle0;
    private TextView tvTitle;
    private TextView tvContent;
    private PullToRefreshListView lvNotifi;

    private LinearLayout llCollect;
    private ImageView ivCollect;
    /**
     * "0" means not collected and any other value is treated as collected; it starts from the
     * intent and becomes "0" or "1" only after a successful delete or add.
     */
    private String isCollect;
    private int collect;
    private ImageView ivBack;
    private WebView wbDetail;
    /**
     * Login flag stored as a string; only the exact value "true" turns on ad click reporting.
     */
    private String isLoding;
    @Override
    public int inflateContentView() {
        return R.layout.activity_notification_detail;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);

        llCollect = findViewById(R.id.ll_collect);
        ivCollect = findViewById(R.id.iv_collect);
        ivBack = findViewById(R.id.iv_back);
        tvTitle0 = findViewById(R.id.tv_title0);
        tvTitle = findViewById(R.id.tv_title);
        wbDetail = findViewById(R.id.wb_detail);
        notifi_arl = findViewById(R.id.notifi_arl);
        im_arl = findViewById(R.id.im_arl);

    }

    @Override
    public void init() {

        // On API 18 and below the status-bar spacer is hidden; on newer versions it is sized to
        // the status bar height so the content starts below it.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        token = spf.getString("UserToken", "");
        isLoding = spf.getString("isLoding", "");
        informId = getIntent().getStringExtra("informId");
        id = getIntent().getStringExtra("id");
        isCollect = getIntent().getStringExtra("isCollect");

        // The request is sent only after the token and ids above are read, since it and the later
        // collect requests depend on them.
        getPost();

    }

    private void getPost() {
        mDialogHelper.startProgressDialog();
        // Posts informId with type 0 and the token; the reply is read as status plus data.object
        // holding content, title and imgs.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//inform/myInformDetailById");
        params.addParameter("informId", informId);
        params.addParameter("type", 0);
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===通知详情===", result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.optString("status");
                    // Only status "0" fills the screen; any other status leaves the views as laid
                    // out and shows no message.
                    if (status.equals("0")) {
                        JSONObject objObj = jobj.optJSONObject("data").optJSONObject("object");
                        //收藏状态
                        if (isCollect.equals("0")) {
                            ivCollect.setBackgroundResource(R.mipmap.love1);
                        } else {
                            ivCollect.setBackgroundResource(R.mipmap.love2);
                        }
                        // With a null base URL the content is wrapped in a stylesheet that sets
                        // body text to 18px, hides horizontal overflow and caps images at full
                        // width, so server HTML fits the screen.
                        wbDetail.loadDataWithBaseURL(null, "<html><head><style type='text/css'>" + "body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}" + "" + "img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{width:auto!important;height:auto!important;max-width:100%}p,span,p span{font-size:18px!important}" + "</style></head>" + "<body><div class='wrapper'>"
                                + objObj.optString("content") + "</div></body></html>", "text/html", "utf-8", null);
                        tvTitle0 .setText(objObj.optString("title"));

                        // An empty imgs array shows the static image and hides the banner; a
                        // non-empty one does the reverse and loads the banner.
                        if (objObj.optJSONArray("imgs").length() <= 0) {
                            //没轮播到原始轮播
                            im_arl.setVisibility(View.VISIBLE);
                            notifi_arl.setVisibility(View.GONE);
                        } else {
                            //隐藏原始轮播
                            im_arl.setVisibility(View.GONE);
                            notifi_arl.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            // The same reply is parsed a second time with Gson so each image entry
                            // becomes a typed object with img, link, type, id and title.
                            NotificationDetailBean info = gson.fromJson(result, NotificationDetailBean.class);
                            if (null == info) {
                                return;
                            }
                            if (info.status == 0) {
                                if (null != mAdvertList) {
                                    // Both lists are cleared before refilling so a repeated load
                                    // does not stack duplicate banner entries.
                                    mAdvertList.clear();
                                }
                                if (null != mImageUrl) {
                                    mImageUrl.clear();
                                }
                                mAdvertList.addAll(info.data.object.imgs);
                                for (int i = 0; i < mAdvertList.size(); i++) {
                                    // mImageUrl gets each entry's img at the same index as in
                                    // mAdvertList, so a banner click position maps straight back
                                    // to its entry.
                                    mImageUrl.add(mAdvertList.get(i).img);
                                }
                                // The banner gets the URL list and the listener below, which loads
                                // each image and handles taps.
                                notifi_arl.setImageResources(mImageUrl, mAdCycleViewListener);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    private ImageCycleView1 notifi_arl;
    private ArrayList<String> mImageUrl = new ArrayList<String>(); // 图片地址集合
    /**
     * Parallel to mImageUrl: entry i here supplies the image URL at index i there and carries the
     * link, type, id and title used on click.
     */
    private List<NotificationDetailBean.DataBean.ObjectBean.Imgs> mAdvertList = new ArrayList<>();
    private ImageView im_arl;
    /**
     * Images load through the shared image loader with the app-wide display options; taps route by
     * the tapped entry's type.
     */
    private ImageCycleView1.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView1.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView, App.instance.getOptions());
        }

        @Override
        public void onImageClick(int postion, View imageView) {
            // The click is reported before the link is checked, so a tap on an entry with no link
            // is still reported for a logged-in user.
            if (isLoding.equals("true")) {
                //如果已经登录
                reportAdClick(mAdvertList.get(postion).id + "");
            }
            //type 0 外站广告 1 服务 2 活动
            int type = mAdvertList.get(postion).type;
            String link = mAdvertList.get(postion).link;
            // An entry with a null or empty link does nothing more than the optional report.
            if (null == link || "".equals(link)) {
                return;
            }
            if (type == 0) {
                // Type 0 opens the in-app web screen only when the link contains "http"; any other
                // link is ignored.
                if (link.contains("http")) {
                    Intent in = new Intent();
                    in.setClass(NotificationDetailActivity.this, AdvertActivity.class);
                    in.putExtra("url", link);
                    startActivity(in);
                }
            } else if (type == 1) {
                // Type 1 passes the link as the service id and the entry title as its name.
                Intent in = new Intent();
                in.setClass(NotificationDetailActivity.this, ServiceDetailActivity.class);
                in.putExtra("id", link + "");
                in.putExtra("name", mAdvertList.get(postion).title + "");
                startActivity(in);
            } else if (type == 2) {
                // Type 2 passes the link as messageId; types other than 0, 1 and 2 do nothing.
                Intent in = new Intent();
                in.setClass(NotificationDetailActivity.this, ActivityDetailActivity.class);
                in.putExtra("messageId", mAdvertList.get(postion).link + "");
                startActivity(in);
            }
        }
    };

    private NotificationAdapter adapterNotifi;

    @Override
    public void addListeners() {
        ivBack.setOnClickListener(this);
        llCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.ll_collect://收藏
                // "0" sends an add request and anything else sends a delete; the flag and icon
                // change only when the server answers status "0".
                if (isCollect.equals("0")) {
                    collectPost();
                } else {
                    delCollectPost();
                }
                break;
        }
    }

    private void delCollectPost() {
        // Removal sends type 2, objectType 0, the token and the collection id under the key
        // byObejctId.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//collection/delete");
        params.addParameter("type", 2);
        params.addParameter("token", token);
        params.addParameter("objectType", 0);
        params.addParameter("byObejctId", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===删除收藏===", result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.optString("status");
                    String msg = jobj.optString("msg");
                    // On status "0" the flag becomes "0" and the icon turns back to love1;
                    // otherwise the server's msg is shown and the state stays as it was.
                    if (status.equals("0")) {
                        isCollect = "0";
                        showToast("取消收藏成功");
                        ivCollect.setBackgroundResource(R.mipmap.love1);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    private void collectPost() {
        // Adding sends the same type 2 and objectType 0 as removal, but passes the collection id
        // under the key "id".
        RequestParams params = new RequestParams("https://service.example/dingdong-app//collection/add");
        params.addParameter("type", 2);
        params.addParameter("token", token);
        params.addParameter("objectType", 0);
        params.addParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.optString("status");
                    String msg = jobj.optString("msg");
                    // On status "0" the flag becomes "1" and the icon turns to love2, so the next
                    // tap sends a delete; otherwise the server's msg is shown.
                    if (status.equals("0")) {
                        isCollect = "1";
                        showToast("收藏成功");
                        ivCollect.setBackgroundResource(R.mipmap.love2);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });


    }

    //上报广告点击
    private  <T> void reportAdClick(String id) {
        // Sends the ad id and token as body parameters; the reply is parsed but no status leads to
        // any action, and network failures are ignored.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//advertisement/clickAdsUser");
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.optString("status");
                    if (status.equals("0")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
}
