/*
 * Fetches and shows the signed-in user's linked family accounts, and lets the user delete one. On
 * every resume, getPost sends the stored token to the family-list endpoint, parses the JSON with
 * Gson into HomeAccountBean, and binds a new HomeAccountAdapter to the list. It also shows the
 * empty placeholder when no rows come back. The header icon opens HomeAccountAddActivity. Each
 * row's "more" area opens a full-screen popup whose delete entry calls delPost with that row's
 * ids; a "0" status then calls getPost again, so the list is rebuilt from the server. Both
 * requests read the token field set in init.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.HomeAccountBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header icon; addListeners wires it to onClick, which opens the add screen.
     */
    private ImageView iv_right_operate;

    /**
     * Placeholder view that is visible only when the last successful fetch returned zero rows.
     */
    private LinearLayout ll_default;
    private HomeAccountAdapter adapterAccount;
    private String token;
    /**
     * Replaced as a whole on each successful fetch; the adapter built in the same callback holds
     * this same list.
     */
    private List<HomeAccountBean.DataBean.ObjectBean> accountList;
    private PullToRefreshListView lvAccount;

    @Override
    public int inflateContentView() {
        return R.layout.activity_home_account;
    }

    @Override
    public void findViews() {
        lvAccount = findViewById(R.id.lv_account);
        iv_right_operate = findViewById(R.id.iv_right_operate);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("家庭账号");
        setRightOperateIcon(R.mipmap.a3_3_c);
        setRightOperateWord("添加");
        // The token comes from the "user_info" preferences under "UserToken"; when it is absent
        // the empty string is still sent as the token parameter.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sp.getString("UserToken", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means accounts added on HomeAccountAddActivity show up as
        // soon as that screen finishes and this one returns to the front.
        getPost();
    }


    private void getPost() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/getFamily");
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog is stopped in every callback, including onFinished, so it
                // closes whether the request succeeds, fails or is cancelled.
                mDialogHelper.stopProgressDialog();
                Log.e("===家庭账号列表===", result);
                Gson gson = new Gson();
                HomeAccountBean info = gson.fromJson(result, HomeAccountBean.class);
                // info can be null, for example when the response body is empty, and then the
                // screen is left as it was.
                if (info != null) {
                    // Only status 0 updates the list; any other status keeps the previous adapter
                    // and placeholder state.
                    if (info.status == 0) {
                        accountList = info.data.object;
                        if (accountList.size() > 0) {
                            ll_default.setVisibility(View.GONE);
                        } else {
                            ll_default.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built and set on each fetch instead of notifying the
                        // old one, so rows always reflect the latest accountList.
                        adapterAccount = new HomeAccountAdapter(HomeAccountActivity.this, accountList);
                        lvAccount.setAdapter(adapterAccount);
                    }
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


    @Override
    public void addListeners() {
        iv_right_operate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_right_operate:
                Intent intent = new Intent(HomeAccountActivity.this, HomeAccountAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * id, userId and userId2 are the values captured from the tapped row in initPop. The list
     * changes only after the server confirms, because the success branch reloads it through
     * getPost.
     */
    private void delPost(int id, int userId, int userId2) {
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/delFamily");
        params.addParameter("token", token);
        params.addParameter("id", id);
        params.addParameter("userId", userId);
        params.addParameter("userId2", userId2);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status is read as a string with optString, so a numeric 0 and the text "0"
                    // both match, and a missing field gives "" and takes the failure branch.
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("删除账号成功");
                        getPost();
                    } else {
                        showToast("删除账号失败");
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
     * Builds one row per ObjectBean, showing the avatar and nickName, and owns the per-row delete
     * popup. getView inflates a fresh row on every call and does not use convertView.
     */
    public class HomeAccountAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater flater;
        private List<HomeAccountBean.DataBean.ObjectBean> list;
        private ViewHolder holder;

        public HomeAccountAdapter(Context _context, List<HomeAccountBean.DataBean.ObjectBean> _list) {
            context = _context;
            list = _list;
            flater = LayoutInflater.from(_context);
        }

        public int getCount() {
            // A null list yields zero rows instead of failing.
            return (list == null) ? 0 : list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return (list == null) ? 0 : list.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_account, null);
            TextView tv_name = ViewHolder.get(view, R.id.tv_name);
            ImageView iv_path = ViewHolder.get(view, R.id.iv_headImg);
            final LinearLayout ll_more = ViewHolder.get(view, R.id.ll_more);

            // The avatar is requested only when headImg is non-empty; otherwise the image declared
            // in the row layout stays. Picasso resizes the image to 240×240, center-crops it,
            // masks it to an oval and falls back to R.mipmap.tt on error.
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop()
                        .transform(new RoundedTransformationBuilder()
                                .oval(true)
                                .build()).error(R.mipmap.tt).into(iv_path);
            }
            tv_name.setText(list.get(position).nickName);
            // position is final, so the listener opens the popup for the row this view was built
            // for.
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(ll_more, position);
                }
            });
            return view;
        }

        /**
         * Popup widget references are reassigned each time showPopupWindow runs, so they always
         * point at the most recently opened popup.
         */
        private TextView photograph;
        private TextView albums;
        private TextView phone;
        private LinearLayout cancel;
        private PopupWindow popWindow;
        private ViewPager mViewPager;
        private ArrayList<View> pageview;
        private int mSelectedTab;

        /**
         * Inflates the shared popup layout and fills it through initPop, then shows it full-screen
         * and centred over the tapped view's window. The non-null background drawable is what lets
         * outside touches dismiss a PopupWindow on older Android releases.
         */
        private void showPopupWindow(View parent, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pop_layout, null);
            popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            initPop(view, position);
            popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        //pop里面的控件赋值以及是实现类
        public void initPop(View view, final int position) {
            // The popup layout is shared with other screens, so the photo and album entries are
            // hidden and the phone entry is relabelled as the delete action.
            photograph = view.findViewById(R.id.photograph);
            albums = view.findViewById(R.id.albums);
            phone = view.findViewById(R.id.phone);
            cancel = view.findViewById(R.id.cancel);
            photograph.setVisibility(View.GONE);
            albums.setVisibility(View.GONE);
            phone.setText("删除");
            // The three ids are copied when the popup opens, so the click sends this row's ids
            // even if accountList is replaced by a later fetch.
            final int id = list.get(position).id;
            final int userId = list.get(position).userId;
            final int userId2 = list.get(position).userId2;

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes right after the request is sent; the outcome is reported
                    // later through delPost's toast and the reload.
                    delPost(id, userId, userId2);
                    popWindow.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popWindow.dismiss();
                }
            });
        }
    }
}
