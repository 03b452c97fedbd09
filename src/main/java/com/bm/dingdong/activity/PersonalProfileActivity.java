/*
 * Shows another user's profile, fetched from the server using the byUserId extra, and lets the
 * viewer call or text that user's phone, open a private chat, or send a friend request. init reads
 * the saved token and starts getDeatail. Its success callback fills the fields phone, id, userName
 * and info, which the click handlers read later, so those handlers only act on real data once that
 * request has come back. The relationship code in info.data.object.type drives both the bottom
 * button's label and what onClick does with a tap on it. A successful addFriend calls getDeatail
 * again so the screen picks up the new state.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.DetailBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MorePopWindowtwo;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalProfileActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout li_phone;
    private LinearLayout li_note;
    private Button send_message;
    /**
     * Last parsed detail response. It is null until getDeatail parses one, and the send_message
     * branch checks it before use.
     */
    private DetailBean info;
    private TextView tv_phone;
    private TextView tv_name;
    /**
     * Filled from the detail response and reused by the call dialog, the call intent and the SMS
     * intent.
     */
    private String phone;
    private ImageView iv_right_operate;
    /**
     * Server-side id of the shown user, used as the private chat target and handed to the
     * more-options popup.
     */
    private String id;
    private String token;
    private String byUserId;
    private String userName;
    /**
     * Name as displayed, with its middle digits hidden when the name passes the phone check.
     */
    private String maskedName;
    private ImageView im_headmag;

    @Override
    public int inflateContentView() {
        return R.layout.activity_personal_profile;
    }

    @Override
    public void findViews() {
        iv_right_operate = findViewById(R.id.iv_right_operate);
        li_phone = findViewById(R.id.li_phone);
        li_note = findViewById(R.id.li_note);
        send_message = findViewById(R.id.send_message);
        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        im_headmag = findViewById(R.id.im_headmag);
    }

    @Override
    public void init() {
        setTitleText("详情");
        setRightOperateIcon(R.mipmap.a6_2_a);
        setRightOperateWord("更多");
        // Token saved at login in the user_info preferences. It reads as an empty string when
        // absent and is posted with the detail request.
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        // The launching intent decides whose profile is shown; getDeatail posts this value as
        // byUserId.
        byUserId = getIntent().getStringExtra("byUserId");
        getDeatail();
    }

    @Override
    public void addListeners() {
        li_note.setOnClickListener(this);
        li_phone.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_right_operate:
                //更多
                MorePopWindowtwo morePopWindow = new MorePopWindowtwo(this, id);
                morePopWindow.showPopupWindow(iv_right_operate);
                break;
            case R.id.li_phone:

                FastDialogUtils.getInstance().createCustomDialog(this,
                        "拨打电话", phone, "取消", "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_CALL dials straight away instead of opening the dialer,
                                // so it runs only after the user confirms in the dialog.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }
                );
                break;
            case R.id.li_note:

                // An smsto: URI with ACTION_SENDTO opens an SMS app addressed to phone, with an
                // empty prefilled body.
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "");
                startActivity(intent);

                break;
            case R.id.send_message:
                // Ignores taps made before the detail response has been parsed, or when it parsed
                // without data.
                if (info == null || info.data == null) return;

                //1是朋友  2可添加好友  其他是等待对方同意
                if ("1".equals(info.data.object.type)) {
                    if (RongIM.getInstance() != null) {
                        // App.isPush is set to "1" before the chat opens. startPrivateChat uses
                        // the id and userName taken from the detail response.
                        App.isPush = "1";
                        RongIM.getInstance().startPrivateChat(PersonalProfileActivity.this, id, userName);
                    }
                } else if ("2".equals(info.data.object.type)) {

                    //添加好友
                    addFriend();

                } else {

                    //等待对方同意
                    showToast("等待对方同意");
                }

                break;

            default:
                break;
        }
    }

    //获取详情
    private <T> void getDeatail() {
        //加载动画
        mDialogHelper.startProgressDialog();
        //地址
        RequestParams requestParams = new RequestParams("https://service.dingdong.example/dingdong-app//rongyun/getDetailInfo");
        //参数
        requestParams.addBodyParameter("token", token);
        // type is always sent as "0"; byUserId selects whose profile comes back.
        requestParams.addBodyParameter("type", "0");
        requestParams.addBodyParameter("byUserId", byUserId);

        //回调
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //停止动画
                mDialogHelper.stopProgressDialog();

                Log.e("===好友详情===", result);


                Gson gson = new Gson();
                // The parsed bean is kept in the field so onClick can read the relationship type
                // later.
                info = gson.fromJson(result, DetailBean.class);
                // Success here means status 0 in the parsed bean, not JsonUtil.isSuccess as in
                // addFriend. Any other status shows the server msg when one is present.
                if (info != null && info.status == 0) {

                    phone = info.data.object.phone + "";
                    id = info.data.object.id;
                    userName = info.data.object.userName;


                    // Types 1 and 0 keep the more icon visible and type 2 hides it. An unmatched
                    // type leaves both the icon and the button text as the layout or an earlier
                    // load left them.
                    if ("1".equals(info.data.object.type)) {
                        iv_right_operate.setVisibility(View.VISIBLE);
                        send_message.setText("发送消息");
                    } else if ("2".equals(info.data.object.type)) {
                        iv_right_operate.setVisibility(View.GONE);
                        send_message.setText("添加联系人");
                    } else if ("0".equals(info.data.object.type)) {
                        iv_right_operate.setVisibility(View.VISIBLE);
                        send_message.setText("等待添加");
                    }

                    if (Tools.validatePhone(info.data.object.userName)) {
                        // The first substring's length always works out to 3. The result keeps the
                        // first three characters, inserts four asterisks and keeps everything from
                        // index 7 on, so 13812345678 becomes 138****5678.
                        maskedName = info.data.object.userName.substring(0, info.data.object.userName.length() - info.data.object.userName.substring(3).length()) + "****" + info.data.object.userName.substring(7);
                    } else {
                        maskedName = info.data.object.userName;
                    }
                    tv_name.setText(maskedName);
                    tv_phone.setText(phone);


                    // Without a head image URL the view keeps the image from its layout.
                    if (!TextUtils.isEmpty(info.data.object.headImg)) {

                        //圆形
                        RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                                .oval(true);
                        Picasso.with(PersonalProfileActivity.this)
                                .load(info.data.object.headImg)

                                .resize(240, 240)//图片大小
                                .centerCrop()//裁剪中间
                                .transform(builder.build())//圆形
                                .error(R.mipmap.tt)//失败显示图片
                                .into(im_headmag);
                    }


                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //停止动画
                mDialogHelper.stopProgressDialog();
                // Every request error is reported as a lack of network, whatever its cause.
                showToast("当前无网络连接，请检查网络");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //添加好友
    private <T> void addFriend() {
        //加载动画
        mDialogHelper.startProgressDialog();
        //地址
        RequestParams requestParams = new RequestParams("https://service.dingdong.example/dingdong-app//rongyun/addFriends");
        //参数
        requestParams.addBodyParameter("accordUserId", App.rongId);
        // Relies on info being non-null, which the send_message guard checks before calling here.
        // The current user's id comes from App.rongId.
        requestParams.addBodyParameter("passivityUserId", info.data.object.id);
        //回调
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //停止动画
                mDialogHelper.stopProgressDialog();

                //返回数据
                if (JsonUtil.isSuccess(result)) {
                    // Reloading the detail replaces info and relabels the button, so later taps
                    // follow whatever relationship type the server now reports.
                    getDeatail();
                    showToast("等待对方验证");
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // A dash is shown when the failure response carries no msg.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //停止动画
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
