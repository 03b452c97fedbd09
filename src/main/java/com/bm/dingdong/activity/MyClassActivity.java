/*
 * Lets the user pick one of their children and see that child's classes, opening a group chat when
 * a class row is tapped. getChailList fetches the children, restores the child whose id is in
 * App.stuId or falls back to the first, puts its name in the title and calls getClassPost for its
 * classes. Tapping the title opens a dropdown over the same children list to switch child, which
 * calls getClassPost again. App.stuId links these steps and is reset in init, so a fresh open
 * starts at the first child.
 */
package com.bm.dingdong.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.ClassAdapter;
import com.bm.dingdong.adapter.DialogTeacherChailAdapter;
import com.bm.dingdong.bean.ClassBean;
import com.bm.dingdong.bean.MyClassChildrenBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MorePopWindowOne;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyClassActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lvClass;
    private TextView tv_title;
    private View topView;
    private ImageView ivBack, iv_right_add;
    private LinearLayout ll_default;
    private String token;
    /**
     * Replaced wholesale by each getClassPost reply; item clicks index into whichever list is
     * current.
     */
    private ArrayList<ClassBean.Data.ListEntity> classList;
    /**
     * Filled in place, so the dialog adapter and the popup window, which receive this same object,
     * see updates.
     */
    private ArrayList<MyClassChildrenBean.Data.Object> list;
    private Dialog dialog;
    private DialogTeacherChailAdapter adapterDialog;
    private ClassAdapter adapterClass;

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_class;
    }

    @Override
    public void findViews() {
        lvClass = findViewById(R.id.lv_class);
        tv_title = findViewById(R.id.tv_title);
        topView = findViewById(R.id.topView);
        ivBack = findViewById(R.id.iv_back);
        ll_default = findViewById(R.id.ll_default);
        iv_right_add = findViewById(R.id.iv_right_add);
    }

    @Override
    public void init() {
        // On API 18 and below the status-bar spacer is hidden; on newer versions it is sized to
        // the status bar height.
        if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        lvClass.setMode(PullToRefreshBase.Mode.DISABLED);
        token = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
        classList = new ArrayList<>();
        list = new ArrayList<>();
        App.stuId = null;// 打开本页时从第一个孩子开始
        getChailList();
    }

    @Override
    public void addListeners() {
        tv_title.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        iv_right_add.setOnClickListener(this);

        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions are one ahead of classList indices: position 1 reads
                // classList[0]. A groupIsExist of 0 opens no chat and shows a toast instead.
                int groupIsExist = classList.get(position-1).groupIsExist;
                // When RongIM has no instance, the tap does nothing.
                if (RongIM.getInstance() != null && groupIsExist != 0) {
                    App.myClass = "1";
                    RongIM.getInstance().startGroupChat(MyClassActivity.this, classList.get(position - 1).groupId + "", classList.get(position - 1).className);
                } else if (RongIM.getInstance() != null && groupIsExist == 0) {
                    showToast("该群已解散或者当前您不在该群中");
                }
            }
        });
    }

    /**
     * Loads one student's classes by id. On status 0 it swaps in the returned list, toggles the
     * empty placeholder by its size and builds a new ClassAdapter; any other status, and transport
     * errors, only close the progress dialog.
     */
    private void getClassPost(String id) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//classes/getClassesByStudent");
        params.addParameter("studentId", id);
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                Log.e("===班级列表===", s);
                Gson gson = new Gson();
                ClassBean info = gson.fromJson(s, ClassBean.class);
                if (info != null && info.status == 0) {
                    classList = info.data.object;
                    if (classList.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }
                    adapterClass = new ClassAdapter(MyClassActivity.this, classList);
                    lvClass.setAdapter(adapterClass);

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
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
            case R.id.iv_right_add:
                // The popup receives the children list, not the class list.
                MorePopWindowOne morePopWindow = new MorePopWindowOne(this, list);
                morePopWindow.showPopupWindow(iv_right_add);
                break;
        }
    }

    /**
     * Builds a fresh dropdown of the children under the title each time the title is tapped.
     */
    private void showDialog_Layout() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_teacher, null);
        dialog = new Dialog(this, R.style.custom_dialog_style);
        dialog.setCancelable(false);
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        ListView lv_item = textEntryView.findViewById(R.id.lv_item);
        // Kept in adapterDialog so a later getChailList can notify it.
        adapterDialog = new DialogTeacherChailAdapter(this, list);
        lv_item.setAdapter(adapterDialog);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(textEntryView, params);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        // With the window pinned to the top, padding equal to the title's height places the list
        // just below the title.
        window.getDecorView().setPadding(0, tv_title.getHeight(), 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a child records it in App.stuId, so a later getChailList keeps this
                // choice, then loads that child's classes.
                App.stuId = list.get(i).id + "";
                tv_title.setText(list.get(i).name);
                getClassPost(list.get(i).id + "");
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user's children. On status 0 the list is refilled in place and, if non-empty,
     * the remembered child is selected and its classes loaded. A non-zero status shows msg only
     * when present.
     */
    private void getChailList() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//student/getStudents");
        params.addParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDialogHelper.stopProgressDialog();
                Log.e("===获取子女===", s);

                Gson gson = new Gson();
                MyClassChildrenBean info = gson.fromJson(s, MyClassChildrenBean.class);
                if (info != null && info.status == 0) {
                    list.clear();
                    list.addAll(info.data.object);
                    if (!list.isEmpty()) {
                        // 返回本页时保留已选的孩子
                        int k = 0;
                        // Finds the remembered child, defaulting to index 0: with ids 5, 8, 12 and
                        // App.stuId "8", k ends as 1; with App.stuId null nothing matches and k
                        // stays 0. If ids repeat, the last match wins.
                        for (int i = 0; i < list.size(); i++) {
                            if ((list.get(i).id + "").equals(App.stuId)) k = i;
                        }
                        // Writes the chosen id back, so App.stuId is set even when it started
                        // null.
                        App.stuId = list.get(k).id + "";
                        tv_title.setText(list.get(k).name);
                        getClassPost(list.get(k).id + "");
                    }
                    // the dialog adapter exists only after the dialog was opened once
                    if (adapterDialog != null) {
                        adapterDialog.notifyDataSetChanged();
                    }
                } else {
                    if (info != null && info.msg != null) {
                        showToast(info.msg);
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the children, and through them the classes, each time the page comes to the
        // foreground; App.stuId keeps the selected child.
        getChailList();
    }
}
