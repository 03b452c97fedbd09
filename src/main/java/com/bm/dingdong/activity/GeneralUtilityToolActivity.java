/*
 * Shows a grid of tools fetched from the server and opens the chosen one in ToolActivity. init
 * reads the saved user token, binds an adapter to the list_tool list and starts the request. The
 * success callback refills that same list and notifies the adapter, so the grid redraws. A tap
 * passes the tool's name and link to ToolActivity, looked up by the tapped position in list_tool.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.GeneralUtilityToolAdapter;
import com.bm.dingdong.bean.ToolListBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 实用工具
 *
 */
public class GeneralUtilityToolActivity extends BaseActivity {
    private GridView gridView;
    private String token;
    /**
     * Shared with the adapter; it starts empty, so the grid shows nothing until the request
     * succeeds, and taps index into it by grid position.
     */
    private ArrayList<ToolListBean.Data.Object> list_tool;
    private GeneralUtilityToolAdapter generalUtilityToolAdapter;
    @Override
    public int inflateContentView() {
        return R.layout.activity_general_utility_tool;
    }

    @Override
    public void findViews() {
        gridView = findViewById(R.id.general_utility_tool_list);
    }

    @Override
    public void init() {
        setTitleText("实用工具");
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // An empty string is sent as the token when none has been saved.
        token = preferences.getString("UserToken", "");
        list_tool=new ArrayList<>();
        generalUtilityToolAdapter=new GeneralUtilityToolAdapter(GeneralUtilityToolActivity.this,list_tool);
        gridView.setAdapter(generalUtilityToolAdapter);
        getToolList();
    }

    @Override
    public void addListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(GeneralUtilityToolActivity.this,ToolActivity.class).putExtra("title",list_tool.get(position).toolName).putExtra("url",list_tool.get(position).linkURL));
            }
        });

    }

    /** 获取工具列表*/
    private <T> void getToolList() {
        mDialogHelper.startProgressDialog();
        // Posts the token with type "0"; the progress dialog is stopped in onSuccess and onError,
        // while onFinished does nothing.
        RequestParams params=new RequestParams("https://app-server.example/dingdong-app/tools/getToolList");
        params.addBodyParameter("token",token);
        params.addBodyParameter("type","0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===工具列表===",result);
                Gson gson = new Gson();
                ToolListBean info = gson.fromJson(result, ToolListBean.class);
                // Status 0 means success; the list is cleared before addAll, so a repeated load
                // replaces the rows instead of appending to them. Any other status shows the
                // server's msg when there is one, and otherwise nothing.
                if (null != info && info.status == 0) {
                    list_tool.clear();
                    list_tool.addAll(info.data.object);
                    generalUtilityToolAdapter.notifyDataSetChanged();
                }else{
                    if(info!=null&&info.msg!=null) {
                        showToast(info.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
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

}
