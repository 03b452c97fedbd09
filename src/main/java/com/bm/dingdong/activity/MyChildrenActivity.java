/*
 * Shows the children tied to the stored UserToken in a list, with an empty placeholder when the
 * student endpoint returns none. The add icon opens AddChildrenActivity for a new entry. A row tap
 * reaches click through the adapter callback and opens a bottom dialog to edit or delete that
 * child. getMessage only appends to listBean, so each reload path (a successful delete and
 * onRestart) clears the list first; init starts from an empty list.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.MyChildrenAdapter;
import com.bm.dingdong.bean.MyChidrenBean;
import com.bm.dingdong.dialog.ChangeChildrenDialog;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 家有儿女
 */
public class MyChildrenActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MyChildrenAdapter.Callback {

    private LinearLayout layoutNull;
    private PullToRefreshListView listView;
    /**
     * Used only to post runnable, which closes the pull-to-refresh indicator.
     */
    private Handler handler = new Handler();
    private String token;
    private MyChildrenAdapter adapter;
    /**
     * The same list object is handed to MyChildrenAdapter, so it must be cleared and refilled in
     * place rather than replaced.
     */
    private List<MyChidrenBean> listBean;
    private ImageView mIvRightOperate;
    // 刷新完成监听
    private Runnable runnable = new Runnable() {
        public void run() {
            listView.onRefreshComplete();
        }
    };

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_children;
    }

    @Override
    public void findViews() {
        layoutNull = findViewById(R.id.ll_default);
        listView = findViewById(R.id.my_children_list);
        mIvRightOperate = findViewById(R.id.iv_right_operate);
    }

    @Override
    public void init() {
        setTitleText("家有儿女");
        setRightOperateIcon(R.mipmap.my_children_add);
        setRightOperateWord("添加");
        SharedPreferences share = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Read once here for deleteChildren; getMessage reads the preference again on each call.
        token = share.getString("UserToken", "");
        // Pulling is disabled, so loads come only from init, onRestart and a successful delete,
        // not from gestures.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listBean = new ArrayList<>();
        adapter = new MyChildrenAdapter(this, this, listBean);
        getMessage();
    }

    @Override
    public void addListeners() {
        listView.setOnRefreshListener(this);
        mIvRightOperate.setOnClickListener(this);
    }

    /**
     * Posts the token to the student list endpoint and, on a success reply, appends the parsed
     * children to listBean. It never clears the list itself: two calls without a clear would show
     * three children as six rows. A failure reply shows its msg, or "-" when msg is empty; a
     * transport error shows the no-network toast.
     */
    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams("https://api.example/dingdong-app//student/getStudents");
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(s)) {
                    listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(s, "data", "object"), MyChidrenBean.class));
                    // The placeholder follows the whole list size, so it shows only when the reply
                    // held no children.
                    if (listBean.size() < 1) {
                        layoutNull.setVisibility(View.VISIBLE);
                    } else {
                        layoutNull.setVisibility(View.GONE);
                    }
                    // The adapter is attached only after the first successful load, and attached
                    // again on each later one.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = JsonUtil.GetStringByLevel(s, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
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

    /**
     * Deletes one child by id, then reloads. The list is cleared and the adapter notified before
     * getMessage runs, so the deleted row disappears at once and the reload's append does not
     * duplicate the remaining children.
     */
    private <T> void deleteChildren(String id) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//other/delStu");
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(s)) {
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                    getMessage();
                } else {
                    String msg = JsonUtil.GetStringByLevel(s, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 右操作
            case R.id.iv_right_operate:
                // The onTop extra "newAddMy" marks an add request; the edit path in click passes
                // "change" with typeId instead.
                startActivity(new Intent(this, AddChildrenActivity.class).putExtra("onTop", "newAddMy"));
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only ends the refresh indicator; no data is requested here or on pull up.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
    }

    @Override
    public void click(View v) {
        // The row's tag carries the child id; string concatenation converts it, and a null tag
        // would become "null".
        final String id = v.getTag() + "";
        // A new dialog is built on each tap and shown anchored to the bottom of the window.
        final ChangeChildrenDialog dialog = new ChangeChildrenDialog(this, R.style.custom_dialog_style);
        if (!dialog.isShowing()) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
        // The edit action reopens AddChildrenActivity in change mode for this id; both actions
        // dismiss the dialog after starting their work.
        dialog.fillOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toNexta = new Intent(MyChildrenActivity.this, AddChildrenActivity.class);
                toNexta.putExtra("onTop", "change");
                toNexta.putExtra("typeId", id);
                startActivity(toNexta);
                dialog.dismiss();
            }
        });
        dialog.deleteOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChildren(id);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Returning from another screen, such as AddChildrenActivity, reloads the list so added or
        // edited children appear; the clear before getMessage prevents duplicate rows.
        super.onRestart();
        listBean.clear();
        adapter.notifyDataSetChanged();
        getMessage();
    }
}
