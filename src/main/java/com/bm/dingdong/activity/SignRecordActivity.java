/*
 * Displays a selected child's sign-in records: a month calendar marks the dates returned by one
 * request, and a list shows the records for a single chosen day returned by another. init reads
 * the token and loads the children; the first child becomes current, and then signPost and
 * signErPost run. currentDate (first day of the shown month) and dateTime (the chosen day) are the
 * shared state that those two requests read. The prev/next buttons, the wheel picker and the today
 * button all reset currentDate and redraw the calendar. Picking a calendar cell only reloads the
 * day list, and tapping the title switches the child.
 */
package com.bm.dingdong.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.DialogTeacherAdapter;
import com.bm.dingdong.adapter.SignRecordAdapter;
import com.bm.dingdong.bean.MyClassChildrenBean;
import com.bm.dingdong.bean.SignInBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.dateselect.CalendarCard;
import com.bm.dingdong.views.dateselect.CalendarViewAdapter;
import com.bm.dingdong.views.dateselect.CustomDate;
import com.bm.dingdong.views.dateselect.DateUtil;
import com.bm.dingdong.views.wheelpicker.core.AbstractWheelPicker;
import com.bm.dingdong.views.wheelpicker.widget.curved.WheelDatePicker;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receives the calendar's callbacks: clickDate when a day cell is picked and changeDate when the
 * card reports the month it shows.
 */
public class SignRecordActivity extends BaseActivity implements View.OnClickListener, CalendarCard.OnCellClickListener {
    private ImageView ivBack;
    private TextView monthText;
    private LinearLayout preImgBtn, nextImgBtn;

    LinearLayout.LayoutParams params;
    private CalendarViewAdapter<CalendarCard> adapter;
    private CalendarCard[] mShowViews;
    /**
     * Last page index seen by measureDirection, which compares each new index against it to choose
     * a slide direction.
     */
    private int mCurrentIndex = 498;
    private LinearLayout llNormal, llClassDetail;
    private ListView lvSign;
    /**
     * nowDate is the month last reported through changeDate and stays null until the first report;
     * currentDate is always built with day 1 and is passed to every new CalendarCard.
     */
    private CustomDate nowDate, currentDate;
    private TextView tvTopTitle;
    private TextView tvToday, tvName;
    private View topView;
    /**
     * Set by measureDirection and read, then reset to NO_SILDE, by updateCalendarView.
     */
    private SildeDirection mDirection = SildeDirection.NO_SILDE;

    /**
     * Wheel picker value, updated only in onWheelSelected and split on its dashes when OK is
     * pressed.
     */
    private String chooseDate;
    private LinearLayout ll_view1;
    private View v_view1;
    private ArrayList<String> titleList;
    /**
     * An empty studentId means no child has been picked, so month changes redraw the calendar
     * locally instead of calling signErPost.
     */
    private String token,studentId;

    private SignRecordAdapter signAdapter;
    /**
     * Day sent to signPost, formatted as year-month-day with no zero padding; for example, month 3
     * and day 7 end in "-3-7".
     */
    private String dateTime;
    private ArrayList<MyClassChildrenBean.Data.Object> studentList;
    /**
     * The same list object is handed to every CalendarCard; signErPost clears and refills it, so a
     * card built afterwards shows the latest marked dates.
     */
    private ArrayList<CustomDate> dateList;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int inflateContentView() {
        return R.layout.activity_sign_record;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);
        tvTopTitle = findViewById(R.id.tv_title);
        ll_view1 = findViewById(R.id.ll_view1);
        tvName = findViewById(R.id.tv_name);
        preImgBtn = this.findViewById(R.id.ll_PreMonth);
        nextImgBtn = this.findViewById(R.id.ll_NextMonth);
        monthText = this.findViewById(R.id.tvCurrentMonth);
        tvToday = this.findViewById(R.id.tv_today);
        ivBack = this.findViewById(R.id.iv_back);
        lvSign = this.findViewById(R.id.lv_sign);
    }

    @Override
    public void init() {
        //当系统版本号小于19时不设置透明栏
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        } else {
            // 自定义布局栏高度
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            // Sizes the placeholder view to the status bar height so the content starts below it.
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }

        // Reads the saved login token from the "user_info" preferences, defaulting to an empty
        // string when none is saved.
        token = getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", "");

        dateList = new ArrayList<>();
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //当前日期
        int year = DateUtil.getYear();
        int month = DateUtil.getMonth();

        // Starts the calendar on day 1 of the current month.
        currentDate = new CustomDate(year, month, 1);

        dateTime = DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay();
        studentId="";
        
        studentList = new ArrayList<>();
        // Starts the loading chain; records and calendar marks are requested only once this
        // response names a child.
        getChailList();
    }

    private void getChailList() {
        // The progress dialog opened here is closed by whichever of this or the later requests'
        // callbacks runs stopProgressDialog.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//student/getStudents");
        params.addParameter("token", token);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取子女===", result);
                Gson gson = new Gson();
                MyClassChildrenBean info = gson.fromJson(result, MyClassChildrenBean.class);
                // A status of 0 is the only case treated as success; any other status with a
                // message is shown as a toast.
                if (info != null && info.status == 0) {
                    studentList.clear();
                    studentList.addAll(info.data.object);
                    // With no children, the calendar is drawn once with the still-empty dateList,
                    // and no record request is sent.
                    if (studentList.size() == 0) {
                        ll_view1.removeAllViews();
                        CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                        ll_view1.addView(views);

                    } else {
                        // The first child becomes current by default; both requests then run in
                        // parallel, and the calendar is rebuilt when signErPost answers.
                        tvTopTitle.setText(studentList.get(0).name + "的签到记录");
                        studentId = studentList.get(0).id + "";
                        signPost();
                        signErPost();
                    }

                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取所选日期的签到记录
     */
    private void signPost() {
        // Asks for the sign-in entries of studentId on the day held in dateTime.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/getSignIn");
        params.addParameter("studentId", studentId);
        params.addParameter("date", dateTime);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取签到记录===", result);
                Gson gson = new Gson();
                SignInBean info = gson.fromJson(result, SignInBean.class);
                if (info != null && info.status == 0) {
                    List<SignInBean.DataBean.ObjectBean> signList = info.data.object;
                    // Each response replaces the adapter, so the list always mirrors the last day
                    // requested.
                    signAdapter = new SignRecordAdapter(SignRecordActivity.this, signList);
                    lvSign.setAdapter(signAdapter);
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    
    private void signErPost() {
        // Month key built without zero padding from currentDate, for example month 9 gives "-9"
        // after the year.
        String yearMonth = currentDate.getYear() + "-" + currentDate.getMonth();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/getSignInER");
        params.addParameter("studentId", studentId);
        params.addParameter("yearMonth", yearMonth);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取异常日期===", result);
                Gson gson = new Gson();
                SignInBean info = gson.fromJson(result, SignInBean.class);
                if (info != null && info.status == 0) {
                    List<SignInBean.DataBean.ObjectBean> signList = info.data.object;
                    dateList.clear();
                    // Each createTime must be three dash-separated integers with nothing after the
                    // day. The year is taken before the first dash, the month between the first
                    // and last dash, and the day after the last dash. A part that is not a number
                    // makes Integer.parseInt throw inside this callback.
                    for (int i = 0; i < signList.size(); i++) {
                        String date = signList.get(i).createTime;
                        int first = date.indexOf("-");
                        int last = date.lastIndexOf("-");
                        String year = date.substring(0, first);
                        String month = date.substring(first + 1, last);
                        String day = date.substring(last + 1);
                        Log.e("=====", year + "==" + month + "==" + day);

                        CustomDate signDate = new CustomDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                        dateList.add(signDate);
                    }

                } else {
                    // A response that could not be parsed leaves the calendar as it is and returns
                    // without redrawing it.
                    if (info == null) {
                        return;
                    }
                    if (info.msg != null) {
                        showToast(info.msg);
                    }
                }
                
                // Reached on success and on a non-zero status; in the latter case dateList still
                // holds the previously loaded dates.
                ll_view1.removeAllViews();
                CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                ll_view1.addView(views);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // On a network failure the calendar is still redrawn for the new currentDate,
                // reusing whatever dates dateList already holds.
                ll_view1.removeAllViews();
                CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                ll_view1.addView(views);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    
    private void getDataPick(View view1) {
        // Builds a month picker: the day wheel is hidden, so only year and month are chosen.
        View rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wheel_date_picker1, null);
        WheelDatePicker wheelDatePicker = rootView.findViewById(R.id.wheelDatePicker);
        wheelDatePicker.setDayInvisable();
        wheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int index, String data) {
                chooseDate = data;
            }
        });
        setParams(wheelDatePicker);


        // The popup spans the screen width and is shown pinned to the bottom of the window.
        final PopupWindow mHeadPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadPopupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mHeadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mHeadPopupWindow.setOutsideTouchable(true);
        // The popup was just created, so it is not yet showing and this branch opens it and dims
        // the activity window to half opacity.
        if (!mHeadPopupWindow.isShowing()) {
            mHeadPopupWindow.showAtLocation(view1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            mHeadPopupWindow.dismiss();
        }
        //添加pop窗口关闭事件
        mHeadPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes, whether by cancel, OK or
                // an outside tap.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });


        TextView tv_ok = rootView.findViewById(R.id.tv_ok);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeadPopupWindow.dismiss();
            }
        });


        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    myFmt2.parse(chooseDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only year and month are read from chooseDate, from before the first dash and
                // between the two dashes; the day part is ignored because currentDate uses day 1.
                int first = chooseDate.indexOf("-");
                int last = chooseDate.lastIndexOf("-");
                int year = Integer.parseInt(chooseDate.substring(0, first));
                int month = Integer.parseInt(chooseDate.substring(first + 1, last));


                ll_view1.removeAllViews();
                currentDate = new CustomDate(year, month, 1);
                // Without a selected child there is nothing to fetch, so the calendar is redrawn
                // at once; otherwise signErPost redraws it once its response arrives.
                if (studentId.equals("")) {
                    ll_view1.removeAllViews();
                    CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                    ll_view1.addView(views);

                } else {
                    signErPost();
                }

                mHeadPopupWindow.dismiss();
            }
        });

    }
    

    @Override
    public void addListeners() {
        preImgBtn.setOnClickListener(this);
        nextImgBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTopTitle.setOnClickListener(this);
        // Tapping the month header opens the wheel picker anchored on that header.
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataPick(v);
            }
        });

        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back to the current month; dateTime and the day list are left unchanged.
                int year = DateUtil.getYear();
                int month = DateUtil.getMonth();
                ll_view1.removeAllViews();
                currentDate = new CustomDate(year, month, 1);
                if (studentId.equals("")) {
                    ll_view1.removeAllViews();
                    CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                    ll_view1.addView(views);

                } else {
                    signErPost();
                }
            }
        });

        lvSign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the back arrow, the title and the two month arrows registered
        // in addListeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // The title opens the child chooser.
                showDialog_Layout();
                break;

            case R.id.ll_PreMonth:
                // nowDate is set only after the calendar has reported its month through
                // changeDate, so the arrows do nothing before that.
                if (nowDate == null) return; // 日历尚未显示
                ll_view1.removeAllViews();
                int year1 = nowDate.getYear();
                // Steps from the month the calendar last reported, for example nowDate month 5
                // gives a new currentDate of month 4, day 1.
                int month1 = nowDate.getMonth() - 1;
                currentDate = new CustomDate(year1, month1, 1);
                if (studentId.equals("")) {
                    ll_view1.removeAllViews();
                    CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                    ll_view1.addView(views);

                } else {
                    signErPost();
                }
                break;
            case R.id.ll_NextMonth:
                if (nowDate == null) return; // 日历尚未显示
                ll_view1.removeAllViews();
                int year2 = nowDate.getYear();
                // Same as the previous arrow but one month forward, for example month 5 gives
                // month 6.
                int month2 = nowDate.getMonth() + 1;
                currentDate = new CustomDate(year2, month2, 1);
                if (studentId.equals("")) {
                    ll_view1.removeAllViews();
                    CalendarCard views = new CalendarCard(SignRecordActivity.this, SignRecordActivity.this, dateList, currentDate);
                    ll_view1.addView(views);

                } else {
                    signErPost();
                }
                break;
        }
    }

    @Override
    public void clickDate(CustomDate date) {

        // The clicked cell becomes the requested day; only the record list reloads, and the
        // calendar and its marks stay as they are.
        dateTime = date.year + "-" + date.month + "-" + date.day;
        signPost();

        Log.e("===clickDate====", date.year + "年" + date.month + "月" + date.day);
    }

    @Override
    public void changeDate(CustomDate date) {
        // Header shows the reported month as year年month月, and nowDate keeps it as the base for the
        // prev/next arrows.
        monthText.setText(date.year + "年" + date.month + "月");
        nowDate = date;
    }

    private void setParams(WheelDatePicker wheelDatePicker) {
        // Shows five wheel rows at a time, using the app's large label, text and spacing
        // dimensions.
        wheelDatePicker.setItemCount(5);
        wheelDatePicker.setPadding(20, 10, 20, 10);
        wheelDatePicker.setBackgroundColor(getResources().getColor(R.color.light_grey));
        wheelDatePicker.setTextColor(getResources().getColor(R.color.general_text_color));
        wheelDatePicker.setCurrentTextColor(getResources().getColor(R.color.black));
        wheelDatePicker.setLabelColor(getResources().getColor(R.color.black));

        wheelDatePicker.setLabelTextSize(getResources().getDimensionPixelSize(R.dimen.LabelSizeLarge));
        wheelDatePicker.setTextSize(getResources().getDimensionPixelSize(R.dimen.TextSizeLarge));
        wheelDatePicker.setItemSpace(getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used elsewhere,
        // for example January becomes 1.
        wheelDatePicker.setCurrentDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    /**
     * 判断方向
     */
    private void measureDirection(int index) {

        // An equal index leaves the previous direction in place; in every case the index is stored
        // for the next comparison.
        if (index > mCurrentIndex) {

            mDirection = SildeDirection.RIGHT;

        } else if (index < mCurrentIndex) {

            mDirection = SildeDirection.LEFT;
        }

        mCurrentIndex = index;
    }

    /**
     * 更新日历视图
     */
    private void updateCalendarView(int position) {

        // Picks the card for a page by taking the position modulo the card count; with three
        // cards, position 499 maps to index 1. The direction is then cleared so the same slide is
        // not applied twice.
        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {

            mShowViews[position % mShowViews.length].rightSlide();

        } else if (mDirection == SildeDirection.LEFT) {

            mShowViews[position % mShowViews.length].leftSlide();
        }

        mDirection = SildeDirection.NO_SILDE;
    }

    /**
     * Converts a size in the given TypedValue unit to pixels for this display, for example 10 dp
     * at density 2.0 gives 20.
     */
    public float getRawSize(int unit, float size) {
        Resources r = getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * 显示学生选择对话框
     */
    private void showDialog_Layout() {
        // Names are added in studentList order, so a row position in the dialog is also the index
        // into studentList.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < studentList.size(); i++) {
            list.add(studentList.get(i).name);
        }
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_teacher, null);
        final Dialog builder = new Dialog(this, R.style.custom_dialog_style);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);

        ListView lv_item = textEntryView.findViewById(R.id.lv_item);
        DialogTeacherAdapter adapterDialog = new DialogTeacherAdapter(this, list);
        lv_item.setAdapter(adapterDialog);

        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.addContentView(textEntryView, params);
        Window window = builder.getWindow();
        window.setGravity(Gravity.TOP);

        // Top padding equal to the title's height places the list just below the title bar that
        // opened it.
        window.getDecorView().setPadding(0, tvTopTitle.getHeight(), 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.show();
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Switching children reloads both the day list and the calendar marks for the same
                // dateTime and currentDate, then closes the dialog.
                tvTopTitle.setText(studentList.get(position).name + "的签到记录");
                studentId = studentList.get(position).id + "";
                signPost();
                signErPost();

                builder.dismiss();
            }
        });


    }
}
