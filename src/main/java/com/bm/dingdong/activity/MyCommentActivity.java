/*
 * Shows the user's own comments ten per page: pull down reloads from page 1 and pull up appends
 * the next page. A long press on a row opens a bottom dialog whose oneOnClick action deletes that
 * comment and reloads from page 1. pageNumber and loadNumber are shared by every request.
 * loadNumber tags each load so that replies arriving after a newer page-1 load has started are
 * ignored.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.MyCommentAdapter;
import com.bm.dingdong.bean.MyCommentBean;
import com.bm.dingdong.dialog.CommentDialog;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的评价
 */
public class MyCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout layoutNull;
    private PullToRefreshListView listView;
    private Handler handler = new Handler();
    private MyCommentAdapter adapter;
    private List<MyCommentBean> listBean;
    /**
     * Next page to request, 1-based and sent as pageNo.
     */
    private int pageNumber = 1;
    // Counts the loads from page 1; the reply to an earlier one is dropped.
    private int loadNumber;

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_comment;
    }

    @Override
    public void findViews() {
        layoutNull = findViewById(R.id.ll_default);
        listView = findViewById(R.id.my_comment_list);
    }

    @Override
    public void init() {
        setTitleText("我的评价");

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listBean = new ArrayList<>();
        adapter = new MyCommentAdapter(this, listBean);
        listView.setAdapter(adapter);
        getMessage();
    }

    /**
     * Posts pageNo, a page size of 10 and the token, then appends the reply's data/object entries
     * to listBean. Callers empty the list and reset pageNumber before a page-1 load.
     */
    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/myComment");
        params.addBodyParameter("pageNo", pageNumber + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        // A page-1 load starts a new generation; later pages join the current one. Example: init
        // tags 1, a pull down tags 2 and a page-2 load then also tags 2; if another pull down tags
        // 3 before those replies arrive, both replies tagged 2 are dropped.
        final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A stale reply returns before touching the list; onFinished still closes the
                // progress dialog.
                if (number != loadNumber) return;
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(s)) {
                    listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(s, "data", "object"), MyCommentBean.class));
                    // The placeholder tracks the whole list, so an empty later page leaves the
                    // existing rows visible.
                    if (listBean.size() < 1) {
                        layoutNull.setVisibility(View.VISIBLE);
                    } else {
                        layoutNull.setVisibility(View.GONE);
                    }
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
                // Rolls back a failed later page so the next pull up asks for it again: a failure
                // on page 3 sets pageNumber to 2, and the next pull up requests page 3 again.
                if (number == loadNumber && pageNumber > 1) {
                    pageNumber--;
                }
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
     * Deletes one comment by id, then clears the list and reloads from page 1, which starts a new
     * load generation.
     */
    private <T> void deleteComment(String id) {
        mDialogHelper.startProgressDialog();
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams("https://api.example/dingdong-app/member/deleteComment");
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(s)) {
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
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
    public void addListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is created on each long press and shown at the bottom; its
                // twoOnClick action only closes it.
                final CommentDialog dialogDelete = new CommentDialog(MyCommentActivity.this,
                        R.style.custom_dialog_style);
                if (!dialogDelete.isShowing()) {
                    dialogDelete.getWindow().setGravity(Gravity.BOTTOM);
                    dialogDelete.show();
                }

                dialogDelete.oneOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // List positions are one ahead of listBean indices, so position 1 deletes
                        // listBean[0].
                        deleteComment(listBean.get(position - 1).getId());
                        dialogDelete.dismiss();
                    }
                });
                dialogDelete.twoOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDelete.dismiss();
                    }
                });
                // Returns false, so the long click is not marked as consumed.
                return false;
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The posted runnable closes the indicator right away, not when the reply arrives; the
        // list is then emptied and page 1 reloaded.
        handler.post(runnable);
        listBean.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        getMessage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
        // The page is advanced before the request; onError undoes this if the request fails.
        pageNumber++;
        getMessage();
    }

    // 刷新完成监听
    private Runnable runnable = new Runnable() {
        // Assigned with the other fields when the activity is constructed, so it is set before any
        // refresh callback posts it.
        public void run() {
            listView.onRefreshComplete();
        }
    };
}
