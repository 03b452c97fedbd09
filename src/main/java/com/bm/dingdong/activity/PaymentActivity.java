/*
 * Shows the signed-in parent's payment notices in a pull-to-refresh list, and lets them pay,
 * delete, mark as read, call or chat about each notice. The token read from shared preferences is
 * sent with every request. getPayList posts that token with a page number and appends each parsed
 * page to list_payment, and the adapter draws from that same list object. Every full reload
 * follows one order: set currentPage to 1, clear the list, notify the adapter, then call
 * getPayList. A long press on a notice opens a popup whose buttons act on the item at that row's
 * position.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.PaymentBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own refresh listener, so both the pull-down and the pull-up gesture arrive
 * in the two onPull methods below.
 */
public class PaymentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_payment;      //ListView的下拉和上拉刷新
    /**
     * currentPage is the 1-based pageNo sent to the server. endPage becomes 1 once a response
     * holds fewer than 10 items and 0 otherwise, and pull-up checks it before requesting another
     * page.
     */
    private int currentPage = 1, endPage;          //pageNo,防判断是否最后一页（默认不是最后一页）
    private String token;                          //token值
    private PaymentAdapter paymentAdapter;         //缴费的适配器
    /**
     * The adapter holds this same list object, so changing its contents and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private ArrayList<PaymentBean.Data.Object> list_payment;  //缴费的list集合
    /**
     * Created on the main thread, so runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler();        //用于关闭刷新效果
    private ImageView iv_right_operate;               //右边的
    /**
     * Holds the last parsed list response and is replaced on each successful getPayList.
     */
    private PaymentBean info;                      //JavaBean
    private LinearLayout ll_default;
    /**
     * A new popup is created on each long press, and the popup's listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow popWindow;
    private TextView photograph, albums, phone;
    private LinearLayout cancel;
    private String orderId;
    private int num;

    @Override
    public int inflateContentView() {
        return R.layout.activity_payment;
    }

    @Override
    public void findViews() {
        lv_payment = findViewById(R.id.lv_payment);
        iv_right_operate = findViewById(R.id.iv_right_operate);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("缴费");
        setRightOperateIcon(R.mipmap.a3_4_d);
        setRightOperateWord("缴费记录");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Falls back to an empty string when no token is saved, and requests are still sent with
        // that value.
        token = sharedPreferences.getString("UserToken", "");
        list_payment = new ArrayList<>();
        paymentAdapter = new PaymentAdapter(this, list_payment);
        lv_payment.setAdapter(paymentAdapter);

        //两考都支持
        lv_payment.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void addListeners() {
        lv_payment.setOnRefreshListener(this);
        iv_right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentActivity.this, PaymentRecordsActivity.class));
            }
        });
    }

    /**
     * ListView的Item长按事件（弹出pop窗口）
     */
    private void showPopupWindow(View parent, int position) {
        // 一个自定义的布局，作为显示的内容
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_layout222, null);

        // The popup is full-screen and focusable, so its layout fills the window and receives
        // taps.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        initPop(view, position);
        // 设置动画效果
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // 设置此参数获得焦点，否则无法点击
        popWindow.setFocusable(true);

        //点击消失
        popWindow.setOutsideTouchable(true);
        // The background drawable goes with setOutsideTouchable so that touches outside the
        // content can dismiss the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 居中显示（showAtLocation()用于设置pop窗口显示的位置）
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Wires the popup's four buttons. Each listener reads list_payment.get(position) when it is
     * tapped, so it acts on whatever item sits at that index at that moment.
     */
    public void initPop(View view, final int position) {
        photograph = view.findViewById(R.id.photograph);
        albums = view.findViewById(R.id.albums);
        phone = view.findViewById(R.id.phone);
        cancel = view.findViewById(R.id.cancel);
        String status1 = list_payment.get(position).status;
        Log.e("==position===", position + "");
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When RongIM.getInstance() is null, no chat opens but the popup still closes.
                // Otherwise App.isPush is set to "1" and a private chat with the row's teacher is
                // started.
                if (RongIM.getInstance() != null) {
                    App.isPush = "1";
                    RongIM.getInstance().startPrivateChat(PaymentActivity.this, list_payment.get(position).teacherId, list_payment.get(position).teacherName);
                }
                popWindow.dismiss();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // Dismisses the popup first, then sends the delete request; delPay reloads page 1
                // only on success.
                delPay(list_payment.get(position).id + "");
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                String number = list_payment.get(position).phone + "";
                // ACTION_CALL places the call directly instead of opening the dialer, and the
                // platform requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 must be reloaded into an empty list, because getPayList appends to whatever is
        // already there.
        currentPage = 1;
        list_payment.clear();
        paymentAdapter.notifyDataSetChanged();
        getPayList();
        // Posting the runnable right away closes the pull indicator on the next main-loop pass,
        // whenever the response arrives; the progress dialog covers the wait.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // currentPage goes up before the check, so it still advances when no request is sent;
        // pull-down resets it. Example with 23 items: pages 1 and 2 return 10 each (endPage 0) and
        // page 3 returns 3, which sets endPage to 1. The next pull-up then only shows the
        // last-page toast.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            getPayList();
            handler.post(runnable);
        }
    }

    /**
     * 关闭刷新效果
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            lv_payment.onRefreshComplete();
        }
    };

    /**
     * 缴费的适配器
     */
    public class PaymentAdapter extends BaseAdapter {

        /**
         * The adapter receives the activity's list_payment, so it shares that list rather than a
         * copy.
         */
        private Context context;
        private ArrayList<PaymentBean.Data.Object> list;

        public PaymentAdapter(Context _context, ArrayList<PaymentBean.Data.Object> _list) {
            this.context = _context;
            this.list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each row starts from the layout's default
            // visibility before the status branches below run.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_payment, null);

            ImageView im_client = ViewHolder.get(convertView, R.id.im_client);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            TextView tv_teacher = ViewHolder.get(convertView, R.id.tv_teacher);
            final TextView tv_reply_content = ViewHolder.get(convertView, R.id.tv_reply_content);
            Button bu_not_pay = ViewHolder.get(convertView, R.id.bu_not_pay);
            Button bu_paying = ViewHolder.get(convertView, R.id.bu_paying);
            TextView tv_end_date = ViewHolder.get(convertView, R.id.tv_end_date);
            TextView tv_sign = ViewHolder.get(convertView, R.id.tv_sign);

            tv_time.setText(list.get(position).createTime);
            tv_teacher.setText(list.get(position).teacherName);
            // Builds the notice text from the student name, the amount, the handling charge and
            // the content field of the row.
            tv_reply_content.setText("尊敬的家长，您的子女【" + list.get(position).studentName + "】缴费金额：" + list.get(position).money + "元，手续费：" + list.get(position).handlingCharge + "元。[" + list.get(position).content + "]");
            // The avatar loads only when headImg is non-empty: it is resized to 240x240,
            // center-cropped and made oval, and R.mipmap.tt shows if loading fails. With an empty
            // headImg the layout's own image stays.
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt).into(im_client);
            }

            // Status "1" shows the paying button and blanks the deadline. Status "0" shows the
            // unpaid button together with the deadline. Any other value leaves the layout
            // defaults.
            if ("1".equals(list.get(position).status)) {
                bu_paying.setVisibility(View.VISIBLE);
                bu_not_pay.setVisibility(View.GONE);
                tv_end_date.setText("");
            } else if ("0".equals(list.get(position).status)) {
                bu_paying.setVisibility(View.GONE);
                bu_not_pay.setVisibility(View.VISIBLE);
                tv_end_date.setText("缴费截止时间:" + list.get(position).endDate);
            }

            bu_not_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens PayTypeActivity with the item's sn as orderId, a price built from
                    // money and handlingCharge, the notify address as urlZhi and tt set to "1".
                    startActivity(new Intent(PaymentActivity.this, PayTypeActivity.class).putExtra("orderId", list.get(position).sn).putExtra("price", (list.get(position).money + list.get(position).handlingCharge) + "").putExtra("urlZhi", "https://service.example/dingdong-app//payUser/alipayNotify/").putExtra("tt", "1"));
                    Log.e("缴费sn", "position" + position + "===" + list.get(position).sn);
                }
            });

            tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Records the pressed row. Returning false leaves the long press unconsumed.
                    num = position;
                    showPopupWindow(tv_reply_content, position);
                    return false;
                }
            });

            // isSee "0" shows the mark-as-read label and "1" hides it.
            if ("0".equals(list.get(position).isSee)) {
                tv_sign.setVisibility(View.VISIBLE);
            } else if ("1".equals(list.get(position).isSee)) {
                tv_sign.setVisibility(View.GONE);
            }

            tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // list_payment is the same object as this adapter's list, so the id belongs to
                    // the tapped row. A successful signPost reloads page 1, which redraws the
                    // label.
                    signPost(list_payment.get(position).id);
                }
            });

            return convertView;
        }
    }

    /**
     * 获取缴费列表
     */
    private <T> void getPayList() {
        // Posts the token, the current pageNo and a fixed pageSize of 10. The success branch
        // appends to the list, so callers clear list_payment first when they want a fresh load.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//payUser/getList");
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNo", currentPage + "");
        params.addBodyParameter("pageSize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===缴费===", result);
                Gson gson = new Gson();
                info = gson.fromJson(result, PaymentBean.class);
                // Status 0 means success; any other status shows the server's msg when one is
                // present.
                if (info != null && info.status == 0) {
                    list_payment.addAll(info.data.object);
                    // A short page means the server has nothing more: a page of 10 items keeps
                    // endPage at 0, while a page of 7 sets it to 1.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }
                    // The placeholder checks the whole accumulated list, not just this page, so an
                    // empty later page keeps earlier rows on screen.
                    if (list_payment.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }
                    paymentAdapter.notifyDataSetChanged();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Every request error is reported to the user as no network connection.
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

    /**
     * 删除缴费
     */
    private <T> void delPay(String id) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//payUser/delete");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // optString turns a numeric status of 0 into "0" as well. Any other status
                    // shows no message.
                    if (json.optString("status").equals("0")) {
                        showToast("删除成功");
                        // After a delete, page 1 is fetched again so the removed notice drops out
                        // and paging starts over.
                        currentPage = 1;
                        list_payment.clear();
                        paymentAdapter.notifyDataSetChanged();
                        getPayList();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged and the list stays
                    // unchanged.
                    e.printStackTrace();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume. Because init does not fetch, this gives the first load,
        // and it also refreshes status after returning from the payment or records screens.
        currentPage = 1;
        list_payment.clear();
        paymentAdapter.notifyDataSetChanged();
        getPayList();
    }

    /**
     * 已阅点击事件
     */
    private void signPost(int id) {
        // Marks one notice as read. It starts no progress dialog, yet every callback stops one.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//payUser/isSee");
        params.addParameter("token", token);
        params.addParameter("id", id + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===通知标记===", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("status").equals("0")) {
                        showToast("标记成功");
                        // Reloading after a successful mark brings the new isSee value from the
                        // server, so the label hides.
                        currentPage = 1;
                        list_payment.clear();
                        paymentAdapter.notifyDataSetChanged();
                        getPayList();
                    } else {
                        showToast("标记失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
}
