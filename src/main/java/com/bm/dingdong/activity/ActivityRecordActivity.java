/*
 * Shows the user's activity enrollment records in a pull-to-refresh list, fetched ten per page
 * from the server using the stored user token. init wires an empty list into the adapter and loads
 * page 1. Pulling down clears the list and reloads page 1, while pulling up advances the page and
 * appends to the list. A load counter makes replies from requests started before the latest page-1
 * load get ignored.
 */
package com.bm.dingdong.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.ActivityRecordAdapter;
import com.bm.dingdong.bean.ActivityRecordBean;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout layoutNull;
    private PullToRefreshListView listView;
    private List<ActivityRecordBean> listBean;
    private ActivityRecordAdapter adapter;
    /**
     * The next page to request; reset to 1 on pull-down and raised on pull-up.
     */
    private int pageNumber = 1;
    // Counts the loads from page 1; the reply to an earlier one is dropped.
    private int loadNumber;

    private Handler handler = new Handler();
    // Ends the pull-to-refresh animation
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    @Override
    public int inflateContentView() {
        return R.layout.activity_record_activity;
    }

    @Override
    public void findViews() {
        layoutNull = findViewById(R.id.ll_default);
        listView = findViewById(R.id.activity_record_activity_list);
    }

    @Override
    public void init() {
        setTitleText("活动记录");

        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listBean = new ArrayList<>();
        // The adapter shares this list instance, so addAll or clear plus notifyDataSetChanged is
        // enough to update the rows.
        adapter = new ActivityRecordAdapter(this,listBean);
        listView.setAdapter(adapter);

        getMessage();
    }

    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//activity/getEnroll");
        params.addBodyParameter("pageNo", "" + pageNumber);
        params.addBodyParameter("pageSize", "" + 10);
        params.addBodyParameter("token", spf.getString("UserToken",""));
        // Example: init makes loadNumber 1 and a pull-up to page 2 tags its request 1. A pull-down
        // before that reply arrives makes loadNumber 2, so the page-2 reply is dropped rather than
        // appended to the fresh list.
        final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A stale reply returns before touching the list; onFinished still closes the
                // progress dialog.
                if (number != loadNumber) return;
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), ActivityRecordBean.class));
                    // After a success the empty layout shows only if nothing has accumulated, for
                    // example when page 1 returns no records.
                    if(listBean.size() < 1){
                        layoutNull.setVisibility(View.VISIBLE);
                    }else {
                        layoutNull.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // Falls back to "-" when the reply carries no message.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
                // Only the latest load rolls the page back, so a failed page 3 leaves pageNumber
                // at 2 and the next pull-up asks for page 3 again.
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
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The refresh indicator is ended at once, and the progress dialog covers the load instead.
        handler.post(runnable);
        // Old rows are cleared before page 1 is requested, so its reply fills an empty list
        // instead of duplicating entries.
        listBean.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        getMessage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
        // The page number is advanced before the request; onError takes it back.
        pageNumber ++;
        getMessage();
    }

}
