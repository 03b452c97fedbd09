/*
 * Drives the settings screen: each row opens another screen or runs an action such as clearing the
 * cache, checking for a new version, calling support, sharing the app or logging out. On start,
 * init shows the current cache size and posts a version query whose reply sets the up flag and url
 * that the version row later reads. Clearing the cache is deferred through a Handler message, so
 * the progress dialog stays visible for a moment before the work runs on the main thread. Logging
 * out sends a logout request, then at once wipes the stored login data, signs out of RongIM and
 * opens the login screen.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.UpVersionBean;
import com.bm.dingdong.utils.DataCleanManager;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.UpdateService;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layoutSetPush;// 推送设置
    private RelativeLayout layoutChangePassword;// 修改密码
    private RelativeLayout layoutBindPhone;// 绑定手机号
    private RelativeLayout settingService;  //客服电话
    private RelativeLayout settingShare;
    private RelativeLayout layoutClearCanche;// 清除缓存
    private RelativeLayout layoutAboutUs;// 关于我们
    private RelativeLayout layoutServiceMessage;// 服务条款
    private RelativeLayout layoutFeedBack;// 问题反馈
    private RelativeLayout layoutHelpCenter;// 帮助中心
    private RelativeLayout layoutVersionUpgrade;// 版本更新
    private RelativeLayout setting_change_phone;// 手机号修改
    private Button buttonCancel;// 退出
    private TextView tvDataSise;
    private ImageView im_version;
    /**
     * Full download address of the newer build, put together in getVersion from a fixed server
     * prefix and the reply's downloadLink. It stays null until a success reply arrives.
     */
    private String url;


    /**
     * Last cache-size text shown in tvDataSise. It stays "" if the size could not be read, and it
     * is compared with "0K" to decide whether there is anything to clear.
     */
    private String dataS = "";


    @Override
    public int inflateContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void findViews() {
        tvDataSise = findViewById(R.id.setting_clear_cache_tv);
        layoutSetPush = findViewById(R.id.setting_set_push);
        layoutChangePassword = findViewById(R.id.setting_change_password);
        layoutBindPhone = findViewById(R.id.setting_bind_phone);
        layoutClearCanche = findViewById(R.id.setting_clear_cache);
        layoutAboutUs = findViewById(R.id.setting_about_us);
        layoutServiceMessage = findViewById(R.id.setting_service_message);
        layoutFeedBack = findViewById(R.id.setting_feedback);
        layoutHelpCenter = findViewById(R.id.setting_help_center);
        layoutVersionUpgrade = findViewById(R.id.setting_version_upgrade);
        buttonCancel = findViewById(R.id.setting_cancel);
        im_version = findViewById(R.id.im_version);
        setting_change_phone = findViewById(R.id.setting_change_phone);
        settingService = findViewById(R.id.setting_service);
        settingShare= findViewById(R.id.setting_share);

    }

    @Override
    public void init() {
        setTitleText("设置");
        getDataSise();
        getVersion();
    }

    @Override
    public void addListeners() {
        layoutSetPush.setOnClickListener(this);
        layoutChangePassword.setOnClickListener(this);
        layoutBindPhone.setOnClickListener(this);
        layoutClearCanche.setOnClickListener(this);
        layoutAboutUs.setOnClickListener(this);
        layoutServiceMessage.setOnClickListener(this);
        layoutFeedBack.setOnClickListener(this);
        layoutHelpCenter.setOnClickListener(this);
        layoutVersionUpgrade.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        setting_change_phone.setOnClickListener(this);
        settingService.setOnClickListener(this);
        settingShare.setOnClickListener(this);

    }

    /**
     * True only after getVersion's reply reports that the installed version compares lower than
     * the server's. Until that reply arrives, tapping the version row reports that the app is up
     * to date.
     */
    private boolean up = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_set_push:// 推送设置
                startActivity(new Intent(this, SetPushActivity.class));
                break;
            case R.id.setting_change_password:// 修改密码
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.setting_change_phone:// 修改手机
                startActivity(new Intent(this, ChangePhonectivity.class));
                break;
            case R.id.setting_bind_phone:// 绑定手机号
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
            case R.id.setting_clear_cache:// 清除缓存
                // Only the exact size text "0K" counts as empty; any other text, including "" when
                // the size could not be read, starts a clear.
                if (!dataS.equals("0K")) {
                    clearApp();
                } else {
                    showToast("缓存已清除，暂无缓存。");
                }

                break;
            case R.id.setting_about_us:// 关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_service_message:// 服务条款
                startActivity(new Intent(this, ServeAgreementActivity.class));
                break;
            case R.id.setting_feedback:// 问题反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_help_center://帮助中心
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.setting_version_upgrade:// 版本更新
                if (up) {
                    // Confirming starts UpdateService with the app name and the url captured in
                    // getVersion; url is read at the moment of confirming.
                    FastDialogUtils.getInstance().createCustomDialog(this, "版本更新", "亲：为了孩子的签到信息更准确\n请更新新版本！",
                            "取消", "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SettingActivity.this, UpdateService.class);
                                    intent.putExtra("Key_App_Name", "示例教育(家长端)");
                                    intent.putExtra("Key_Down_Url", url);
                                    startService(intent);
                                }
                            });
                } else {
                    showToast("已是最新版本");
                }

                break;
            case R.id.setting_service:
                FastDialogUtils.getInstance().createCustomDialog(this, "拨打电话", "4001234567",
                        "取消", "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"4001234567".equals("")) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which Android allows only when the app holds the
                                    // CALL_PHONE permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
                                    startActivity(intent);
                                }
                            }
                        });


                break;
            case R.id.setting_share:

                showShare();
                break;
            case R.id.setting_cancel:// 退出
                FastDialogUtils.getInstance().createCustomDialog(this, "确认退出吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lodingOut must run before setLodingOutData, because it reads UserToken
                        // for the request and setLodingOutData then blanks that token. The local
                        // logout does not wait for the server reply.
                        lodingOut();
                        setLodingOutData();
                    }
                });
                break;

        }
    }


    /**
     * Marks the user as logged out locally: isLoding becomes "false" and both token keys are
     * blanked, written with commit, which finishes the write before returning. It then logs out of
     * RongIM, opens the login screen and asks AppManager to finish all activities.
     */
    private void setLodingOutData() {
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("isLoding", "false");
        editor.putString("UserToken", "");
        editor.putString("token", "");
        editor.commit();
        //融云退出
        RongIM.getInstance().logout();
        startActivity(new Intent(this, LodingInActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }


    /**
     * 退出
     */
    private <T> void lodingOut() {
        // The token is read while the request is built, before setLodingOutData clears it, so the
        // server still receives the user's token.
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        String token = spf.getString("UserToken", "");
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//member/logout");
        params.addBodyParameter("token", token);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only a failure reply is reported; nothing else is done on success, because the
                // local session is cleared whatever the reply.
                if (!JsonUtil.isSuccess(result)) {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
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
     * Built with the no-argument constructor, this Handler is tied to the Looper of the thread
     * that creates the activity, the main thread, so handleMessage can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from clearApp after a 1500 ms delay. The toast uses dataS before
            // getDataSise recomputes it, so it reports the size text from before the clear. The
            // label is then refreshed and the dialog closed.
            switch (msg.what) {
                case 1:
                    DataCleanManager.clearAllCache(SettingActivity.this);
                    showToast("已清除缓存" + dataS);
                    getDataSise();
                    mDialogHelper.stopProgressDialog();
                    break;

            }
        }
    };


    /**
     * 清除缓存
     */
    private void clearApp() {
        // The dialog is started here and stopped by the handler, so it stays up for the 1500 ms
        // delay plus the time the clearing takes.
        mDialogHelper.startProgressDialog();
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 1500);
    }

    /**
     * 获取文件大小
     */
    private void getDataSise() {
        // If reading the size throws, the exception is dropped and dataS keeps its previous text,
        // which the label then shows again.
        try {
            dataS = DataCleanManager.getTotalCacheSize(SettingActivity.this);
        } catch (Exception e) {
        }
        tvDataSise.setText(dataS);
    }


    /**
     * 获取最新版本
     */
    private <T> void getVersion() {
        // Runs once from init, and its reply alone decides the up flag and url that the version
        // row uses; type is sent as "0".
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/getVersion");
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("==版本===", result);
                Gson gson = new Gson();
                // The raw reply is parsed with Gson into UpVersionBean, and status 0 marks
                // success.
                UpVersionBean info = gson.fromJson(result, UpVersionBean.class);
                //代表请求成功
                if ((info != null) && (info.status == 0)) {
                    // The download address is the fixed static prefix followed by
                    // data.object.downloadLink.
                    url = "https://service.app.example:8043/static/" + info.data.object.downloadLink;
                    // A result of zero or more from compareVersion(installed, server) means no
                    // update is offered, so the indicator is hidden. A negative result shows
                    // im_version and sets up.
                    if (Tools.compareVersion(getVersionName(), info.data.object.version) >= 0) {
                        im_version.setVisibility(View.GONE);
                        up = false;
                    } else {
                        im_version.setVisibility(View.VISIBLE);
                        up = true;
                    }
                } else {
                    // On a non-zero status the server's msg is shown only when one is present; a
                    // null parse result shows nothing.
                    if (info != null && info.msg != null) {
                        showToast(info.msg);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //获取当前APP版本名
    private String getVersionName() {
        // Returns the versionName of this app's own package, or null if the lookup throws.
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Initialises ShareSDK, then fills the one-key share panel with the app's title, share text,
     * image and links before showing it; the links and title are fixed strings.
     */
    private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("示例教育");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("https://www.pgyer.com/ZO52");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getString(R.string.text_share));
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://p18.qhimg.com/bdm/64_64_/t01a5afc5d2643a3bc9.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("https://www.pgyer.com/ZO52");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("https://www.pgyer.com/ZO52");

		// 启动分享GUI
		oks.show(this);
    }


}
