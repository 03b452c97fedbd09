/*
 * Serves as the base screen for activities. onCreate builds a root RelativeLayout with a
 * CustomTitleBar on top and a content area below it, then runs the subclass hooks
 * inflateContentView, findViews, init and addListeners in that order. setContentView is redirected
 * so that subclass layouts go into the content area, not the whole window. It also adds shared
 * helpers: toasts, title bar setup, a progress dialog via DialogHelper, slide animations on every
 * start and finish, and a chain of httpPost overloads whose replies come back through ok and err
 * to the overridable onHttpOk and onHttpErr.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.DialogHelper;
import com.bm.dingdong.utils.StatusBarUtil;
import com.bm.dingdong.views.CustomTitleBar;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 父类
 */
public abstract class BaseActivity extends FragmentActivity {
    // 加载框 确认框 管理者
    public DialogHelper mDialogHelper;
    /**
     * 自定义的titleBar
     */
    public CustomTitleBar customTitleBar;
    /**
     * 根layout，将自定义了titleBar和content
     */
    public RelativeLayout rootLayout = null;
    /**
     * 内容contentLayout， 在该布局上add自定义view
     */
    protected RelativeLayout contentLayout = null;

    /**
     * Created in onCreate and used by setAbContentView(int) to inflate subclass layouts.
     */
    public LayoutInflater mInflater;

    //状态栏沉浸
    protected boolean isStatusBarImmerged = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);

        mDialogHelper = new DialogHelper(this);
        mInflater = LayoutInflater.from(this);

        //最原始的titleBar
        customTitleBar = new CustomTitleBar(this);
        // The title bar needs an explicit id because the content area's BELOW rule, here and in
        // setTitleBarOverlay, refers to it by id.
        customTitleBar.setId(4097);
        rootLayout = new RelativeLayout(this);
        //从布局文件加载进来只是获取用户自定义的内容布局
        contentLayout = new RelativeLayout(this);
        contentLayout.setPadding(0, 0, 0, 0);
        //放入titlebar到相对布局按照它设置的高度来设置，开发者可以更改
        rootLayout.addView(customTitleBar, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 初始时隐藏titlebar
        customTitleBar.setVisibility(View.GONE);
        //设置可以用titleBar去定位ContentLayout
        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //内容布局的显示依赖于titleBar
        layoutParamsContent.addRule(RelativeLayout.BELOW, customTitleBar.getId());
        // super.setContentView is called directly on the next statement, so the whole window gets
        // rootLayout. The overridden setContentView only fills contentLayout.
        rootLayout.addView(contentLayout, layoutParamsContent);
        //对RootLayout的属性进行设置
        super.setContentView(rootLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The left title bar icon closes the screen by default. A subclass can replace this
        // listener after onCreate.
        customTitleBar.mIvLeftOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // This goes through the overridden setContentView(int), so the subclass layout is placed
        // inside contentLayout. This happens before findViews, so the subclass's findViewById
        // calls can reach its own views.
        setContentView(inflateContentView());
        //控件的findId
        findViews();
        //控件的初始化
        init();
        //控件的监听
        addListeners();

        // This runs after init, so a subclass that clears isStatusBarImmerged in its field
        // initializers or in init() skips the immersive status bar.
        checkIntegrated();
    }


    private void checkIntegrated() {
        //未开启时不进行设置
        if (isStatusBarImmerged) {
            //状态栏
            StatusBarUtil.initSystemBarWithImmerged(this, android.R.color.transparent);
        }
    }

    // 初始化布局
    public abstract int inflateContentView();

    // 加载控件
    public abstract void findViews();

    // 初始化控件
    public abstract void init();

    // 给控件添加监听
    public abstract void addListeners();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call made in onCreate for this instance.
        AppManager.getAppManager().finishActivity(this);
    }
    /***********************方便转跳**********************************************/

    /**
     * 展示Toast
     */
    public void showToast(String s) {
        // The string must not be null. A message that contains this phrase opens LodingInActivity
        // instead of showing a toast.
        if (s.indexOf("再重新登录") >= 0) {
            startActivity(new Intent(this, LodingInActivity.class));

        } else {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示Toast
     */
    public void showToast(int module) {
        // The int is treated as a string resource id, not as a number to print.
        Toast.makeText(this, module, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every finish from any subclass plays the same exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_small_in, R.anim.out_left_right);
    }

    /**
     * Every plain start from a subclass plays the entering slide animation. startActivityForResult
     * below does the same.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_right_left, R.anim.scale_small_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_right_left, R.anim.scale_small_out);
    }

    /*****************************通用控件设置**********************************************/

    /**
     * titleBar是否悬浮
     *
     * @param overlay
     */
    public void setTitleBarOverlay(boolean overlay) {
        // Both views are removed and added again with new rules, so this can be called more than
        // once to switch modes.
        rootLayout.removeAllViews();
        if (overlay) {
            RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParamsContent
                    .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParamsContent.addRule(
                    RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(contentLayout, layoutParamsContent);
            RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            // In overlay mode the content fills the whole parent. The title bar is added after it,
            // so it is drawn on top of the content.
            rootLayout.addView(customTitleBar, layoutParamsTitle);
        } else {
            // The non-overlay branch rebuilds the same arrangement that onCreate makes: title bar
            // first, content below it.
            rootLayout.addView(customTitleBar, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParamsContent.addRule(RelativeLayout.BELOW,
                    customTitleBar.getId());
            rootLayout.addView(contentLayout, layoutParamsContent);
        }
        // The immersive status bar is applied again after the views are rebuilt.
        checkIntegrated();

    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts go into contentLayout rather than replacing rootLayout, so the title
        // bar is kept.
        setAbContentView(layoutResID);
    }

    /**
     * 设置内容视图
     *
     * @param resId
     */
    public void setAbContentView(int resId) {
        // The layout is inflated with no parent. The layout params of its root element are not
        // used, and setAbContentView(View) gives it MATCH_PARENT in both directions.
        setAbContentView(mInflater.inflate(resId, null));

    }

    /**
     * 设置内容视图
     *
     * @param contentView
     */
    public void setAbContentView(View contentView) {
        // Any earlier content view is removed first, so a second call swaps the content rather
        // than stacking it.
        contentLayout.removeAllViews();
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CustomTitleBar getCustomTitleBar() {
        return customTitleBar;
    }

    /**
     * 隐藏titlebar
     */
    public void hideTitleBar() {
        customTitleBar.setVisibility(View.GONE);
    }

    /**
     * 透明化
     */
    public void setTitleBarTransparent() {
        customTitleBar.rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 设置titleBar字体
     *
     * @param title
     */
    public void setTitleText(String title) {
        // The title bar starts hidden (GONE), so setting a title is what makes it appear.
        customTitleBar.setVisibility(View.VISIBLE);
        customTitleBar.setBackgroundColor(getResources().getColor(R.color.general_title_background));
        //顶部颜色
        customTitleBar.mTvTitle.setText(title);
    }

    /**
     * 设置titleBar字体
     *
     * @param titleRes
     */
    public void setTitleText(int titleRes) {
        customTitleBar.setVisibility(View.VISIBLE);
        customTitleBar.setBackgroundColor(getResources().getColor(R.color.general_title_background));
        customTitleBar.mTvTitle.setText(titleRes);
    }

    public void setTitleColor() {
        customTitleBar.setBackgroundColor(getResources().getColor(R.color.general_title_background));
    }

    /**
     * 设置左边的按钮
     *
     * @param resId
     */
    public void setLeftOperateIcon(int resId) {
        customTitleBar.mIvLeftOperate.setImageResource(resId);
    }

    public void hideIvLeftOperate() {
        customTitleBar.mIvLeftOperate.setVisibility(View.GONE);
    }

    /**
     * 设置左边文字
     *
     * @param leftText
     */
    public void setLeftOperateText(String leftText) {
        customTitleBar.mTvLeftOperate.setVisibility(View.VISIBLE);
        customTitleBar.mTvLeftOperate.setText(leftText);
    }

    /**
     * 设置左边文字
     *
     * @param leftTextRes
     */
    public void setLeftOperateText(int leftTextRes) {
        customTitleBar.mTvLeftOperate.setVisibility(View.VISIBLE);
        customTitleBar.mTvLeftOperate.setText(leftTextRes);
    }

    /**
     * 设置右边的按钮
     *
     * @param resId
     */
    public void setRightOperateIcon(int resId) {
        customTitleBar.mIvRightOperate.setVisibility(View.VISIBLE);
        customTitleBar.mIvRightOperate.setImageResource(resId);
    }

    /**
     * 设置右边的按钮
     *
     * @param resId
     */
    public void setRightOperateIcon2(int resId) {
        customTitleBar.mIvRightOperate2.setVisibility(View.VISIBLE);
        customTitleBar.mIvRightOperate2.setImageResource(resId);
    }

    /**
     * 设置右边图标旁的文字，点击同右边图标，随图标显示/隐藏
     *
     * @param word
     */
    public void setRightOperateWord(String word) {
        customTitleBar.mTvRightWord.setText(word);
        // The word copies the right icon's visibility at the time of this call. Call it after
        // setRightOperateIcon, because later changes to the icon are not followed.
        customTitleBar.mTvRightWord.setVisibility(customTitleBar.mIvRightOperate.getVisibility());
    }

    /**
     * 设置右边文字
     *
     * @param rightText
     */
    public void setRightOperateText(String rightText) {
        customTitleBar.mTvRightOperate.setVisibility(View.VISIBLE);
        customTitleBar.mTvRightOperate.setText(rightText);
    }

    /**
     * 设置右边文字
     *
     * @param rightTextRes
     */
    public void setRightOperateText(int rightTextRes) {
        customTitleBar.mTvRightOperate.setVisibility(View.VISIBLE);
        customTitleBar.mTvRightOperate.setText(rightTextRes);
    }

    /**
     * 设置中间搜索框和右边的按钮
     *
     * @param resId
     */
    public void setCenterSearch(int resId) {
        // This swaps the centered title for the search field and shows the right icon. The bar is
        // made visible as in setTitleText.
        customTitleBar.setVisibility(View.VISIBLE);
        customTitleBar.mTvTitle.setVisibility(View.GONE);
        customTitleBar.et_key_search.setVisibility(View.VISIBLE);
        customTitleBar.mIvRightOperate.setVisibility(View.VISIBLE);
        customTitleBar.mIvRightOperate.setImageResource(resId);
    }

    /**
     * 展示提示框
     */
    public void showProgress() {

        // showProgress and dismissProgress both delegate to the DialogHelper created in onCreate.
        mDialogHelper.startProgressDialog();
    }

    /**
     * 隐藏提示框
     */
    public void dismissProgress() {
        mDialogHelper.stopProgressDialog();

    }


    /*****************************网络请求********************************************/

    public void httpPost(String path, LinkedHashMap<String, String> params) {
        // All overloads end in the five-argument version. For example, httpPost(path, params)
        // passes files null, key -1 and isShowProgress true.
        httpPost(path, params, -1);
    }


    public void httpPost(String path, LinkedHashMap<String, String> params,
                         boolean isShowProgress) {
        httpPost(path, params, -1, isShowProgress);
    }

    public void httpPost(String path, LinkedHashMap<String, String> params,
                         int key) {
        httpPost(path, params, key, true);
    }

    public void httpPost(String path, LinkedHashMap<String, String> params,
                         int key, boolean isShowProgress) {
        // A key of -1 means that no key is set on the config (only values of 0 or more are applied
        // below).
        httpPost(path, params, null, key, isShowProgress);
    }

    public void httpPost(String path, LinkedHashMap<String, String> params,
                         HashMap<String, Object> files) {
        httpPost(path, params, files, true);
    }

    public void httpPost(String path, LinkedHashMap<String, String> params,
                         HashMap<String, Object> files, boolean isShowProgress) {
        httpPost(path, params, files, -1, isShowProgress);
    }

    /**
     * 直接请求
     *
     * @param path
     * @param params
     * @param key
     * @param isShowProgress 是否要显示提示框
     */
    public void httpPost(String path, LinkedHashMap<String, String> params,
                         HashMap<String, Object> files, int key, boolean isShowProgress) {
        // 初始化网络请求的聚合类Config
        InternetConfig config = InternetConfig.defaultConfig();
        // 设置ResponseEntity.getKey = key
        if (key >= 0) {
            // The key lets a subclass's onHttpOk or onHttpErr tell apart several requests made
            // from the same screen.
            config.setKey(key);
        }
        // 说明是上传文件
        if (files != null) {
            config.setHead(files);
        }

        // 发出网络请求
        FastHttpHander.ajax("https://service.example/dingdong-app/" + path, params, config, this);

        // 显示提示框
        if (isShowProgress) {
            // The dialog is shown after the request is sent. ok and err both dismiss it before
            // calling the subclass hooks.
            showProgress();
        }

    }

    /***************************************************************************************************************/

    /**
     * 网络访问回调(请求成功)
     *
     * @param entity
     */
    @InjectHttpOk
    public void ok(ResponseEntity entity) {
        // 隐藏Dialog
        dismissProgress();
        // 回调
        onHttpOk(entity);
    }

    /**
     * 网络访问回调(请求失败)
     *
     * @param entity
     */
    @InjectHttpErr
    public void err(ResponseEntity entity) {
        // 隐藏Dialog
        dismissProgress();
        // 回调
        onHttpErr(entity);
    }

    /**
     * 请求成功后的回调，有待子类复用
     *
     * @param entity
     */
    protected void onHttpOk(ResponseEntity entity) {

    }

    /**
     * 请求失败后的回调，有待子类复用
     *
     * @param entity
     */
    protected void onHttpErr(ResponseEntity entity) {
        // This is the default failure handling: a generic error toast from the string resource.
        // Subclasses that override onHttpErr replace it unless they call super.
        showToast(R.string.http_error_toast);
    }


}
