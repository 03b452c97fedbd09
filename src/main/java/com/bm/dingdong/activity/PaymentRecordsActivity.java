/*
 * Fetches the signed-in user's whole payment history in one request and shows it in a
 * PinnedHeaderListView through TestSectionedAdapter, with a placeholder when the history is empty.
 * findViews loads the stored token and creates list_payment, init sends the request, and the
 * right-hand icon opens the payment instructions screen. Each successful response replaces the
 * list and installs a new adapter.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.TestSectionedAdapter;
import com.bm.dingdong.bean.PaymentRecordstBean;
import com.bm.dingdong.views.PinnedHeaderListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PaymentRecordsActivity extends BaseActivity {

    private PinnedHeaderListView listView;
    private ImageView iv_right_operate;
    private String token;
    private ArrayList<PaymentRecordstBean.Data.Object> list_payment;
    private LinearLayout ll_default;

    @Override
    public int inflateContentView() {
        return R.layout.activity_payment_records;
    }

    /**
     * Besides finding views, this sets the title bar and loads the token, so the token is in place
     * before init sends the request.
     */
    @Override
    public void findViews() {
        setTitleText("缴费记录");
        setRightOperateIcon(R.mipmap.a3_4_1_a);
        setRightOperateWord("缴费说明");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        iv_right_operate = findViewById(R.id.iv_right_operate);
        ll_default = findViewById(R.id.ll_default);
        listView = findViewById(R.id.pinnedListView);

        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // header views
        RelativeLayout header1 = (RelativeLayout) inflator.inflate(R.layout.list_item, null);
        TextView textItem = header1.findViewById(R.id.textItem);
        textItem.setText("HEADER 1");
        RelativeLayout header2 = (RelativeLayout) inflator.inflate(R.layout.list_item, null);
        TextView textItem2 = header2.findViewById(R.id.textItem);
        textItem2.setText("HEADER 2");
        // footer view
        RelativeLayout footer = (RelativeLayout) inflator.inflate(R.layout.list_item, null);
        TextView textItem3 = footer.findViewById(R.id.textItem);
        textItem3.setText("FOOTER");

        // The list must exist before the history response arrives, because onSuccess clears it and
        // refills it.
        list_payment = new ArrayList<>();

    }

    @Override
    public void init() {
        // This is the only call in this class that loads the history.
        getPayList();

    }

    @Override
    public void addListeners() {
        iv_right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentRecordsActivity.this, PaymentInstructionsActivity.class));
            }
        });
    }

    /**
     * 获取缴费记录
     */
    private <T> void getPayList() {

        mDialogHelper.startProgressDialog();
        // Sends only the token, with no page parameters, so the full history comes back in one
        // response.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//payUser/getHistory");
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===缴费记录===", result);
                Gson gson = new Gson();
                PaymentRecordstBean info = gson.fromJson(result, PaymentRecordstBean.class);
                // Status 0 means success; any other status shows the server's msg when one is
                // present.
                if (info != null && info.status == 0) {
                    //数据填充

                    list_payment.clear();
                    // Clearing before adding makes each response replace the list instead of
                    // growing it.
                    list_payment.addAll(info.data.object);

                    if (list_payment.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }

                    // Builds a new adapter for each response instead of notifying an old one, and
                    // passes it the same list_payment object.
                    TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter(PaymentRecordsActivity.this, list_payment);
                    listView.setAdapter(sectionedAdapter);
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Every request error is reported as no network connection, and the screen keeps
                // whatever it showed before.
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
