/*
 * Shows every comment for one item, with the average score and comment count passed in through the
 * intent. Comments load ten per page from the commentList endpoint. Pulling down reloads page 1,
 * and pulling up asks for the next page until a short page marks the end. Each reply is merged
 * into commentList and shown through a fresh AppraiseAdapter.
 */
package com.bm.dingdong.activity;

import android.util.Log;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.AppraiseAdapter;
import com.bm.dingdong.bean.CommentBean;
import com.bm.dingdong.utils.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有评价
 */

public class AllAppraiseActivity extends BaseActivity {
    private PullToRefreshListView lvAppraise;
    private TextView tvScore;
    private RatingBar rbScore;
    private TextView tvCountComment;
    private String id;
    private String avgScore;
    private String countComment;
    private List<CommentBean.DataBean.ObjectBean> commentList = new ArrayList<>();
    /**
     * 1-based page number sent as pageNo.
     */
    private int currentPage = 1;// 当前页
    /**
     * Set to 1 once a reply holds fewer than 10 rows, otherwise 0; read by the pull-up handler.
     */
    private int endPage;//是否是最后一页
    private AppraiseAdapter adapterAppraise;

    @Override
    public int inflateContentView() {
        return R.layout.activity_all_appraise;
    }

    @Override
    public void findViews() {
        lvAppraise = findViewById(R.id.lv_appraise);
        lvAppraise.setMode(PullToRefreshBase.Mode.BOTH);
        tvScore = findViewById(R.id.tv_score);
        tvCountComment = findViewById(R.id.tv_count_comment);
        rbScore = findViewById(R.id.rb_score);
    }

    @Override
    public void init() {
        setTitleText("所有评价");
        id = getIntent().getStringExtra("id");
        avgScore = getIntent().getStringExtra("avgScore");
        countComment = getIntent().getStringExtra("countComment");

        tvScore.setText(avgScore);
        tvCountComment.setText(countComment);
        // The rating bar is set only when avgScore passes Tools.isDigit; otherwise the text is
        // shown and the bar stays unchanged.
        if (Tools.isDigit(avgScore)) {
            rbScore.setRating(Float.valueOf(avgScore));
        }

        getPost();
    }

    private void getPost() {

        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//shop/commentList");
        params.addParameter("id", id);
        params.addParameter("pageNo", currentPage);
        params.addParameter("pageSize", 10);
        params.addParameter("type",0);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===评论列表===", result);
                Gson gson = new Gson();
                CommentBean info = gson.fromJson(result, CommentBean.class);
                if (info != null && info.status == 0) {
                    // The page size is 10. A reply of 7 rows marks the last page, while exactly 10
                    // rows allows one more request, which may come back empty and then sets the
                    // flag.
                    endPage = info.data.object.size() < 10 ? 1 : 0;
                    // Page 1 replaces the list, and later pages append to it.
                    if (currentPage == 1) commentList.clear();
                    commentList.addAll(info.data.object);
                    adapterAppraise = new AppraiseAdapter(AllAppraiseActivity.this, commentList);
                    lvAppraise.setAdapter(adapterAppraise);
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
                // onFinished runs after both success and error, so the refresh indicator is
                // cleared here in either case.
                mDialogHelper.stopProgressDialog();
                lvAppraise.onRefreshComplete();
            }
        });
    }

    @Override
    public void addListeners() {
        lvAppraise.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                getPost();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the last page the refresh is completed at once, because no request is sent
                // whose onFinished would end it.
                if (endPage == 1) {
                    showToast("已到最后一页");
                    lvAppraise.onRefreshComplete();
                } else {
                    currentPage++;
                    getPost();
                }
            }
        });
    }
}
