/*
 * Shows and edits four push-notification switches (system, news, work, sign) for the logged-in
 * member. On start, getMessage posts the stored token to the member-detail endpoint. It copies the
 * four "0"/"1" flags from data.object into the string fields and paints each button's background
 * from its flag. A tap flips one field locally, and setOppenButton posts all four current values
 * to the update endpoint. On a success reply it calls getMessage again, so the buttons are
 * repainted from what the server returns rather than from the local flip.
 */
package com.bm.dingdong.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 推送设置
 */
public class SetPushActivity extends BaseActivity implements View.OnClickListener {
    private int flagA = 0;
    private int flagB = 1;
    private int flagC = 0;
    private int flagD = 0;
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;
    /**
     * The switch values are held as the strings "0" and "1", the same form in which they are read
     * from and posted to the server. They start at "0" and are overwritten by getMessage.
     */
    private String system = "0";
    private String news = "0";
    private String worker="0";
    private String sign="0";

    @Override
    public int inflateContentView() {
        return R.layout.activity_set_push;
    }

    @Override
    public void findViews() {
        buttonA = findViewById(R.id.set_push_bt_a);
        buttonB = findViewById(R.id.set_push_bt_b);
        buttonC = findViewById(R.id.set_push_bt_c);
        buttonD = findViewById(R.id.set_push_bt_d);
    }

    @Override
    public void init() {
        setTitleText("推送设置");
        getMessage();
    }

    @Override
    public void addListeners() {
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case flips only its own field between "0" and "1" and then sends all four, because
        // the update request carries every switch at once. A field holding any other value is
        // neither flipped nor sent. No drawable changes here; a button's look changes only after
        // getMessage reloads the values.
        switch (v.getId()) {
            case R.id.set_push_bt_a:
                if (system.equals("0")) {
                    system = "1";
                    setOppenButton(system, news, worker, sign);
                } else if (system.equals("1")){
                    system = "0";
                    setOppenButton(system, news, worker, sign);
                }
                break;
            case R.id.set_push_bt_b:
                if (news.equals("0")) {
                    news = "1";
                    setOppenButton(system, news, worker, sign);
                } else if (news.equals("1")){
                    news = "0";
                    setOppenButton(system, news, worker, sign);
                }
                break;
            case R.id.set_push_bt_c:
                if (worker.equals("0")) {
                    worker = "1";
                    setOppenButton(system, news, worker, sign);
                } else if (worker.equals("1")){
                    worker = "0";
                    setOppenButton(system, news, worker, sign);
                }
                break;
            case R.id.set_push_bt_d:
                if (sign.equals("0")) {
                    sign = "1";
                    setOppenButton(system, news, worker, sign);
                } else if (sign.equals("1")){
                    sign = "0";
                    setOppenButton(system, news, worker, sign);
                }
                break;
        }
    }



    /**
     * Posts the four switch values together with the stored user token; an empty string is sent as
     * the token when none is saved. The parameters map in order to isSystem, isNews, isWork and
     * isSign, matching the fields passed by onClick.
     */
    private <T> void setOppenButton(String isOppenA, String isOppenB, String isOppenC, String isOppenD) {
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//member/updateSwitch");
        params.addBodyParameter("token", spf.getString("UserToken", ""));
        params.addBodyParameter("isSystem", isOppenA);
        params.addBodyParameter("isNews", isOppenB);
        params.addBodyParameter("isWork", isOppenC);
        params.addBodyParameter("isSign", isOppenD);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.startProgressDialog();
                // A success reply triggers a full reload instead of relying on the local flip,
                // which keeps the fields and drawables in step with the switches the server has
                // stored.
                if (JsonUtil.isSuccess(result)) {
                    getMessage();
                } else {
                    // On a failure reply the server's msg is shown, or "-" when that message is
                    // null or empty.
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
                // onFinished runs after the other callbacks, so the progress dialog is dismissed
                // whatever the outcome.
                mDialogHelper.stopProgressDialog();
            }
        });
    }


    /**
     * Loads the member detail and is the only place the button drawables are set. It runs from
     * init and again after each successful update.
     */
    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        SharedPreferences spf = getSharedPreferences("user_info", MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//member/findPersonDetail");
        params.addBodyParameter("token", spf.getString("UserToken", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {

                    // The fields are refreshed first so that the next tap flips the server's
                    // current value, not a stale local one.
                    news = JsonUtil.GetStringByLevel(result, "data", "object", "isNews");
                    worker = JsonUtil.GetStringByLevel(result, "data", "object", "isWork");
                    sign = JsonUtil.GetStringByLevel(result, "data", "object", "isSign");
                    system = JsonUtil.GetStringByLevel(result, "data", "object", "isSystem");

                    // A value of "0" shows the set_push_on drawable and "1" shows set_push_off;
                    // for example, isSystem "1" paints buttonA with set_push_off. Any other value
                    // leaves that button's background as it was.
                    if (JsonUtil.GetStringByLevel(result, "data", "object", "isSystem").equals("0")) {
                        buttonA.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_on));
                    } else if (JsonUtil.GetStringByLevel(result, "data", "object", "isSystem").equals("1")){
                        buttonA.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_off));
                    }

                    if (JsonUtil.GetStringByLevel(result, "data", "object", "isNews").equals("0")) {
                        buttonB.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_on));
                    }else if (JsonUtil.GetStringByLevel(result, "data", "object", "isNews").equals("1")) {
                        buttonB.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_off));
                    }

                    if (JsonUtil.GetStringByLevel(result, "data", "object", "isWork").equals("0")) {
                        buttonC.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_on));
                    }else if (JsonUtil.GetStringByLevel(result, "data", "object", "isWork").equals("1")) {
                        buttonC.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_off));
                    }

                    if (JsonUtil.GetStringByLevel(result, "data", "object", "isSign").equals("0")) {
                        buttonD.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_on));
                    } else if (JsonUtil.GetStringByLevel(result, "data", "object", "isSign").equals("1")){
                        buttonD.setBackgroundDrawable(getResources().getDrawable(R.mipmap.set_push_off));
                    }

                } else {
                    // This is the same msg-or-"-" toast as in setOppenButton; the fields and
                    // drawables keep their previous values.
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Every error delivered to onError, whatever its cause, shows the same no-network
                // toast.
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

}
