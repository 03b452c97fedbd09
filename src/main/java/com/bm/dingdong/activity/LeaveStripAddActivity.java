/*
 * Builds the form for adding a leave note: the user picks a student, then a teacher for that
 * student, a start and an end time, and a reason, then submits. Student and teacher choices come
 * from two POST requests. Their parsed lists feed one shared list dialog, whose tap handler copies
 * the chosen IDs into fields chosen by a status flag. Times come from a wheel picker in a popup
 * that is confirmed twice, first for the start and then for the end, tracked by chooseStatus. On
 * submit the displayed texts are checked in a fixed order, the stored dates are reformatted, and
 * everything is posted; a reply status of "0" closes the screen.
 */
package com.bm.dingdong.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.DialogTeacherAdapter;
import com.bm.dingdong.bean.LeaveStudentBean;
import com.bm.dingdong.bean.LeaveTeacherBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.views.ReasonDialog;
import com.bm.dingdong.views.wheelpicker.core.AbstractWheelPicker;
import com.bm.dingdong.views.wheelpicker.widget.curved.WheelAllPicker;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:新增请假条
 */

public class LeaveStripAddActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llName, llTeacher, llTime;
    private RelativeLayout rlReason;
    private TextView tvName, tvTeacher, tvWrite, tvReason, tv_right_operate, tvLeaveTime;
    /**
     * Read in init from the "user_info" preferences, defaulting to an empty string; sent with the
     * student list request and with the submit request.
     */
    private String token;
    private CheckBox cb1, cb2;

    // 请假人list
    private ArrayList<LeaveStudentBean.Data.ListEntity> studentList;
    // 请假人id
    private int studentId;
    //班主任list
    ArrayList<LeaveTeacherBean.Data.ListEntity> teacherList;
    //班主任id
    private int teacherId;
    // 班级id
    private int classesId;

    /**
     * Display form of the confirmed start, with everything up to and including the first '-'
     * removed; kept until the end is confirmed so both can be shown together in tvLeaveTime.
     */
    private String startTime; // 自己写的月-天、时分
    /**
     * Used only in isNullEndSubmit, to parse beginDate and endDate and write them back in this
     * same pattern.
     */
    private SimpleDateFormat sdformat; // 修改后的时间格式
    //提交传递的时间
    private String beginDate;
    /**
     * Like beginDate, this stays empty until the time popup is confirmed a second time.
     */
    private String endDate;
    /**
     * While 0, the next confirm in the time popup writes beginDate; while 1, it writes endDate and
     * closes the popup.
     */
    private int chooseStatus; // 0-开始时间；1-结束时间
    //保存当前时间
    private String chooseDate;

    @Override
    public int inflateContentView() {
        return R.layout.activity_leave_strip_add;
    }

    @Override
    public void findViews() {

        llName = findViewById(R.id.ll_name);
        llTeacher = findViewById(R.id.ll_teacher);
        llTime = findViewById(R.id.ll_time);
        rlReason = findViewById(R.id.rl_reason);

        tvName = findViewById(R.id.tv_name);
        tvTeacher = findViewById(R.id.tv_teacher);
        tvWrite = findViewById(R.id.tv_write);
        tvReason = findViewById(R.id.tv_reason);

        cb1 = findViewById(R.id.cb_1);
        cb2 = findViewById(R.id.cb_2);
        tv_right_operate = findViewById(R.id.tv_right_operate);
        tvLeaveTime = findViewById(R.id.tv_leave_time);
    }

    @Override
    public void init() {
        setTitleText("新增请假条");
        setRightOperateText("提交");

        // The token has to be loaded here, before any click handler can call studentPost or
        // submitPost.
        token = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
        sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // -1 marks "not chosen yet"; onClick compares studentId with -1 before it allows the
        // teacher lookup.
        studentId = -1;
        teacherId = -1;
        classesId = -1;
        chooseStatus = 0;
        beginDate = "";
        endDate = "";

    }

    @Override
    public void addListeners() {
        llName.setOnClickListener(this);
        llTeacher.setOnClickListener(this);
        llTime.setOnClickListener(this);
        rlReason.setOnClickListener(this);

        tv_right_operate.setOnClickListener(this);
        // The two preset-reason checkboxes act as a pair: checking one writes its fixed text into
        // tvReason and unchecks the other. Unchecking does nothing, so the last preset text stays
        // in tvReason.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tvReason.setText("老师您好，因孩子生病需请假一天去医院，给您带来不便请谅解！");
                    cb2.setChecked(false);
                }
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tvReason.setText("老师您好，因家中有喜事需要给孩子请假两天，给您带来不便请谅解！");
                    cb1.setChecked(false);
                }
            }
        });

        // Choosing a custom reason clears both checkboxes and the reason text before the input
        // dialog opens. If the dialog is left without confirming, tvReason stays empty, and submit
        // then asks for a reason.
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb2.setChecked(false);
                cb1.setChecked(false);
                tvReason.setText("");
                showDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_name:   // 请假人
                studentPost();
                break;
            case R.id.ll_teacher:  //班主任

                // The teacher request is keyed by studentId, so without a chosen student a toast
                // is shown and no request is sent.
                if (studentId == -1) {
                    showToast("请选择请假人");
                } else {
                    teacherPost();
                }
                break;
            case R.id.ll_time:   //时间
                // The clicked row is passed on as the anchor view for the popup's showAtLocation
                // call.
                getDataPick(view);
                break;
            case R.id.tv_right_operate:  //提交
                isNullEndSubmit();
                break;
            default:
                break;
        }

    }

    /**
     * Posts studentId and parses the reply into LeaveTeacherBean. When status is 0, the entities
     * are kept in teacherList and their names are shown in the list dialog with status 1. The
     * names list is built in the same order as teacherList, so a tapped position indexes both.
     */
    private void teacherPost() {
        String urlStr = "https://service.school-app.example/dingdong-app//leave/getTeachers";
        RequestParams params = new RequestParams(urlStr);
        params.addParameter("studentId", studentId);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取班主任列表===", result);
                Gson gson = new Gson();
                LeaveTeacherBean info = gson.fromJson(result, LeaveTeacherBean.class);
                // A reply that parses to null or has a nonzero status is dropped without a
                // message.
                if (info != null && info.status == 0) {
                    teacherList = info.data.object;
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < teacherList.size(); i++) {
                        list.add(teacherList.get(i).teacherName);
                    }
                    // An empty teacher list gives a toast instead of an empty dialog.
                    if (list.size() <= 0) {
                        showToast("暂无相关数据！");
                    } else {
                        showDialog_Layout(list, 1);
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

    /**
     * Works like teacherPost but sends the token and keeps the result in studentList. Its names go
     * to the dialog with status 0, so a tap there sets the student.
     */
    private void studentPost() {

        String urlStr_student = "https://service.school-app.example/dingdong-app//leave/getStudents";
        RequestParams params = new RequestParams(urlStr_student);
        params.addParameter("token", token);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===请假人列表===", result);

                Gson gson = new Gson();
                LeaveStudentBean info = gson.fromJson(result, LeaveStudentBean.class);
                // As in teacherPost, a null or nonzero-status reply is dropped without a message.
                if (info != null && info.status == 0) {
                    studentList = info.data.object;
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < studentList.size(); i++) {
                        list.add(studentList.get(i).name);
                    }
                    if (list.size() <= 0) {
                        showToast("暂无相关数据！");
                    } else {
                        showDialog_Layout(list, 0);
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


    /**
     * Shows the given names in a centered dialog about seven eighths of the display width. A
     * tapped row copies its name into tvName or tvTeacher. It also takes the ID or IDs at the same
     * position from studentList (status 0) or teacherList (any other status), so list must line up
     * index by index with that entity list.
     */
    private void showDialog_Layout(final ArrayList<String> list, final int status) {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_teacher, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
        // The back key does not close this dialog, but a touch outside it does.
        dialog.setCancelable(false);// 按返回键不会消失
        dialog.setCanceledOnTouchOutside(true);// 点击其他地方消失

        ListView lv_item = textEntryView.findViewById(R.id.lv_item);
        final DialogTeacherAdapter adapterDialog = new DialogTeacherAdapter(this, list);
        lv_item.setAdapter(adapterDialog);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(textEntryView, params);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager m = getWindowManager();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Integer arithmetic: a display 1080 px wide gives 1080 * 7 / 8 = 945 px.
        lp.width = m.getDefaultDisplay().getWidth() * 7 / 8;
        dialog.show();
        // The changed width is applied after show() to the attributes read above.
        dialog.getWindow().setAttributes(lp);

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing a teacher also sets classesId, which submitPost sends along with
                // teacherId.
                if (status == 0) {
                    tvName.setText(list.get(position));
                    studentId = studentList.get(position).studentId;
                } else {
                    tvTeacher.setText(list.get(position));
                    teacherId = teacherList.get(position).teacherId;
                    classesId = teacherList.get(position).classesId;
                }
                dialog.dismiss();
            }
        });


    }


    /**
     * Opens ReasonDialog with input capped at 70 characters. Confirm trims the text and removes
     * line breaks. An empty result shows a toast and leaves the dialog open; otherwise the text
     * goes into tvReason and the dialog closes.
     */
    private void showDialog() {
        final ReasonDialog dialog = new ReasonDialog(this, R.style.custom_dialog_style);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        EditText et_dialog = dialog.findViewById(R.id.et_dialog);
        et_dialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        dialog.confirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: "  sick\nday " trims to "sick\nday" and then becomes "sickday".
                String contentText = dialog.getmEditText().getText().toString().trim().replaceAll("\n", "");
                if ("".equals(contentText) && contentText.length() <= 0) {
                    showToast("请输入请假事由");
                } else {
                    Log.e("====contentText====", contentText);
                    tvReason.setText(contentText);
                    dialog.dismiss();
                }
            }
        });

        et_dialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true for the Enter key marks the editor action as handled.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Shows the date-time wheel in a bottom popup and dims the activity to half alpha until the
     * popup is dismissed. Each confirm reads chooseDate, the last value the wheel reported. The
     * first confirm stores the start and relabels the popup for the end time. The second stores
     * the end, writes the range into tvLeaveTime and dismisses the popup.
     */
    private void getDataPick(View parent) {
        View view = LayoutInflater.from(getApplicationContext()).
                inflate(R.layout.wheel_date_picker, null);
        final WheelAllPicker wheelDatePicker = view.findViewById(R.id.wheelDatePicker);

        wheelDatePicker.setYearInvisable();
        wheelDatePicker.setCurrentTime(12, 0);
        wheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                // Every selection change overwrites chooseDate, so a confirm uses whatever the
                // wheel last reported.
                chooseDate = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) { }
        });
        setParams(wheelDatePicker);

        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The popup was just created, so it is not showing yet and this branch opens it and dims
        // the window.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            popupWindow.dismiss();
        }
        // Dismissal by cancel, by an outside touch or by the second confirm goes through here. The
        // window alpha is restored and chooseStatus is reset for the next opening.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                chooseStatus = 0; // 再次打开时从开始时间选起
            }
        });

        final TextView tv_name = view.findViewById(R.id.tv_name);
        final TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("====chooseDate==", chooseDate.toString());

                if (chooseStatus == 0) {
                    // ":00" is appended as a seconds field so the value fits sdformat's pattern
                    // when it is parsed on submit.
                    beginDate = chooseDate + ":00";
                    // Keeps the text after the first '-': for a value "a-b-c" this gives "b-c".
                    startTime = chooseDate.toString().substring(chooseDate.toString().indexOf("-") + 1);
                    tv_name.setText("结束时间");
                    tv_ok.setText("确认");
                    // The popup stays open, so the next confirm tap takes the else branch and
                    // records the end time.
                    chooseStatus = 1;
                } else {

                    endDate = chooseDate + ":00";
                    String endTime = chooseDate.toString().substring(chooseDate.toString().indexOf("-") + 1);
                    // The two shortened times are joined with "至" to show the range.
                    tvLeaveTime.setText(startTime + "至" + endTime);
                    popupWindow.dismiss();
                    chooseStatus = 0;
                }
            }
        });

    }

    /**
     * Styles the wheel, showing five items with fixed colors and sizes, and starts it at today's
     * date.
     */
    private void setParams(WheelAllPicker wheelDatePicker) {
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
        // Calendar.MONTH is zero-based, so 1 is added to pass a month from 1 to 12.
        wheelDatePicker.setCurrentDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Checks the displayed texts in the order name, teacher, reason, time, and shows a
     * single-button dialog for the first empty one. When all are filled, beginDate and endDate are
     * parsed and formatted again with sdformat before submitting.
     */
    private void isNullEndSubmit() {
        String nameText = tvName.getText().toString().trim();
        String teacherText = tvTeacher.getText().toString().trim();
        String reasonText = tvReason.getText().toString().trim();
        String leaveTimeText = tvLeaveTime.getText().toString().trim();
        if (TextUtils.isEmpty(nameText)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "请选择请假人");
        } else if (TextUtils.isEmpty(teacherText)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "请选择老师");
        } else if (TextUtils.isEmpty(reasonText)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "请输入请假原因");
        } else if (TextUtils.isEmpty(leaveTimeText)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "请输入请假时间");
        } else {
            try {
                // If either parse throws, the stack trace is printed and the dates are sent in the
                // form they had.
                beginDate = sdformat.format(sdformat.parse(beginDate));
                endDate = sdformat.format(sdformat.parse(endDate));

                Log.e("=======beginDate=======", beginDate);
                Log.e("=======endDate=======", endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Submission runs even when the date reformat above failed.
            submitPost(reasonText);
        }
    }

    /**
     * Sends token, the three IDs, both dates and a fixed type of "0". The reason goes in as a body
     * parameter, the other values through addParameter.
     */
    private void submitPost(String reasonText) {
        String submitUrl = "https://service.school-app.example/dingdong-app//leave/add";
        RequestParams params = new RequestParams(submitUrl);
        params.addParameter("token", token);
        params.addParameter("studentId", studentId);
        params.addParameter("teacherId", teacherId);
        params.addParameter("classesId", classesId);
        params.addBodyParameter("reason", reasonText);
        params.addParameter("beginDate", beginDate);
        params.addParameter("endDate", endDate);
        params.addParameter("type", "0");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===添加请假条===", result);
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(result);
                    // optString turns a numeric 0 into "0", so a number and a string status both
                    // count as success. A missing status gives an empty string, which counts as
                    // failure.
                    String status = jobj.optString("status");
                    if (status.equals("0")) {
                        showToast("提交成功");
                        showToast("添加请假条成功");
                        // A successful submission closes this screen.
                        finish();
                    } else {
                        showToast("添加请假条失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // A request error shows the same failure toast as a nonzero status.
                showToast("添加请假条失败");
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
