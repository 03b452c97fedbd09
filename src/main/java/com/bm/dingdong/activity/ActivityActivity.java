/*
 * Lists events in a pull-to-refresh list, ten per page, and opens either the event-history screen
 * or the login screen from the title bar. Pulling down clears the list, resets to page 1 and
 * reloads; pulling up asks for the next page. Each successful reply is appended to listBean, which
 * the adapter displays. loadNumber and the captured number keep replies from an earlier page-1
 * load out of a newer list, and a failed request for a later page steps pageNumber back. The
 * empty-state layout is shown whenever the list holds nothing after a reply.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.ActivityAdapter;
import com.bm.dingdong.bean.ActivityBean;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private ImageView mIvRightOperate;
    private PullToRefreshListView listView;
    private ActivityAdapter adapter;
    private List<ActivityBean> listBean;
    private LinearLayout layoutNull;
    /**
     * 1-based page that the next request asks for; the refresh callbacks move it, and an error
     * steps it back.
     */
    private int pageNumber = 1;
    // Counts the loads from page 1; the reply to an earlier one is dropped.
    private int loadNumber;
    private Handler handler = new Handler();
    /**
     * Login flag read from user_info; only the exact string "true" counts as logged in.
     */
    private String isLoding;
    /**
     * Ends the pull animation on the next main-loop pass, before the request finishes, so the
     * progress dialog is what shows loading.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    @Override
    public int inflateContentView() {
        return R.layout.activity_activity;
    }

    @Override
    public void findViews() {
        layoutNull = findViewById(R.id.ll_default);
        listView = findViewById(R.id.activity_activity_list);
        mIvRightOperate = findViewById(R.id.iv_right_operate);

    }

    @Override
    public void init() {
        setTitleText("活动");
        setRightOperateIcon(R.mipmap.activity_history);
        setRightOperateWord("活动记录");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        isLoding = sharedPreferences.getString("isLoding", "");
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listBean = new ArrayList<>();
        adapter = new ActivityAdapter(listBean, this);
        listView.setAdapter(adapter);
        getMessage();
    }

    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//activity/getActivtys");
        requestParams.addBodyParameter("pageNo", pageNumber + "");
        requestParams.addBodyParameter("pageSize", "10");
        // Each page-1 load starts a new generation, and later pages reuse the current one. For
        // example, pull down (2), pull up (still 2), then pull down again (3): replies still
        // pending from the first two are ignored.
        final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is stale because the list has been cleared since, and appending it
                // would mix old rows in. onFinished still closes the dialog.
                if (number != loadNumber) return;
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    // Appends rather than replaces, so pages accumulate until the next pull-down
                    // clears the list.
                    listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), ActivityBean.class));
                    // Checked on the whole list, so an empty later page still leaves the earlier
                    // rows visible.
                    if (listBean.size() < 1) {
                        layoutNull.setVisibility(View.VISIBLE);
                    } else {
                        layoutNull.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
                // Only the current generation rolls back. For example, a failed page 3 returns
                // pageNumber to 2, so the next pull-up retries page 3. Page 1 is never
                // decremented.
                if (number == loadNumber && pageNumber > 1) {
                    pageNumber--;
                }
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

    @Override
    public void addListeners() {
        mIvRightOperate.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
        // Clearing before the request leaves the list empty while page 1 loads.
        listBean.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        getMessage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
        pageNumber++;
        getMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_operate:
                // Read again on every tap, so a login completed on another screen after init is
                // seen.
                isLoding = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("isLoding", "");
                if (!isLoding.equals("true")) {
                    toLodingIn();
                } else {
                    Intent intent = new Intent(this, ActivityRecordActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void toLodingIn() {
        Intent intent = new Intent(this, LodingInActivity.class);
        startActivity(intent);
    }
}
