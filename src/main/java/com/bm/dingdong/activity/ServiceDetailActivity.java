/*
 * Shows one service with its header image, prices, HTML detail and first page of comments, and
 * drives the collect, call, chat, share and buy actions for it. init reads the login state from
 * preferences and the id, name and teacherName extras, builds the two tabs, then starts the detail
 * and comment requests. The detail reply fills serviceData, and every branch of onClick returns
 * early while it is still null. Buying fetches the user's students, opens a bottom dialog of name
 * check boxes and turns the checked names into a ServiceOrderBean that goes as JSON to
 * OrderConfirmActivity. Sharing first registers the share with the server, then copies a message
 * holding the returned code to the clipboard and opens another app.
 */
package com.bm.dingdong.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.AppraiseAdapter;
import com.bm.dingdong.adapter.GoodsAdapter;
import com.bm.dingdong.bean.ChildrenStudentBean;
import com.bm.dingdong.bean.CommentBean;
import com.bm.dingdong.bean.ServiceDetailBean;
import com.bm.dingdong.bean.ServiceOrderBean;
import com.bm.dingdong.bean.SetShareBean;
import com.bm.dingdong.dialog.ChangeMessageDialog;
import com.bm.dingdong.dialog.ShareDialod;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MyListView;
import com.bm.dingdong.views.WordWrapLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements BaseActivity's hooks inflateContentView, findViews, init and addListeners, and uses
 * the inherited mDialogHelper, showToast, setTitleText and right-operate setters.
 */
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    public static String tabId;
    private TextView tvName, tvPrice, tvOldPrice, tvFavorable, tvScore, tvCommentNum, tvPriceOld;
    private LinearLayout llCollect, llCall, llApprise, rlConsult;
    private ImageView ivHeadImg, ivCollect, iv_right_operate;
    private ImageView ivDetail;
    private WebView wbDetail;
    private TextView tvBuy;
    /**
     * Null until the detail request succeeds, and replaced on each successful reload; every
     * onClick branch checks it before doing anything.
     */
    private ServiceDetailBean.DataBean.ObjectBean serviceData;
    private MyListView lvApprise;
    private RatingBar rbScore;
    private AppraiseAdapter adapterApprise;
    private GoodsAdapter adapterGoods;
    private int collectStatus;
    /**
     * All three come from the launching intent: id keys the detail, comment, collect and share
     * requests, name is the title and share text, and teacherName is copied into the order.
     */
    private String id, name, teacherName;
    /**
     * Sent with the detail, student and collect requests; reread from user_info in init and
     * onResume, defaulting to an empty string.
     */
    private String token;
    /**
     * Holds the string "true" when logged in; the collect, chat and buy branches compare against
     * exactly that value.
     */
    private String isLoding;
    static final int NOF_TABS = 2;

    /**
     * One RelativeLayout per tab, indexed like TAB_NAMES, each carrying a TabHolder as its tag.
     */
    private RelativeLayout[] mTabs = new RelativeLayout[NOF_TABS];
    private int mSelectedTab;//当前选中tab
    private CheckBox cbItem;
    private WordWrapLayout ww_ll;
    /**
     * Students from the last getStudent reply; their names seed peopleList and their ids are
     * matched back by name when the order is built.
     */
    private List<ChildrenStudentBean.DataBean.ObjectBean> studentData;
    /**
     * Names shown as check boxes in the buy dialog: the student names at first, and showDialog
     * appends typed nicknames.
     */
    private ArrayList<String> peopleList;
    /**
     * Names currently checked in the buy dialog, in the order they were checked; reset to empty
     * each time the dialog is built.
     */
    private ArrayList<String> selectList;
    static final String[] TAB_NAMES = new String[]{
            "图文详情", "所有评价"
    };
    private TextView tv_top_title;

    @Override
    public int inflateContentView() {
        return R.layout.activity_service_detail;
    }

    @Override
    public void findViews() {
        iv_right_operate = findViewById(R.id.iv_right_operate);
        lvApprise = findViewById(R.id.lv_apprise);
        llApprise = findViewById(R.id.ll_apprise);
        ivHeadImg = findViewById(R.id.iv_headImg);
        tvBuy = findViewById(R.id.tv_buy);
        ivCollect = findViewById(R.id.iv_collect);
        llCollect = findViewById(R.id.ll_collect);
        llCall = findViewById(R.id.ll_call);
        rlConsult = findViewById(R.id.ll_consult);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvOldPrice = findViewById(R.id.tv_old_price);
        tvFavorable = findViewById(R.id.tv_favorable);
        wbDetail = findViewById(R.id.wb_detail);
        tvScore = findViewById(R.id.tv_score);
        rbScore = findViewById(R.id.rb_score);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        tv_top_title = findViewById(R.id.tv_top_title);
    }

    @Override
    public void init() {
        setRightOperateIcon(R.mipmap.a5_8_q);
        setRightOperateWord("分享");
        // setFlags replaces every paint flag, so anti-aliasing is set together with the
        // strike-through on the original price.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A missing token or login flag reads as an empty string here.
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        isLoding = sharedPreferences.getString("isLoding", "");
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        teacherName = getIntent().getStringExtra("teacherName");
        setTitleText(name);
        // Keeps the service name in the title to one line of at most 12 ems.
        tv_top_title.setMaxEms(12);
        tv_top_title.setMaxLines(1);
        // initData wires the tabs; the two requests then run asynchronously, each starting the
        // same progress dialog.
        initData();
        getPost();
        getAppraisePost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        isLoding = sharedPreferences.getString("isLoding", "");
    }

    /**
     * 服务详情
     */
    private void getPost() {
        // Every callback stops the progress dialog; xUtils runs onFinished after success, error or
        // cancel, so the dialog closes on every path.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//shop/serviceDetails");
        params.addParameter("id", id);
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===服务详情===", result);
                Gson gson = new Gson();
                // Only status 0 fills the screen; with any other status or a null parse, the views
                // and serviceData keep their previous values.
                final ServiceDetailBean info = gson.fromJson(result, ServiceDetailBean.class);
                if (info != null && info.status == 0) {
                    serviceData = info.data.object;
                    int isCollect = serviceData.isCollect;//是否收藏  0-否
                    String avgScore = serviceData.avgScore;//平均分
                    // Picasso loads the header as a 240x240 center-cropped oval and shows the
                    // error image if loading fails; with no img the view keeps its layout default.
                    if (!TextUtils.isEmpty(serviceData.img))
                        Picasso.with(ServiceDetailActivity.this)
                                .load(serviceData.img)
                                .resize(240, 240)
                                .centerCrop()
                                .transform(new RoundedTransformationBuilder()
                                        .oval(true)
                                        .build())
                                .error(R.mipmap.a3_4_a)
                                .into(ivHeadImg);
                    if(TextUtils.isEmpty(serviceData.favorable)){
                        tvFavorable.setText("暂无优惠信息");
                    }else {
                        tvFavorable.setText(serviceData.favorable);

                    }
                    tvName.setText(serviceData.name);
                    tvPrice.setText("￥" + serviceData.currentPrice);
                    tvOldPrice.setText("原价￥" + serviceData.originalPrice);
                    // The icon mirrors isCollect: 0 gets the not-collected icon and any other
                    // value the collected one, and onClick reads the same field to choose between
                    // add and delete.
                    if (isCollect == 0) {
                        ivCollect.setBackgroundResource(R.mipmap.a5_8_m);
                    } else {
                        ivCollect.setBackgroundResource(R.mipmap.a5_8_o);
                    }
                    // Wraps the HTML content in a page whose inline CSS pads it by 10px and caps
                    // images at the view width (max-width 100%); the null base URL makes WebView
                    // use about:blank.
                    wbDetail.loadDataWithBaseURL(null, "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;" +
                                    "background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}" +
                                    "img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;" +
                                    "padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{width:auto!important;" +
                                    "height:auto!important;max-width:100%}p,span,p span{font-size:18px!important}" +
                                    "</style></head><body><div class='wrapper'>" +
                                    serviceData.content + "</div></body></html>",
                            "text/html", "utf-8", null);
                    tvScore.setText(serviceData.avgScore);
                    // The text view shows avgScore as is, but the rating bar is set only when
                    // Tools.isDigit accepts it, so a score it rejects never reaches Float.valueOf.
                    if (Tools.isDigit(avgScore)) {
                        rbScore.setRating(Float.valueOf(avgScore));
                    }

                    // Prefixing "" turns the count into text, so setText never takes a numeric
                    // field as a resource id.
                    tvCommentNum.setText("" + serviceData.countComment);
                    // Each successful load, including the reload after a collect toggle, switches
                    // to the detail panel.
                    select(0);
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
     * 商品评价
     */
    private void getAppraisePost() {
        mDialogHelper.startProgressDialog();
        // Only the first page of 10 comments, with type 1, is requested; nothing here loads later
        // pages.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//shop/commentList");
        params.addParameter("id", id);
        params.addParameter("pageNo", 1);
        params.addParameter("pageSize", 10);
        params.addParameter("type", 1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===评论列表===", result);
                Gson gson = new Gson();
                final CommentBean info = gson.fromJson(result, CommentBean.class);
                if (info != null && info.status == 0) {
                    List<CommentBean.DataBean.ObjectBean> commentList = info.data.object;
                    AppraiseAdapter adapterAppraise = new AppraiseAdapter(ServiceDetailActivity.this, commentList);
                    lvApprise.setAdapter(adapterAppraise);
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

    private void initData() {
        // Layout ids in the same order as TAB_NAMES, so index i links the view, the label and
        // TabHolder.mIndex.
        int[] tabReses = new int[]{
                R.id.carpool_tab0,
                R.id.carpool_tab1,

        };
        for (int i = 0; i < NOF_TABS; ++i) {
            mTabs[i] = findViewById(tabReses[i]);
            TextView txt = mTabs[i].findViewById(R.id.tab_text);
            ImageView icon = mTabs[i].findViewById(R.id.tab_img);
            LinearLayout llBg = mTabs[i].findViewById(R.id.ll_bg);
            TabHolder tabHolder = new TabHolder();
            tabHolder.mIndex = i;
            tabHolder.mTabTxt = txt;
            tabHolder.mTabImg = icon;
            tabHolder.mLlBg = llBg;
            tabHolder.mTabTxt.setText(TAB_NAMES[i]);

            // mSelectedTab starts at 0, so the first tab starts highlighted with blue text, a grey
            // background and a visible marker; the others get black text on white with the marker
            // hidden.
            if (i == mSelectedTab) {
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));
                tabHolder.mTabImg.setVisibility(View.VISIBLE);
            } else {
                tabHolder.mTabImg.setVisibility(View.INVISIBLE);
                tabHolder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
                tabHolder.mLlBg.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // The TabHolder tag lets onTabSelected and TabOnClickListener restyle a tab and read
            // its index without looking up its children again.
            mTabs[i].setTag(tabHolder);
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
    }

    /**
     * Restyles only when the tapped tab differs from mSelectedTab; for example, with tab 0
     * selected, tapping tab 1 highlights tab 1, resets tab 0 to black on white with its marker
     * hidden, and sets mSelectedTab to 1, while tapping tab 1 again changes nothing here.
     */
    private void onTabSelected(int tabIndex) {
        TabHolder holder = ((TabHolder) (mTabs[tabIndex].getTag()));
        if (holder.mIndex != mSelectedTab) {
            holder.mTabImg.setVisibility(View.VISIBLE);
            holder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            holder.mLlBg.setBackgroundColor(getResources().getColor(R.color.line_grey));

            ((TabHolder) (mTabs[mSelectedTab].getTag())).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) (mTabs[mSelectedTab].getTag())).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            ((TabHolder) (mTabs[mSelectedTab].getTag())).mLlBg.setBackgroundColor(getResources().getColor(R.color.white));

            // Updated last because the three lines above use the old value to find the tab to
            // clear.
            mSelectedTab = holder.mIndex;
        }
    }

    /**
     * 0-图文详情，其它-所有评价
     *
     * @param order
     */
    private void select(int order) {
        // Index 0 shows only the WebView; any other index hides it and shows the comment list with
        // its ll_apprise header.
        if (order == 0) {
            wbDetail.setVisibility(View.VISIBLE);
            lvApprise.setVisibility(View.GONE);
            llApprise.setVisibility(View.GONE);
        } else {
            wbDetail.setVisibility(View.GONE);
            lvApprise.setVisibility(View.VISIBLE);
            llApprise.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addListeners() {
        // The tabs get their own TabOnClickListener in initData; these five views all route to
        // onClick below.
        llCollect.setOnClickListener(this);
        llCall.setOnClickListener(this);
        rlConsult.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_collect:
                // Login is checked only after serviceData exists; a logged-out user is sent to the
                // login screen and the tap is dropped.
                if (serviceData == null) return;
                if (!isLoding.equals("true")) {
                    toLodingIn();
                    return;
                }
                // The current isCollect picks add or delete; either success reloads the detail,
                // which refreshes isCollect and the icon so the next tap does the reverse.
                if (serviceData.isCollect == 0) {
                    collectPost();
                } else {
                    delCollectPost();
                }
                break;
            case R.id.ll_call:
                if (serviceData == null) return;
                if (TextUtils.isEmpty(serviceData.phone)) {
                    showToast("该商家未设置联系电话！");
                    return;
                }
                String number = serviceData.phone;
                // ACTION_CALL places the call directly, without going through the dialer, and
                // Android requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                startActivity(intent);
                break;
            case R.id.iv_right_operate:
                if (serviceData == null) return;
                setShare();
                break;
            case R.id.ll_consult:
                if (serviceData == null) return;
                if (!isLoding.equals("true")) {
                    toLodingIn();
                    return;
                }
                // Chat opens only when RongIM has an instance and the service has both a teacherId
                // and a teacherName; App's isPush flag is set to "1" first, and the peer is titled
                // "老师-" plus the name.
                if (RongIM.getInstance() != null) {
                    if (!TextUtils.isEmpty(serviceData.teacherId) && !TextUtils.isEmpty(serviceData.teacherName)) {
                        App.getInstance().isPush = "1";
                        RongIM.getInstance().startPrivateChat(ServiceDetailActivity.this, serviceData.teacherId, "老师-" + serviceData.teacherName);
                    } else {
                        showToast("该商家信息不完善");
                    }
                }
                break;
            case R.id.tv_buy:
                if (serviceData == null) return;
                if (!isLoding.equals("true")) {
                    toLodingIn();
                    return;
                }
                // Buying goes through getStudent, which either opens the selection dialog or asks
                // the user to add a child.
                getStudent();
                break;
        }
    }

    /**
     * 菜单、弹出菜单
     */
    private void showDialog_Layout(final Context context) {
        // Reset on every opening, so names checked in an earlier dialog do not carry over.
        selectList = new ArrayList<>();
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_service, null);
        final Dialog builder = new Dialog(context, R.style.custom_dialog_style);
        // The back key does not close this dialog, but touching outside it does.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);

        ww_ll = textEntryView.findViewById(R.id.ww_ll);
        TextView tv_sure = textEntryView.findViewById(R.id.tv_sure);
        TextView tv_dialog_name = textEntryView.findViewById(R.id.tv_dialog_name);
        TextView tv_dialog_price = textEntryView.findViewById(R.id.tv_dialog_price);
        ImageView iv_headImg = textEntryView.findViewById(R.id.iv_headImg);

        if (!TextUtils.isEmpty(serviceData.img))
            Picasso.with(ServiceDetailActivity.this)
                    .load(serviceData.img)
                    .resize(240, 240)
                    .centerCrop()
                    .transform(new RoundedTransformationBuilder()
                            .oval(true)
                            .build())
                    .error(R.mipmap.a3_4_a)
                    .into(iv_headImg);
        tv_dialog_name.setText("" + serviceData.name);
        tv_dialog_price.setText("￥" + serviceData.currentPrice);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // people collects every checked name; studentString starts as the same list and
                // loses each name matched to a student, so what remains are the names with no
                // student record.
                String people = "", studentString = "", studentIds = "";
                if (selectList.size() == 0) {
                    showToast("请选择报名人员");
                } else {
                    //返回选中数据
                    for (int i = 0; i < selectList.size(); i++) {
                        people = people + selectList.get(i) + ",";
                        studentString = people;
                    }
                    //转换为id
                    for (int i = 0; i < studentData.size(); i++) {
                        String name = studentData.get(i).name;
                        // Example: checking Tom then Amy gives "Tom,Amy,"; with students Amy (id
                        // 7) then Tom (id 3), studentIds becomes "7,3," and studentString shrinks
                        // to "Tom," and then to "", so ids follow studentData order. Wrapping the
                        // names in commas stops "Tom" from matching inside a longer name such as
                        // "Tomas".
                        if (("," + studentString).contains("," + name + ",")) {
                            studentIds = studentIds + studentData.get(i).id + ",";
                            studentString = ("," + studentString).replaceFirst("," + name + ",", ",").substring(1);
                        }
                    }

                    ServiceOrderBean orderData = new ServiceOrderBean();
                    orderData.name = serviceData.name;
                    // selectList is non-empty here, so people always ends in exactly one trailing
                    // comma to drop.
                    orderData.people = people.substring(0, people.length() - 1);
                    // studentIds and studentString may be empty when no checked name matches a
                    // student, so each is trimmed only when it is non-empty or ends in a comma.
                    if (studentIds.length() != 0) {
                        orderData.studentIds = studentIds.substring(0, studentIds.length() - 1);
                    } else {
                        orderData.studentIds = "";
                    }
                    if (studentString.endsWith(",")) {
                        orderData.studentString = studentString.substring(0, studentString.length() - 1);
                    } else {
                        orderData.studentString = studentString.substring(0, studentString.length());
                    }
                    orderData.Price = serviceData.currentPrice;
                    orderData.goodsId = serviceData.id;
                    orderData.num = selectList.size();
                    orderData.teacherName = teacherName;
                    // The order goes to OrderConfirmActivity as Gson JSON in the orderDataJson
                    // extra; num is the count of checked names.
                    String orderDataJson = new Gson().toJson(orderData);

                    startActivity(new Intent(context, OrderConfirmActivity.class).putExtra("orderDataJson", orderDataJson));
                    builder.dismiss();
                }
            }
        });
        // Runs after ww_ll has been taken from this dialog's view, because initLabel adds the
        // check boxes into ww_ll.
        initLabel();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        builder.addContentView(textEntryView, params);
        builder.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params1 = builder.getWindow().getAttributes();
        // The dialog sits at the bottom at 7/8 of the display width, for example 945px on a 1080px
        // screen; the attributes are applied after show().
        params1.width = getWindowManager().getDefaultDisplay().getWidth() * 7 / 8;
        builder.show();
        builder.getWindow().setAttributes(params1);
    }

    /**
     * 初始化label
     */
    private void initLabel() {

        // Inflates one check box per name in peopleList and appends it to ww_ll in list order;
        // finalJ keeps each box's index for its listener.
        for (int j = 0; j < peopleList.size(); j++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_check_view, null);
            final CheckBox cbItem = item.findViewById(R.id.cb_item);
            cbItem.setText("" + peopleList.get(j));
            cbItem.setBackgroundResource(R.mipmap.a5_8_2_h);
            ww_ll.addView(item);
            final int finalJ = j;
            cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (finalJ == peopleList.size()) {
                        showDialog();
                        selectList = new ArrayList<String>();
                    } else if (b) {
                        // Checking a box turns it blue and adds its text to selectList.
                        cbItem.setTextColor(getResources().getColor(R.color.text_blue));
                        selectList.add(cbItem.getText() + "");
                    } else {
                        cbItem.setTextColor(getResources().getColor(R.color.text_normal));
                        // Unchecking removes a single matching entry, the last one found, so a
                        // name listed twice keeps its other copy; a name not in the list is
                        // ignored.
                        int y = -1;
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).equals(cbItem.getText())) {
                                y = i;
                            }
                        }
                        if (y != -1)
                            selectList.remove(y);
                    }
                }
            });
        }
    }

    /**
     * 自定义标签
     */
    private void showDialog() {
        // Asks for a nickname in a ChangeMessageDialog, adds it to peopleList and rebuilds all the
        // check boxes.
        final ChangeMessageDialog dialog = new ChangeMessageDialog(this, R.style.custom_dialog_style);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        TextView title = dialog.findViewById(R.id.tv_title);
        title.setText("昵称");
        TextView title2 = dialog.findViewById(R.id.tv_title2);
        title2.setText("最多输入四个字符");
        dialog.confirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentText = dialog.getmEditText().getText().toString().trim();
                // The input is trimmed first, so blank input is rejected with a toast and the
                // dialog stays open.
                if ("".equals(contentText) && contentText.length() <= 0) {
                    showToast("请输入昵称");
                } else {
                    peopleList.add(contentText);
                    // ww_ll is cleared before initLabel because initLabel appends a box for every
                    // name, which would otherwise duplicate the boxes already shown.
                    ww_ll.removeAllViews();
                    initLabel();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends a tab tap to both the restyling and the panel switch; select runs even when the tapped
     * tab was already selected.
     */
    private class TabOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = ((TabHolder) v.getTag()).mIndex;
            onTabSelected(index);
            select(index);
        }

    }

    /**
     * View handles for one tab plus its index, stored as that tab's tag.
     */
    private class TabHolder {
        TextView mTabTxt;
        ImageView mTabImg;
        LinearLayout mLlBg;
        int mIndex;
    }

    /**
     * 获取学生列表
     */
    private void getStudent() {
        mDialogHelper.startProgressDialog();
        // Fetches the user's students with the token; the reply decides between the selection
        // dialog and the add-child prompt.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app/student/getStudents");
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Gson gson = new Gson();
                final ChildrenStudentBean info = gson.fromJson(result, ChildrenStudentBean.class);
                if (info != null && info.status == 0) {
                    studentData = info.data.object;
                    peopleList = new ArrayList<>();
                    // Student names become the initial check-box labels, while studentData keeps
                    // the ids for the name-to-id match in the dialog.
                    for (int i = 0; i < studentData.size(); i++) {
                        peopleList.add(studentData.get(i).name);
                    }
                    if (peopleList.size() > 0) {
                        showDialog_Layout(ServiceDetailActivity.this);
                    } else {
                        FastDialogUtils.getInstance().createCustomDialog1(ServiceDetailActivity.this, "提示", "您暂无子女，请先添加子女？", "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This listener opens AddChildrenActivity with request code 5;
                                // onActivityResult fetches the students again when that screen
                                // returns data.
                                startActivityForResult(new Intent(ServiceDetailActivity.this, AddChildrenActivity.class).putExtra("onTop", "newAddMy"), 5);
                            }
                        });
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

    private void delCollectPost() {
        // Deletes the collect record with type 4 and objectType 0, sending the service id as
        // byObejctId.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//collection/delete");
        params.addParameter("type", 4);
        params.addParameter("token", token);
        params.addParameter("objectType", 0);
        params.addParameter("byObejctId", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===作业收藏===", result);
                // The reply is read with JSONObject: status "0" shows a toast and reloads the
                // detail so isCollect and the icon update, any other status shows the server's
                // msg, and a parse failure is only logged.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("取消收藏成功");
                        getPost();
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
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    private void collectPost() {
        // Adds a collect record with the same type and objectType as delCollectPost, sending the
        // service id as id; the reply is handled the same way.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//collection/add");
        params.addParameter("type", 4);
        params.addParameter("token", token);
        params.addParameter("objectType", 0);
        params.addParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===作业收藏===", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        showToast("收藏成功");
                        getPost();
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
     * 判断是否登录
     */
    private boolean isLogin() {
        // Reads the flag fresh from preferences rather than from the isLoding field, and counts
        // only the exact string "true" as logged in.
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String isLoding = preferences.getString("isLoding", "");
        return isLoding != null && isLoding.equals("true");
    }

    /**
     * 跳转登录
     */
    private void toLodingIn() {
        // Only opens the login screen; onResume picks up the new login state when the user comes
        // back.
        startActivity(new Intent(this, LodingInActivity.class));
    }

    /**
     * 分享
     */
    private void showShare() {
        // ShareSDK is initialized before the OnekeyShare panel is configured; every field set here
        // is a fixed string or resource, and nothing comes from serviceData.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
// 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例课堂");
        oks.setTitleUrl("https://www.pgyer.com/ZO52");
        oks.setText(getString(R.string.text_share));
        oks.setImageUrl("http://p18.qhimg.com/bdm/64_64_/t01a5afc5d2643a3bc9.png");
        oks.setUrl("https://www.pgyer.com/ZO52");
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("https://www.pgyer.com/ZO52");

// 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data act; request code 5, from the add-child prompt, reruns
        // getStudent so the selection dialog can open with the new child.
        if (data != null) {
            switch (requestCode) {
                case 5:
                    getStudent();
                    break;
            }
        }
    }

    /**
     * 分享
     */
    private void setShare() {
        mDialogHelper.startProgressDialog();
        // Registers the share with the server before anything is shown; the uuid in the reply
        // becomes the share code.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//share/addSharaGoods");
        params.addParameter("goodsName", name);
        // nickName is read from user_info and sent only for a logged-in user; otherwise the
        // parameter value is null.
        params.addParameter("nickName", isLogin() ? getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("nickName", "") : null);
        params.addParameter("goodsId", id);
        params.addParameter("type", "2");
        // serviceData is non-null here because onClick checks it before calling setShare.
        params.addParameter("logo", serviceData.img);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===分享===", result);
                Gson gson = new Gson();
                final SetShareBean info = gson.fromJson(result, SetShareBean.class);
                // Status 0 opens the share dialog with the returned uuid; any other status shows a
                // failure toast, and a null parse shows nothing.
                if (info != null && info.getStatus() == 0) {
                    showShare(info.getData().getObject().getUuid());
                } else {
                    if (info != null)
                        showToast("数据获取失败");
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
     * Shows a ShareDialod titled with the service name: cancel only dismisses it, and confirm
     * copies a share message and opens another app.
     */
    private void showShare(final String shareInfo) {

        final ShareDialod dialog = new ShareDialod(this, R.style.custom_dialog_style, name);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.cancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.confirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                try {
                    // The clipboard text joins the bracketed service name, the share code and
                    // fixed text that includes two URL-decoded characters; Java always supports
                    // UTF-8, so the catch below is not reached in practice.
                    clipboard.setText("【" + name
                            + "】,复制这条信息" + shareInfo + "后打开" + URLDecoder.decode("%EE%88%B1", "utf-8") + "示例课堂" + URLDecoder.decode("%EE%88%B0", "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // Opens another app's launcher activity by explicit component in a new task;
                    // if that app is missing, ActivityNotFoundException shows a long toast
                    // instead, and the dialog is dismissed either way.
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ServiceDetailActivity.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });


    }
}
