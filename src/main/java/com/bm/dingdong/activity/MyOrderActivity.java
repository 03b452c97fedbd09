/*
 * Shows the signed-in user's orders in a pull-to-refresh list filtered by one of five tabs,
 * loading pages of ten from the order-list endpoint and letting the user cancel, request a refund
 * for, delete, pay for or review an order from its row. The tab key in typeData drives everything:
 * setTitleBg highlights the matching tab and calls setListData, which swaps in a fresh list and
 * adapter and fetches through getMessage. Results are appended to listBean, which the inner
 * adapter reads directly, and pageNumber tracks which page the next request asks for. Pull-down,
 * returning to the screen, and a successful cancel, refund or delete all clear the list, reset to
 * page one and refetch, while pull-up asks for the next page. Every request sends the token stored
 * under UserToken in the user_info preferences and is wrapped in the shared progress dialog.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.OrderBean;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own tab click listener and pull-to-refresh listener, so the list, page counter and
 * tab key are shared fields touched by both gestures and by every network callback.
 */
public class MyOrderActivity extends BaseActivity implements OnClickListener,
        OnRefreshListener2<ListView> {

    /**
     * Empty-state view, shown only after a successful list response leaves listBean with no rows.
     */
    private LinearLayout layoutNull;

    private PullToRefreshListView listView;
    private MyOrderAdapter adapter;
    /**
     * Rows for the current tab in response order; the adapter reads it by position. Its identity
     * also marks the tab generation: setListData replaces it on each tab change, and getMessage
     * drops a response whose list is no longer this one.
     */
    private List<OrderBean> listBean;
    /**
     * One-based page to request next; pull-up increments it, every reload sets it back to 1. With
     * pageSize 10, after two pull-ups it is 3 and the response rows are appended after the first
     * 20.
     */
    private int pageNumber = 1;
    private Handler handler = new Handler();
    /**
     * Closes the pull indicator. It is posted from the refresh callbacks rather than called inside
     * them, so it runs after the callback returns and the indicator closes without waiting for the
     * request; the progress dialog shows the request instead.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    /**
     * Tab key, one of ORDER_ALL, ORDER_PAY, ORDER_USE, ORDER_COMMENT or ORDER_RETURN. It starts
     * from the launching intent, changes only in onClick, and every refetch passes it to
     * getMessage.
     */
    private String typeData;
    private LinearLayout layoutAll, layoutPay, layoutUse, layoutComment,
            layoutReturn;
    private TextView textViewAll, textViewPay, textViewUse, textViewComment,
            textViewReturn;
    private View lineAll, linePay, lineUse, lineComment, lineReturn;

    /**
     * Opened in init; getMessage and the three order actions read the login token from it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_order;
    }

    @Override
    public void findViews() {
        layoutNull = findViewById(R.id.ll_default);

        listView = findViewById(R.id.my_order_list);

        layoutAll = findViewById(R.id.my_order_all);
        layoutPay = findViewById(R.id.my_order_pay);
        layoutUse = findViewById(R.id.my_order_use);
        layoutComment = findViewById(R.id.my_order_comment);
        layoutReturn = findViewById(R.id.my_order_return);

        textViewAll = findViewById(R.id.my_order_all_text);
        textViewPay = findViewById(R.id.my_order_pay_text);
        textViewUse = findViewById(R.id.my_order_use_text);
        textViewComment = findViewById(R.id.my_order_comment_text);
        textViewReturn = findViewById(R.id.my_order_return_text);

        lineAll = findViewById(R.id.my_order_all_line);
        linePay = findViewById(R.id.my_order_pay_line);
        lineUse = findViewById(R.id.my_order_use_line);
        lineComment = findViewById(R.id.my_order_comment_line);
        lineReturn = findViewById(R.id.my_order_return_line);
    }

    @Override
    public void init() {
        setTitleText("我的订单");

        // setTitleBg matches this extra against the five tab keys; any other value highlights no
        // tab, creates no list and sends no request.
        typeData = getIntent().getStringExtra("type");
        sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);

        // Highlights the starting tab and issues the first request, which is why the views found
        // in findViews have to exist before init runs.
        setTitleBg(typeData);

        // BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the two
        // OnRefreshListener2 methods at the end.
        listView.setMode(Mode.BOTH);
    }

    @Override
    public void addListeners() {
        listView.setOnRefreshListener(this);

        layoutAll.setOnClickListener(this);
        layoutPay.setOnClickListener(this);
        layoutUse.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab follows the same steps: record the key, empty the outgoing list, restart at
        // page 1, then let setTitleBg restyle the tabs and load. Tapping the tab that is already
        // selected reloads it too.
        switch (v.getId()) {
            case R.id.my_order_all:
                typeData = "ORDER_ALL";
                // Empties the old list before setTitleBg swaps in a new one; the swap is what
                // makes getMessage ignore responses still in flight for the previous tab.
                listBean.clear();
                pageNumber = 1;
                setTitleBg(typeData);

                break;
            case R.id.my_order_pay:
                typeData = "ORDER_PAY";
                listBean.clear();
                pageNumber = 1;
                setTitleBg(typeData);

                break;
            case R.id.my_order_use:
                typeData = "ORDER_USE";
                listBean.clear();
                pageNumber = 1;
                setTitleBg(typeData);

                break;
            case R.id.my_order_comment:
                typeData = "ORDER_COMMENT";
                listBean.clear();
                pageNumber = 1;
                setTitleBg(typeData);

                break;
            case R.id.my_order_return:
                typeData = "ORDER_RETURN";
                listBean.clear();
                pageNumber = 1;
                setTitleBg(typeData);

                break;
        }
    }

    /**
     * Starts a tab from scratch: a new list object and a new adapter bound to the ListView, then a
     * request for page pageNumber (1 after a tab click or on first load). Because the list is a
     * new object, any earlier request compares unequal in its callback and is discarded.
     */
    private void setListData() {
        listBean = new ArrayList<OrderBean>();
        adapter = new MyOrderAdapter();
        listView.setAdapter(adapter);

        getMessage(typeData);
    }

    /**
     * Restyles the five tab headers so only the chosen one shows its underline, highlight text
     * colour and highlight background, and loads that tab by calling setListData first. The five
     * branches differ only in which tab gets the highlight.
     */
    private void setTitleBg(String type) {
        if (type.equals("ORDER_ALL")) {
            setListData();

            lineAll.setVisibility(View.VISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineUse.setVisibility(View.INVISIBLE);
            lineComment.setVisibility(View.INVISIBLE);
            lineReturn.setVisibility(View.INVISIBLE);

            textViewAll.setTextColor(getResources().getColor(
                    R.color.my_order_title_fext_text));
            textViewPay.setTextColor(getResources().getColor(
                    R.color.home_text_goods_type));
            textViewUse.setTextColor(getResources().getColor(
                    R.color.home_text_goods_type));
            textViewComment.setTextColor(getResources().getColor(
                    R.color.home_text_goods_type));
            textViewReturn.setTextColor(getResources().getColor(
                    R.color.home_text_goods_type));

            layoutAll.setBackgroundColor(getResources().getColor(
                    R.color.my_order_title_fext_bg));
            layoutPay.setBackgroundColor(getResources().getColor(R.color.white));
            layoutUse.setBackgroundColor(getResources().getColor(R.color.white));
            layoutComment.setBackgroundColor(getResources().getColor(
                    R.color.white));
            layoutReturn.setBackgroundColor(getResources().getColor(
                    R.color.white));

        } else if (type.equals("ORDER_PAY")) {

            setListData();

            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.VISIBLE);
            lineUse.setVisibility(View.INVISIBLE);
            lineComment.setVisibility(View.INVISIBLE);
            lineReturn.setVisibility(View.INVISIBLE);

            textViewAll.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewPay.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
            textViewUse.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewComment.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewReturn.setTextColor(getResources().getColor(R.color.home_text_goods_type));

            layoutAll.setBackgroundColor(getResources().getColor(R.color.white));
            layoutPay.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
            layoutUse.setBackgroundColor(getResources().getColor(R.color.white));
            layoutComment.setBackgroundColor(getResources().getColor(R.color.white));
            layoutReturn.setBackgroundColor(getResources().getColor(R.color.white));

        } else if (type.equals("ORDER_USE")) {

            setListData();

            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineUse.setVisibility(View.VISIBLE);
            lineComment.setVisibility(View.INVISIBLE);
            lineReturn.setVisibility(View.INVISIBLE);

            textViewAll.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewPay.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewUse.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
            textViewComment.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewReturn.setTextColor(getResources().getColor(R.color.home_text_goods_type));

            layoutAll.setBackgroundColor(getResources().getColor(R.color.white));
            layoutPay.setBackgroundColor(getResources().getColor(R.color.white));
            layoutUse.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
            layoutComment.setBackgroundColor(getResources().getColor(R.color.white));
            layoutReturn.setBackgroundColor(getResources().getColor(R.color.white));

        } else if (type.equals("ORDER_COMMENT")) {

            setListData();

            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineUse.setVisibility(View.INVISIBLE);
            lineComment.setVisibility(View.VISIBLE);
            lineReturn.setVisibility(View.INVISIBLE);

            textViewAll.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewPay.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewUse.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewComment.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
            textViewReturn.setTextColor(getResources().getColor(R.color.home_text_goods_type));

            layoutAll.setBackgroundColor(getResources().getColor(R.color.white));
            layoutPay.setBackgroundColor(getResources().getColor(R.color.white));
            layoutUse.setBackgroundColor(getResources().getColor(R.color.white));
            layoutComment.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
            layoutReturn.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (type.equals("ORDER_RETURN")) {

            setListData();

            lineAll.setVisibility(View.INVISIBLE);
            linePay.setVisibility(View.INVISIBLE);
            lineUse.setVisibility(View.INVISIBLE);
            lineComment.setVisibility(View.INVISIBLE);
            lineReturn.setVisibility(View.VISIBLE);

            textViewAll.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewPay.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewUse.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewComment.setTextColor(getResources().getColor(R.color.home_text_goods_type));
            textViewReturn.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));

            layoutAll.setBackgroundColor(getResources().getColor(R.color.white));
            layoutPay.setBackgroundColor(getResources().getColor(R.color.white));
            layoutUse.setBackgroundColor(getResources().getColor(R.color.white));
            layoutComment.setBackgroundColor(getResources().getColor(R.color.white));
            layoutReturn.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
        }
    }

    /**
     * Posts one page request for the given tab and appends the rows to listBean. Callers reset or
     * advance pageNumber before calling; this method only reads it.
     */
    private <T> void getMessage(String type) {

        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(
                "https://api.example/dingdong-app//order/orderList");
        // Both are sent as strings; the page size is fixed at 10 and the page number comes from
        // the shared counter.
        params.addBodyParameter("pageNo", pageNumber + "");
        params.addBodyParameter("pageSize", "10");

        // Falls back to an empty string when no token has been saved, and the request is still
        // sent.
        params.addBodyParameter("token",
                sharedPreferences.getString("UserToken", ""));
        // The All tab sends no status filter; the others map to status codes 0 to 3 in tab order
        // (Pay 0, Use 1, Comment 2, Return 3), the same code strings the adapter reads from each
        // row.
        if (!type.equals("ORDER_ALL")) {
            if (type.equals("ORDER_PAY")) {
                params.addBodyParameter("status", "0");
            } else if (type.equals("ORDER_USE")) {
                params.addBodyParameter("status", "1");
            } else if (type.equals("ORDER_COMMENT")) {
                params.addBodyParameter("status", "2");
            } else if (type.equals("ORDER_RETURN")) {
                params.addBodyParameter("status", "3");
            }
        }

        // Captures the list this request belongs to. A tab click replaces listBean, so if the user
        // moves from All to Pay before the All response arrives, requestList is the old list
        // rather than listBean, and the stale rows are dropped instead of mixed into the Pay tab.
        final List<OrderBean> requestList = listBean;
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("-----订单------", result);
                // Stopped before the staleness check so a discarded response still closes the
                // dialog.
                mDialogHelper.stopProgressDialog();
                if (requestList != listBean) {
                    return;// 已切换到别的标签，丢弃旧标签的结果
                }
                if (JsonUtil.isSuccess(result)) {
                    // Rows come from the array JsonUtil extracts by the keys data and object, and
                    // are added after any earlier pages, which is how pull-up extends the list.
                    listBean.addAll(JsonUtil.GetEntityS(
                            JsonUtil.GetJsonArrayByLevel(result, "data",
                                    "object"), OrderBean.class));

                    // Checked after appending, so the empty view appears only when the whole list
                    // is empty, for example page 1 returning no rows; a pull-up that returns
                    // nothing keeps the earlier rows and leaves it hidden.
                    if (listBean.size() < 1) {
                        layoutNull.setVisibility(View.VISIBLE);
                    } else {
                        layoutNull.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // Shows the server's msg field, or a dash when it is missing or empty.
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure is reported as a lost network connection, whatever its
                // cause.
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this is the final
                // stop on every path; the earlier stops only close the dialog sooner.
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    // 删除订单
    private void deleteOrder(String id) {

        // Asks the server to delete the order with this id; the grey button calls it for rows with
        // status 3, 4 or 5.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(
                "https://api.example/dingdong-app//order/delete");
        params.addBodyParameter("id", id);

        params.addBodyParameter("token",
                sharedPreferences.getString("UserToken", ""));

        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    showToast("删除订单成功");
                    // The list is emptied and redrawn at once, then page 1 of the current tab is
                    // refetched; rows from later pages are not loaded again until the user pulls
                    // up. The same list object is kept, so getMessage's staleness check accepts
                    // the reply.
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    getMessage(typeData);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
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

    // 取消订单
    private void cancleOrder(String id) {

        // Cancels an unpaid order; the grey button calls it only for status 0 rows. On success the
        // list reloads from page 1 just as after a delete.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(
                "https://api.example/dingdong-app//order/cancel");
        params.addBodyParameter("id", id);

        params.addBodyParameter("token",
                sharedPreferences.getString("UserToken", ""));

        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    showToast("取消订单成功");
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    getMessage(typeData);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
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

    // 退款
    private void returnOrder(String id) {

        // Requests a refund; the grey button calls it only for status 1 rows. On success the list
        // reloads from page 1, so the row shows whatever status the server now reports.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(
                "https://api.example/dingdong-app//order/refund");
        params.addBodyParameter("id", id);

        params.addBodyParameter("token",
                sharedPreferences.getString("UserToken", ""));

        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    showToast("申请退款成功");
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    getMessage(typeData);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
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
     * Reads listBean directly instead of holding its own copy, so every change to that list has to
     * be followed by notifyDataSetChanged before the ListView draws again.
     */
    public class MyOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listBean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its views in a ViewHolder only when there is no recycled
            // row to reuse.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_order, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.item_my_order_title);
                viewHolder.item_time = convertView.findViewById(R.id.item_time);
                viewHolder.tvName = convertView.findViewById(R.id.item_my_order_name);
                viewHolder.tvContent = convertView.findViewById(R.id.item_my_order_content);
                viewHolder.tvMoney = convertView.findViewById(R.id.item_my_order_money);
                viewHolder.tvType = convertView.findViewById(R.id.item_my_order_type);
                viewHolder.buttonGrey = convertView.findViewById(R.id.item_my_order_bt_one);
                viewHolder.buttonYellow = convertView.findViewById(R.id.item_my_order_bt_two);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // The price gets a yuan sign; the other fields are shown as the bean returns them.
            viewHolder.tvMoney.setText("￥" + listBean.get(position).getPrice());
            viewHolder.item_time.setText("交易时间：" + listBean.get(position).getCreateDate());
            viewHolder.tvTitle.setText(listBean.get(position).getTeacherName());
            viewHolder.tvContent.setText(listBean.get(position).getName());
            viewHolder.tvName.setText(listBean.get(position).getStudents());

            // Both buttons are made visible first because a recycled row may arrive with one
            // hidden by an earlier status; each status branch below hides what it does not use.
            viewHolder.buttonGrey.setVisibility(View.VISIBLE);
            viewHolder.buttonYellow.setVisibility(View.VISIBLE);

            // Status 0 (awaiting payment): the grey button cancels, the yellow one opens payment.
            if (listBean.get(position).getStatus().equals("0")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.statusbar_general_color));
                viewHolder.tvType.setText("待付款");
                viewHolder.buttonGrey.setText("取消订单");
                viewHolder.buttonYellow.setText("立即付款");
            }
            // Status 1: only the grey refund button stays.
            if (listBean.get(position).getStatus().equals("1")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.statusbar_general_color));
                viewHolder.tvType.setText("待上课");
                viewHolder.buttonGrey.setText("申请退款");
                viewHolder.buttonYellow.setVisibility(View.GONE);
            }
            // Status 2: only the yellow review button stays, matching the grey listener, which has
            // no branch for 2.
            if (listBean.get(position).getStatus().equals("2")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.statusbar_general_color));
                viewHolder.tvType.setText("待评价");
                viewHolder.buttonYellow.setText("立即评价");
                viewHolder.buttonGrey.setVisibility(View.GONE);
            }
            // Status 3: only the grey delete button stays, and backStatus picks the label: "0"
            // gives the in-progress label, while any other value, null included, gives the handled
            // label.
            if (listBean.get(position).getStatus().equals("3")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.main_text_color));
                viewHolder.buttonGrey.setText("删除订单");
                viewHolder.buttonYellow.setVisibility(View.GONE);

                if ("0".equals(listBean.get(position).getBackStatus())) {
                    viewHolder.tvType.setText("处理中");
                } else {
                    viewHolder.tvType.setText("已处理");
                }
            }
            // Status 4 (completed) and status 5 (cancelled) both leave only the grey delete
            // button.
            if (listBean.get(position).getStatus().equals("4")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.main_text_color));
                viewHolder.tvType.setText("已完成");
                viewHolder.buttonGrey.setText("删除订单");
                viewHolder.buttonYellow.setVisibility(View.GONE);
            }
            if (listBean.get(position).getStatus().equals("5")) {
                viewHolder.tvType.setTextColor(getResources().getColor(R.color.main_text_color));
                viewHolder.tvType.setText("已取消");
                viewHolder.buttonGrey.setText("删除订单");
                viewHolder.buttonYellow.setVisibility(View.GONE);
            }


            // A new listener is set on every bind, so a recycled row acts on its current position
            // rather than the one it was first built for. The status is read again at click time,
            // and the branches match the button labels set above.
            viewHolder.buttonGrey.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listBean.get(position).getStatus().equals("0")) {
                        cancleOrder(listBean.get(position).getId());
                    } else if (listBean.get(position).getStatus().equals("1")) {
                        returnOrder(listBean.get(position).getId());

                    } else if (listBean.get(position).getStatus().equals("3")) {
                        deleteOrder(listBean.get(position).getId());

                    } else if (listBean.get(position).getStatus().equals("4")) {
                        deleteOrder(listBean.get(position).getId());
                    } else if (listBean.get(position).getStatus().equals("5")) {
                        deleteOrder(listBean.get(position).getId());
                    }
                }
            });

            viewHolder.buttonYellow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Status 0 opens the payment screen with the order number (orderSn, not the id
                    // used by cancel and delete), the price and a notify URL; status 2 opens the
                    // review screen with the order, teacher and goods ids.
                    if (listBean.get(position).getStatus().equals("0")) {
                        Intent toNextc = new Intent(MyOrderActivity.this, PayTypeActivity.class);
                        toNextc.putExtra("orderId", listBean.get(position).getOrderSn());
                        toNextc.putExtra("urlZhi", "https://api.example/dingdong-app//order/alipayNotify/");
                        toNextc.putExtra("price", listBean.get(position).getPrice());
                        toNextc.putExtra("tt", "2");
                        startActivity(toNextc);
                    } else if (listBean.get(position).getStatus().equals("2")) {
                        Intent toNextc = new Intent(MyOrderActivity.this, OrderCommentActivity.class);
                        toNextc.putExtra("orderId", listBean.get(position).getId());
                        toNextc.putExtra("teacherId", listBean.get(position).getTeacherId());
                        toNextc.putExtra("goodsId", listBean.get(position).getGoodsId());
                        startActivity(toNextc);
                    }
                }
            });

            return convertView;
        }

        /**
         * Views looked up once per inflated row and reused through the row's tag.
         */
        public class ViewHolder {
            ImageView ivImg;
            TextView tvTitle;
            TextView tvName;
            TextView tvContent;
            TextView tvMoney;
            TextView item_time;
            TextView tvType;
            Button buttonGrey;
            Button buttonYellow;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reload from page 1: the posted runnable closes the indicator, the list is emptied and
        // redrawn at once, then getMessage refills it.
        handler.post(runnable);

        listBean.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;

        getMessage(typeData);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
        // The counter is advanced before the request and no callback rolls it back, so the next
        // pull-up asks for the page after this one.
        pageNumber++;
        getMessage(typeData);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs when the activity returns after being stopped, such as on return from a screen
        // started here; the current tab reloads from page 1 so changed statuses show.
        listBean.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        getMessage(typeData);
    }

}
