/*
 * Fetches the user's payment history once on start and shows it as a list. Gson parses the
 * response into months, each holding records. All records are flattened into one list of
 * name/time/amount rows bound to a SimpleAdapter. Status checking and error toasts come from
 * PayTypeActivity.Cb, so ok runs only when the server reports status 0.
 */
package com.bm.dingdong.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.PaymentRecordstBean;
import com.bm.dingdong.utils.constant.URLs;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费明细
 */
public class ConsumptionDetailActivity extends BaseActivity {
    private ListView listView;
    private View llDefault;

    @Override
    public int inflateContentView() {
        return R.layout.activity_consumption_detail;
    }

    @Override
    public void findViews() {
        listView = findViewById(R.id.consumption_list);
        llDefault = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("消费明细");
        RequestParams params = new RequestParams(URLs.GET_HISTORY);
        params.addBodyParameter("token", PayTypeActivity.token(this));
        x.http().post(params, new PayTypeActivity.Cb(this) {
            @Override
            void ok(String result, JSONObject json) {
                List<Map<String, String>> rows = new ArrayList<>();
                PaymentRecordstBean info = new Gson().fromJson(result, PaymentRecordstBean.class);
                // A missing data, object, or per-month obj list is skipped. An empty or partial
                // response therefore gives an empty list and shows the placeholder.
                if (info.data != null && info.data.object != null) {
                    for (PaymentRecordstBean.Data.Object month : info.data.object) {
                        if (month.obj != null) for (PaymentRecordstBean.Data.Object.Obj o : month.obj) {
                            Map<String, String> row = new HashMap<>();
                            row.put("name", o.teacherName);
                            row.put("time", o.payTime);
                            // Amounts are shown as spending: a money value of 12.5 is displayed as
                            // "-￥12.5".
                            row.put("money", "-￥" + o.money);
                            rows.add(row);
                        }
                    }
                }
                llDefault.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // The key array and the id array match by position, so name, time and money fill
                // consumption_name, consumption_time and consumption_money.
                listView.setAdapter(new SimpleAdapter(ConsumptionDetailActivity.this, rows, R.layout.item_consumption_detail,
                        new String[]{"name", "time", "money"},
                        new int[]{R.id.consumption_name, R.id.consumption_time, R.id.consumption_money}));
            }
        });
    }

    @Override
    public void addListeners() {
    }
}
