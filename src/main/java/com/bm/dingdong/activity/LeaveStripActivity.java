/*
 * Shows the signed-in user's leave requests in a pull-to-refresh list and lets the user add,
 * revoke, resubmit or delete them. getLeavePost fetches pages of 10 from the server and appends
 * them to leaveList, which also backs the long-press popup. onResume, pull-down and each
 * successful action reset the list and reload page 1, while pull-up asks for the next page until a
 * short page has set endPage. A long-press opens a popup whose buttons depend on the entry's
 * status and call repealPost, reSubmitPost or deletePost with the entry id.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.LeaveStripAdapter;
import com.bm.dingdong.bean.LeaveStripBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 请假条
 */
public class LeaveStripActivity extends BaseActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView iv_right_operate;
    private PullToRefreshListView lvLeave;
    private String token;
    private LeaveStripAdapter adapterLeave;
    /**
     * Entries of every page loaded so far, in server order; the popup reads it by position, so it
     * has to match what the adapter shows.
     */
    private ArrayList<LeaveStripBean.Data.ListEntity> leaveList;
    private LinearLayout ll_default;
    private LeaveStripAdapter leaveAdapter;
    /**
     * Number of the last page requested; starts at 1 and is sent as pageNo.
     */
    private int currentPage;
    /**
     * Set to 1 when the last fetched page held fewer than 10 entries, which makes a pull-up stop
     * requesting; 0 otherwise.
     */
    private int endPage;
    /**
     * Popup currently shown; its button listeners dismiss it through this field, so a new
     * long-press replaces it.
     */
    private PopupWindow popWindow;
    private TextView photograph;
    private TextView albums;
    private TextView phone;
    private LinearLayout cancel;

    @Override
    public int inflateContentView() {
        return R.layout.activity_leave_strip;
    }

    @Override
    public void findViews() {
        lvLeave = findViewById(R.id.lv_leave);
        iv_right_operate = findViewById(R.id.iv_right_operate);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("请假");
        setRightOperateIcon(R.mipmap.a3_3_c);
        setRightOperateWord("新增");
        // Token read from the "user_info" preferences, sent with each list request.
        token = getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return, such as coming back from LeaveStripAddActivity,
        // so the list restarts at page 1 with a fresh list.
        currentPage = 1;
        leaveList = new ArrayList<LeaveStripBean.Data.ListEntity>();
        getLeavePost(currentPage);
    }

    //请假列表
    private void getLeavePost(int currentPage) {
        // Posts token, pageNo and a fixed pageSize of 10; the progress dialog started here is
        // stopped by whichever callback ends the request.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//leave/getList");
        params.addParameter("token", token);
        params.addParameter("pageNo", currentPage);
        params.addParameter("pageSize", 10);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===请假条列表===", result);
                Gson gson = new Gson();
                LeaveStripBean info = gson.fromJson(result, LeaveStripBean.class);
                // A null result from Gson or a non-zero status leaves the list and the empty view
                // unchanged.
                if (info != null) {
                    if (info.status == 0) {
                        // A full page means more may follow: 10 entries give endPage 0, while 7
                        // give endPage 1, and the next pull-up then only shows the last-page
                        // toast.
                        if (info.data.object.size() < 10) {
                            endPage = 1;
                        } else {
                            endPage = 0;
                        }

                        // Pages are appended, so after pages 1 and 2 of 10 entries each the list
                        // holds 20; callers that want a fresh load must empty or replace leaveList
                        // first.
                        leaveList.addAll(info.data.object);
                        // The placeholder layout shows only when the accumulated list, not just
                        // this page, is empty.
                        if (leaveList.size() <= 0) {
                            ll_default.setVisibility(View.VISIBLE);
                        } else {
                            ll_default.setVisibility(View.GONE);
                        }
                        // A new adapter is built over the whole accumulated list on each success,
                        // which also picks up a leaveList replaced by onResume or an action.
                        leaveAdapter = new LeaveStripAdapter(LeaveStripActivity.this, leaveList);
                        lvLeave.setAdapter(leaveAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    //弹出pop
    private void showPopupWindow(View parent, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_layout, null);
        // Fills the screen and takes focus, so the dialog layout covers the list while open.
        popWindow = new PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(view, position);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable lets the outside-touchable setting dismiss the window on outside
        // touches and on Back.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view, int position) {
        // The list view's position is one ahead of the data index, so position 3 reads leaveList
        // index 2; status picks the buttons and id is captured for the requests.
        int status = leaveList.get(position - 1).status;
        final int id = leaveList.get(position - 1).id;
        photograph = view.findViewById(R.id.photograph);
        albums = view.findViewById(R.id.albums);
        phone = view.findViewById(R.id.phone);
        cancel = view.findViewById(R.id.cancel);

        photograph.setText("撤销请假");
        albums.setText("重新提交");
        phone.setText("删除");
        albums.setVisibility(View.VISIBLE);
        photograph.setVisibility(View.VISIBLE);
        phone.setVisibility(View.VISIBLE);

        // All three action buttons are made visible first, then narrowed: status 0 keeps revoke
        // and delete, status 1 keeps only delete, and any other value keeps resubmit and delete.
        if (status == 0) {
            albums.setVisibility(View.GONE);
        } else if (status == 1) {
            photograph.setVisibility(View.GONE);
            albums.setVisibility(View.GONE);
        } else {
            photograph.setVisibility(View.GONE);
        }

        // Each button sends its request and dismisses at once; the list reloads later from that
        // request's success callback.
        photograph.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                repealPost(id);
                popWindow.dismiss();
            }
        });
        albums.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reSubmitPost(id);
                popWindow.dismiss();
            }
        });
        phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(id);
                popWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void addListeners() {

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page, through the two refresh callbacks below.
        lvLeave.setMode(PullToRefreshBase.Mode.BOTH);
        lvLeave.setOnRefreshListener(this);
        iv_right_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增请假条
                startActivity(new Intent(LeaveStripActivity.this, LeaveStripAddActivity.class));
            }
        });
        lvLeave.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Passes the pressed row view as anchor and its raw position, which initPop
                // converts to a list index.
                showPopupWindow(view, position);
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    //请假重新提交
    private void reSubmitPost(final int id) {
        // Sends only the entry id; a status of "0" in the reply counts as success.
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//leave/reSubmit");
        params.addParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===用户端重新提交===", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString avoids an exception when a key is missing, so a reply lacking
                    // status goes to the else branch.
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("重新提交成功");
                        // On success the page and list are reset and page 1 is fetched again, so
                        // the changed entry shows its new state.
                        currentPage = 1;
                        leaveList = new ArrayList<LeaveStripBean.Data.ListEntity>();
                        getLeavePost(currentPage);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    //撤销
    private void repealPost(final int id) {
        // Same flow as reSubmitPost against the repeal endpoint: id in, a "0" status means success
        // and triggers a reload from page 1.
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//leave/repeal");
        params.addParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===请假条撤销===", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("撤销成功");
                        currentPage = 1;
                        leaveList = new ArrayList<LeaveStripBean.Data.ListEntity>();
                        getLeavePost(currentPage);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    //删除
    private void deletePost(final int id) {
        // Same flow against the delete endpoint, but a failure shows a fixed message instead of
        // the server's msg.
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//leave/uDelete");
        params.addParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===请假条删除删除===", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if (status.equals("0")) {
                        showToast("删除成功");
                        currentPage = 1;
                        leaveList = new ArrayList<LeaveStripBean.Data.ListEntity>();
                        getLeavePost(currentPage);
                    } else {
                        showToast("删除失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * Created on the main thread, so posted runnables run on the main looper where the list view
     * can be touched.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Ends the pull-to-refresh animation on either edge.
            lvLeave.onRefreshComplete();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cleared in place, then refilled by the page 1 request; the action callbacks instead swap
        // in a new list object.
        leaveList.clear();
        currentPage = 1;
        getLeavePost(currentPage);
        // The indicator is cleared on the next main-loop pass, without waiting for the request to
        // finish.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter rises before the endPage check, so it also advances when no request is sent;
        // the next pull-down resets it to 1.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            getLeavePost(currentPage);
            handler.post(runnable);
        }
    }
}
