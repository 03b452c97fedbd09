/*
 * Shows a translucent side panel that fetches shop types from the server, lists their names and
 * hands the chosen type back to the activity that opened it. init sizes a spacer to the status
 * bar, wires the swipe-to-close layout and sends the request; its callback fills the name list and
 * sets the adapter. Tapping a row stores that type's id and name, and the confirm button returns
 * them in a RESULT_OK Intent. Swiping, tapping the dimmed left area or pressing back close the
 * panel without setting a result.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.DialogTeacherAdapter;
import com.bm.dingdong.bean.ShopTypeBean;
import com.bm.dingdong.utils.StatusBarUtil;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.SildingFinishLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 侧滑界面
 */
public class SchoolSlidingActivity extends BaseActivity implements View.OnClickListener {

    private SildingFinishLayout mSildingFinishLayout;
    private RelativeLayout rlTouch;
    private LinearLayout llLeft;
    private View topView;
    /**
     * Row names for the adapter, appended in server order so that row i always matches
     * shopTypeList index i.
     */
    private ArrayList<String> list;
    private DialogTeacherAdapter adapterDialog;
    private ListView lvItem;

    private List<ShopTypeBean.DataBean.ObjectBean> shopTypeList;
    private Button btSure;
    /**
     * typeId and name stay null until a row is tapped, so confirming first returns null extras.
     */
    private String typeId;
    private String name;


    @Override
    public int inflateContentView() {
        return R.layout.activity_school_sliding;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);
        llLeft = findViewById(R.id.llayout_left);
        mSildingFinishLayout = findViewById(R.id.sildingFinishLayout);
        rlTouch = findViewById(R.id.rl_touch);
        lvItem = findViewById(R.id.lv_item);
        btSure = findViewById(R.id.bt_sure);
    }

    @Override
    public void init() {
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        // The spacer is exactly the status bar height, so the content starts below the transparent
        // status bar.
        lp.height = Tools.getStatusbarHeigth(this);
        topView.setLayoutParams(lp);
        topView.setVisibility(View.VISIBLE);
        // The alpha runs from 0 to 255, so 80 leaves the left area's background mostly
        // see-through.
        llLeft.getBackground().setAlpha(80);

        //透明状态栏
        StatusBarUtil.initSystemBarWithNoTitle(this, android.R.color.transparent);
        mSildingFinishLayout.setTouchView(rlTouch);

        getShopTypePost();

       // The request is already in flight here; its success callback appends into this list before
       // building the adapter.
       list=new ArrayList<>();


    }

    //获取商家类型
    private void getShopTypePost() {
        RequestParams params = new RequestParams("https://api.example/dingdong-app//shop/getShopType");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                Log.e("===商家类型列表===", result);
                Gson gson = new Gson();
                ShopTypeBean info = gson.fromJson(result, ShopTypeBean.class);

                // Only a reply with status 0 fills the list; any other status, or a failed
                // request, leaves the panel empty.
                if (info!=null&&info.status==0) {

                    shopTypeList = info.data.object;
                    for (int i = 0; i < shopTypeList.size(); i++) {
                        list.add(shopTypeList.get(i).name);
                    }
                    adapterDialog = new DialogTeacherAdapter(SchoolSlidingActivity.this, list);
                    lvItem.setAdapter(adapterDialog);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void addListeners() {
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                finish();
            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                adapterDialog.clearSelection(i);
                adapterDialog.notifyDataSetChanged();

                // Appending "" turns the id into a String whatever its declared type, matching the
                // String extra sent on confirm.
                typeId=shopTypeList.get(i).id+"";
                name=shopTypeList.get(i).name;
            }
        });

        llLeft.setOnClickListener(this);
        btSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_left:
                finish();
                break;
            case R.id.bt_sure:
                Intent mIntent = new Intent();
                // The caller reads the "typeId" and "name" extras from the result Intent.
                mIntent.putExtra("typeId",typeId);
                mIntent.putExtra("name",name);
                // 设置结果，并进行传送
                this.setResult(RESULT_OK, mIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes like the other exits, so back leaves no RESULT_OK.
        finish();
    }
}
