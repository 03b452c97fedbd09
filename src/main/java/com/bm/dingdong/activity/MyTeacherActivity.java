/*
 * Shows the teachers of the logged-in user's children as a paged list with pull-to-refresh. On
 * init it reads the saved token and fetches the children. It then picks the first child, puts that
 * child's name in the title and loads page 1 of that child's teachers. Tapping the title opens a
 * dialog that lists the children, and picking one restarts paging for that child. Pull-down
 * reloads page 1, and pull-up loads the next page unless the last page was short. A row tap opens
 * a RongIM chat, and a row's more button opens a popup to chat, text or call. The popup reads
 * selectedPosition, which the row button writes.
 */
package com.bm.dingdong.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.DialogTeacherChailAdapter;
import com.bm.dingdong.bean.MyClassChildrenBean;
import com.bm.dingdong.bean.TeacherBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTeacherActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView ivBack;

    private TeacherAdapter adapterTeacher;
    private DialogTeacherChailAdapter adapterDialog;

    /**
     * Children returned by getStudents. The selection dialog's adapter holds this same list, so it
     * is cleared and refilled in place and never replaced.
     */
    private ArrayList<MyClassChildrenBean.Data.Object> list;
    /**
     * Teachers for the selected child across all loaded pages. TeacherAdapter holds this same
     * instance, so every change is made in place and followed by notifyDataSetChanged.
     */
    private ArrayList<TeacherBean.Data.ListEntity> teacherList;
    private String token;
    private Dialog dialog;
    private TextView tv_title;
    private PullToRefreshListView lvTeacher;
    /**
     * Id of the selected child as text. It stays null until getChailList returns at least one
     * child, and every refresh and next-page request reuses it.
     */
    private String studentId;
    /**
     * 1-based page number sent as pageNo. It is reset to 1 whenever a child is picked or the list
     * is pulled down.
     */
    private int currentPage = 1;
    private View topView;
    private LinearLayout ll_default;
    private RelativeLayout rl_view;
    /**
     * Set to 1 when the last teacher page had fewer than 10 entries, which is treated as the final
     * page, and to 0 otherwise. onPullUpToRefresh reads it.
     */
    private int endPage;

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_teacher;
    }

    @Override
    public void findViews() {
        lvTeacher = findViewById(R.id.lv_teacher);
        tv_title = findViewById(R.id.tv_title);
        topView = findViewById(R.id.topView);
        ivBack = findViewById(R.id.iv_back);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        // On API 18 and below the status-bar spacer is removed. On newer versions it is given the
        // status bar's height, so the title sits below the status bar.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = topView
                    .getLayoutParams();
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        //获取已登录用户信息
        SharedPreferences sharedPreferences = getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        // An empty string stands in when no token was saved, and it is still sent to getStudents.
        token = sharedPreferences.getString("UserToken", "");
        //初始化
        list = new ArrayList<MyClassChildrenBean.Data.Object>();
        teacherList = new ArrayList<TeacherBean.Data.ListEntity>();
        adapterTeacher = new TeacherAdapter(this, teacherList);
        lvTeacher.setAdapter(adapterTeacher);
        // BOTH turns on the pull-down callback, used for refresh, and the pull-up callback, used
        // for the next page.
        lvTeacher.setMode(PullToRefreshBase.Mode.BOTH);
        // Teachers are not requested here, because the request needs a student id; getChailList
        // starts it once the children arrive.
        getChailList();

    }

    /**
     * Posts studentId with pageNo = currentPage and pageSize 10, then merges the result into
     * teacherList. Callers must set currentPage before calling.
     */
    private void getTeacherPost(String studentId) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.dingdong.example/dingdong-app//teacher/getStudentT");
        params.addParameter("studentId", studentId);
        params.addBodyParameter("pageNo", currentPage + "");
        params.addBodyParameter("pageSize", 10 + "");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===教师列表===", result);
                Gson gson = new Gson();
                TeacherBean info = gson.fromJson(result, TeacherBean.class);

                if (info != null && info.status == 0) {
                    // A page shorter than the page size marks the end. With 7 items endPage
                    // becomes 1, so the next pull-up only shows a toast. With exactly 10 items
                    // endPage stays 0, so the next pull-up fetches another page, even if that page
                    // is empty.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }
                    // Page 1 replaces the rows and later pages append. Clearing here also covers a
                    // child switch, because that path does not clear the list before the request.
                    if (currentPage == 1) teacherList.clear();
                    teacherList.addAll(info.data.object);
                    // The ll_default empty-state view shows only when no teacher at all is loaded.
                    if (teacherList.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }
                    adapterTeacher.notifyDataSetChanged();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The progress dialog is stopped in every outcome. After a success, onFinished
                // stops it a second time.
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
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
        tv_title.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        lvTeacher.setOnRefreshListener(this);
        lvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row that PullToRefreshListView adds to its inner
                // ListView, so position - 1 is the index into teacherList. The teacherId becomes
                // the chat target id and teacherName the chat title.
                if (RongIM.getInstance() != null) {
                    App.isPush = "1";
                    RongIM.getInstance().startPrivateChat(MyTeacherActivity.this, teacherList.get(position - 1).teacherId + "", teacherList
                            .get(position - 1).teacherName);
                }

            }
        });

    }

    /**
     * Builds a new dialog on each title tap, listing the children from list. adapterDialog is
     * replaced each time, and getChailList later notifies it.
     */
    private void showDialog_Layout() {
        View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.dialog_teacher, null);
        dialog = new Dialog(this, R.style.custom_dialog_style);
        // The back key does not close the dialog, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        ListView lv_item = textEntryView.findViewById(R.id.lv_item);
        adapterDialog = new DialogTeacherChailAdapter(
                MyTeacherActivity.this, list);
        lv_item.setAdapter(adapterDialog);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(textEntryView, params);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        // Anchored at the top, with padding equal to the title's height, so the list opens just
        // under the title.
        window.getDecorView().setPadding(0, tv_title.getHeight(), 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a child sets the title, stores its id and restarts at page 1. The old
                // teacher rows are cleared when that page arrives.
                tv_title.setText(list.get(position).name + "的老师们");
                studentId = list.get(position).id + "";
                currentPage = 1;
                getTeacherPost(list.get(position).id + "");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                showDialog_Layout();
                break;
        }
    }


    /**
     * Posts the token and fills list with the children. If at least one child comes back, the
     * first becomes the selection and getTeacherPost runs. If none come back, studentId stays null
     * and no teachers are requested.
     */
    private void getChailList() {
        //获取孩子列表
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.dingdong.example/dingdong-app//student/getStudents");
        params.addParameter("token", token);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Gson gson = new Gson();
                MyClassChildrenBean info = gson.fromJson(result, MyClassChildrenBean.class);

                if (info != null && info.status == 0) {
                    list.clear();
                    list.addAll(info.data.object);
                    if (!list.isEmpty()) {
                        tv_title.setText(list.get(0).name + "的老师们");
                        studentId = list.get(0).id + "";
                        getTeacherPost(list.get(0).id + "");
                    }
                    // 选择对话框尚未打开时适配器还未创建
                    if (adapterDialog != null) {
                        adapterDialog.notifyDataSetChanged();
                    }
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            // Only onSuccess and onError stop the progress dialog here.
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Rows are cleared at once, so the list is empty while page 1 loads.
        teacherList.clear();
        adapterTeacher.notifyDataSetChanged();
        currentPage = 1;
        getTeacherPost(studentId);
        // onRefreshComplete is posted straight away rather than after the response, so the pull
        // indicator closes on the next pass of the main loop, while the progress dialog covers the
        // wait.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The runnable is still posted on the last page, because the pull-up indicator has to be
        // closed either way.
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            // The page number moves forward before the request, and getTeacherPost appends that
            // page to the rows already shown.
            currentPage++;
            getTeacherPost(studentId);
            handler.post(runnable);
        }
    }

    /**
     * Created when the activity is constructed, so it posts to the main thread, where
     * onRefreshComplete has to run.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            lvTeacher.onRefreshComplete();
        }
    };

    /**
     * Renders the activity's teacherList rows and runs each row's popup menu. list is the same
     * instance the activity changes.
     */
    public class TeacherAdapter extends BaseAdapter {
        private Context context;
        private List<TeacherBean.Data.ListEntity> list;
        private LayoutInflater flater;
        private LinearLayout cancel;
        private TextView photograph, albums, phone;
        private ViewPager mViewPager;
        private ArrayList<View> pageview;
        private int mSelectedTab;
        private ViewHolder holder;
        private PopupWindow popWindow;


        public TeacherAdapter(Context _context, List<TeacherBean.Data.ListEntity> _list) {
            context = _context;
            list = _list;
            flater = LayoutInflater.from(_context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {

            return null;
        }

        @Override
        public long getItemId(int i) {


            return list == null ? 0 : list.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call, and ViewHolder.get looks up its children.
            View view1 = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
            TextView tv_name = ViewHolder.get(view1, R.id.tv_name);
            final LinearLayout ll_more = ViewHolder.get(view1, R.id.ll_more);
            final ImageView iv_headImg = ViewHolder.get(view1, R.id.iv_headImg);

            // The avatar loads only when headImg is non-empty. It is resized to 240x240,
            // centre-cropped and drawn as an oval, and a3_4_a is shown if loading fails.
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop().transform
                        (new
                                RoundedTransformationBuilder()
                                .oval(true).build()).error(R.mipmap.a3_4_a).into(iv_headImg);
            }
            // A type of "0" marks a head teacher, and any other value, including null, marks a
            // teacher. For example, teacherName "A" with type "0" shows "A(班主任)".
            tv_name.setText(list.get(position).teacherName + "(" + ("0".equals(list.get(position)
                    .type) ? "班主任" : "老师") + ")");

            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved before the popup is built, because initPop reads it. Here position is
                    // the adapter index, with no header offset.
                    selectedPosition = position;
                    showPopupWindow(ll_more);
                }
            });
            return view1;
        }

        /**
         * 创建弹出菜单
         *
         * @param parent
         */
        private void showPopupWindow(View parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_pop_layout, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
            popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        /**
         * Wires the popup's chat, SMS, call and cancel options to the teacher at selectedPosition.
         * phoneText is captured once, when the popup is built.
         */
        public void initPop(View view) {
            photograph = view.findViewById(R.id.photograph);
            albums = view.findViewById(R.id.albums);
            phone = view.findViewById(R.id.phone);
            cancel = view.findViewById(R.id.cancel);
            final String phoneText = list.get(selectedPosition).phone;
            photograph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (RongIM.getInstance() != null) {
                        App.isPush = "1";
                        RongIM.getInstance().startPrivateChat(MyTeacherActivity.this, "" + list.get(selectedPosition).teacherId, list.get(selectedPosition)
                                .teacherName);
                    }
                    popWindow.dismiss();
                }
            });
            albums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popWindow.dismiss();
                    // Closes the popup, then opens an SMS composer addressed to the teacher's
                    // phone with an empty body.
                    Uri smsToUri = Uri.parse("smsto:" + phoneText);
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "");
                    context.startActivity(intent);
                }
            });
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
                    // This option leaves the popup open.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneText));
                    context.startActivity(intent);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popWindow.dismiss();
                }
            });
        }
    }

    /**
     * Index into teacherList shared by the row buttons, which write it, and by the popup handlers,
     * which read it.
     */
    private int selectedPosition;
}
