/*
 * Collects one or more phone numbers and submits them together to the add-family endpoint.
 * dataList starts with one blank HomeAccountAddBean, and the add button appends another blank
 * entry and refreshes the list. Each row's TextWatcher writes the typed text back into its bean,
 * so checkNullAndPost reads the current input from dataList and not from the views. A "0" status
 * finishes the screen, and HomeAccountActivity then reloads on resume.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.HomeAccountAddBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.bm.dingdong.views.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeAccountAddActivity extends BaseActivity implements View.OnClickListener {

    private Button btAdd;
    private TextView tv_right_operate;
    private String token;
    /**
     * Backing list shared with adapterAccount; each bean's phone starts as "" and afterwards holds
     * the row's latest text.
     */
    private List<HomeAccountAddBean> dataList;
    /**
     * Adapter bound to lvAccountAdd in init; it is notified after each append.
     */
    private myAdapter adapterAccount;
    private PullToRefreshListView lvAccount;
    private myAdapter adapterAccountAdd;
    private MyListView lvAccountAdd;
    private ImageView iv_right_operate;

    @Override
    public int inflateContentView() {
        return R.layout.activity_home_account_add;
    }

    @Override
    public void findViews() {
        tv_right_operate = findViewById(R.id.tv_right_operate);
        lvAccountAdd = findViewById(R.id.lv_account_add);
        btAdd = findViewById(R.id.bt_add);
    }

    @Override
    public void init() {
        setTitleText("新增");
        setRightOperateText("提交");
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sp.getString("UserToken", "");
        // Starting with one blank entry gives the user an input row before any tap on the add
        // button.
        dataList = new ArrayList<>();
        HomeAccountAddBean account = new HomeAccountAddBean();
        account.setPhone("");
        dataList.add(account);
        adapterAccount = new myAdapter(HomeAccountAddActivity.this, dataList);
        lvAccountAdd.setAdapter(adapterAccount);
    }


    @Override
    public void addListeners() {
        btAdd.setOnClickListener(this);
        tv_right_operate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                // A blank entry is appended and notifyDataSetChanged rebuilds every row, each
                // refilled from its bean so earlier input is kept.
                HomeAccountAddBean account = new HomeAccountAddBean();
                account.setPhone("");
                dataList.add(account);
                adapterAccount.notifyDataSetChanged();
                break;
            case R.id.tv_right_operate:
                checkNullAndPost();
                break;
        }
    }

    /**
     * Joins every non-blank phone with commas and drops the last comma. For example, entries
     * "111", "" and "222" build "111,222," and are sent as "111,222". If every entry is blank,
     * only the toast is shown and no request is made.
     */
    private void checkNullAndPost() {
        String phones = "";
        for (int i = 0; i < dataList.size(); i++) {
            String phone = dataList.get(i).getPhone();
            // Only exact empty strings are skipped; an entry with just spaces counts as a number.
            if (!phone.equals("")) {
                phones += phone + ",";
            }
        }
        if (phones.equals("")) {
            showToast("请输入新增账号");
        } else {
            phones = phones.substring(0, phones.length() - 1);
            addPost(phones);
        }
    }

    private void addPost(String phones) {
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/addFamily");
        params.addParameter("token", token);
        params.addParameter("phones", phones);
        params.addParameter("type", "0");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    // Status is compared as a string; on failure the server's msg is shown instead
                    // of a fixed text.
                    if (status.equals("0")) {
                        showToast("添加账号成功");
                        // The screen closes only on success, so after a failure the entered
                        // numbers are still there to edit.
                        finish();
                    } else {
                        showToast(msg);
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
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }


    /**
     * Renders one editable row per HomeAccountAddBean. The label is built from position + 1
     * through Tools.getHanZi1. A new row is inflated on every getView call.
     */
    public class myAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater flater;
        private List<HomeAccountAddBean> list;
        private ViewHolder holder;

        public myAdapter(Context _context, List<HomeAccountAddBean> _list) {
            context = _context;
            list = _list;
            flater = LayoutInflater.from(_context);
        }

        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return (list == null) ? 0 : list.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_account_add, null);
            TextView tv_name = ViewHolder.get(view, R.id.tv_name);
            final EditText et_name = ViewHolder.get(view, R.id.et_name);
            // The bean is captured per row so this row's watcher always writes into the entry it
            // was built for.
            final HomeAccountAddBean itemObj = list.get(position);
            // The text is restored before the watcher is attached, so filling a rebuilt row does
            // not fire its listener.
            et_name.setText(itemObj.getPhone());
            et_name.setTag(position);
            tv_name.setText("新增对象" + Tools.getHanZi1(position + 1));
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, so the bean always holds the latest text; appending
                    // "" turns the Editable into a String.
                    itemObj.setPhone(et_name.getText() + "");
                }
            });
            return view;
        }

        private TextView photograph;
        private TextView albums;
        private TextView phone;
        private LinearLayout cancel;
        private PopupWindow popWindow;
        private ViewPager mViewPager;
        private ArrayList<View> pageview;
        private int mSelectedTab;


    }


}
