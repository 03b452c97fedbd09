/*
 * Base for fragments that builds its view in four abstract steps and provides a toast helper that
 * sends login-expiry messages to the login screen instead. onCreateView runs the steps once each
 * time the view is created and returns the inflated root.
 */
package com.bm.dingdong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bm.dingdong.activity.LodingInActivity;

/**
 * Fragment父类
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same order as BaseActivity.onCreate.
        View view = inflateContentView(inflater, container);
        // findViews receives the freshly inflated root, so init and addListeners can use the
        // fields it sets.
        findViews(view);
        init();
        addListeners();
        return view;
    }

    // 初始化布局
    protected abstract View inflateContentView(LayoutInflater inflater, ViewGroup container);

    // 加载控件
    protected abstract void findViews(View view);

    // 初始化控件
    protected abstract void init();

    // 给控件添加监听
    protected abstract void addListeners();

    /**
     * 展示Toast；与BaseActivity相同，含"再重新登录"时转到登录页
     */
    public void showToast(String s) {
        // Returns quietly when the fragment is detached, such as when a network callback arrives
        // after it has gone, or when the text is null or empty.
        if (getActivity() == null || TextUtils.isEmpty(s)) {
            return;
        }
        if (s.indexOf("再重新登录") >= 0) {
            getActivity().startActivity(new Intent(getActivity(), LodingInActivity.class));
        } else {
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }
}
