/*
 * Shows a pull-to-refresh list of shared files under two tabs, all and hot, and lets the user open
 * a file's URL or toggle whether it is collected. init reads the token from "user_info", builds
 * the tab headers and loads tab 0. Tab clicks, pulls in either direction and every successful
 * collect change all call getPost, passing the selected tab index as the isHot value. getPost
 * parses the response with Gson and, on status 0, replaces shareList and builds a new adapter over
 * it, showing the empty-state layout when the list has no items. The inner adapter inflates each
 * row and wires its download and collect buttons, whose requests reuse the activity's token and
 * dialog helper.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.SharedFileBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SharedFileActivity extends BaseActivity {
    /**
     * TAB_NAMES and NOF_TABS must match the two tab view ids in initData, and the tab index also
     * serves as the isHot request value.
     */
    final static String TAB_NAMES[] = new String[]{"全部", "热门"};
    final static int NOF_TABS = 2;
    private RelativeLayout mTabs[] = new RelativeLayout[NOF_TABS];
    /**
     * Index of the highlighted tab. It starts at 0, which matches the first load in init.
     */
    private int mSelectedTab;
    private String token;
    private SharedFileAdapter adapterShared;
    private PullToRefreshListView lvFile;
    public static String tabId;
    private List<SharedFileBean.DataBean.ObjectBean> shareList;
    private LinearLayout ll_default;

    @Override
    public int inflateContentView() {
        return R.layout.activity_shared_file;
    }

    @Override
    public void findViews() {
        lvFile = findViewById(R.id.lv_file);
        ll_default = findViewById(R.id.ll_default);
        // BOTH mode enables pull-down and pull-up, and the listener below handles both.
        lvFile.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void addListeners() {
        // Either pull reloads the first page of the selected tab; onFinished then calls
        // onRefreshComplete to hide the refresh indicator.
        lvFile.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPost(mSelectedTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPost(mSelectedTab);
            }
        });
    }

    @Override
    public void init() {
        setTitleText("共享文件");
        //获取token
        SharedPreferences sf = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        token = sf.getString("UserToken", "");
        initData();
        getPost(0);
    }

    /**
     * Requests page 1 with 10 items; isHot is 0 for the all tab and 1 for the hot tab. Every
     * callback stops the dialog, and onFinished also ends any pull refresh in progress.
     */
    private void getPost(int isHot) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.example/dingdong-app//share/getList");
        params.addParameter("token", token);
        params.addParameter("pageNo", 1);
        params.addParameter("pageSize", 10);
        params.addParameter("isHot", isHot);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
                lvFile.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                //解析数据
                Log.e("===共享文件列表===", result);
                Gson gson = new Gson();
                SharedFileBean info = gson.fromJson(result, SharedFileBean.class);
                if (info != null) {
                    // Only status 0 replaces the list; any other status leaves the current list
                    // and adapter in place.
                    if (info.status == 0) {
                        //得到数据
                        shareList = info.data.object;
                        // An empty list shows ll_default in place of rows.
                        if (shareList.size() <= 0) {
                            ll_default.setVisibility(View.VISIBLE);
                        } else {
                            ll_default.setVisibility(View.GONE);
                        }
                        //设置适配器
                        adapterShared = new  SharedFileAdapter(SharedFileActivity.this, shareList);
                        // A new adapter is built on each load rather than updating the old one, so
                        // the rows always reflect the latest response.
                        lvFile.setAdapter(adapterShared);
                    }

                }
            }
        });
    }

    private void initData() {
        // Each tab layout holds a tab_text and a tab_img. The holder stored as the view's tag
        // gives the click listener the tab's index.
        final int tabReses[] = new int[]{R.id.carpool_tab0, R.id.carpool_tab1};
        for (int i = 0; i < NOF_TABS; i++) {
            mTabs[i] = findViewById(tabReses[i]);
            TextView textView = mTabs[i].findViewById(R.id.tab_text);
            final ImageView imageView = mTabs[i].findViewById(R.id.tab_img);
            //初始化view
            TabHolder holder = new TabHolder();
            holder.mIndex = i;
            holder.mTabTxt = textView;
            holder.mTabImg = imageView;
            holder.mTabTxt.setText(TAB_NAMES[i]);
            // mSelectedTab is still 0 here, so tab 0 starts blue with its underline image visible
            // and tab 1 starts black with its image hidden.
            if (i == mSelectedTab) {
                holder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
                holder.mTabImg.setVisibility(View.VISIBLE);
            } else {
                holder.mTabImg.setVisibility(View.INVISIBLE);
                holder.mTabTxt.setTextColor(getResources().getColor(R.color.black));
            }
            //将holder设置到mTabs中
            mTabs[i].setTag(holder);
            //响应点击事件
            mTabs[i].setOnClickListener(new TabOnClickListener());
        }
    }

    private class TabOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag set in initData tells the listener which tab was clicked.
            int index = ((TabHolder) v.getTag()).mIndex;
            onTabSelected(index);
        }
    }

    private class TabHolder {
        int mIndex;
        TextView mTabTxt;
        ImageView mTabImg;
    }

    //选择后，底部线
    private void onTabSelected(int tabIndex) {
        TabHolder holder = (TabHolder) mTabs[tabIndex].getTag();
        // A click on the tab that is already selected does nothing. Otherwise the new tab is
        // highlighted and the old one greyed, and mSelectedTab is updated before the reload so
        // later refreshes use the new tab.
        if (holder.mIndex != mSelectedTab) {
            holder.mTabImg.setVisibility(View.VISIBLE);
            holder.mTabTxt.setTextColor(getResources().getColor(R.color.text_blue));
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg.setVisibility(View.INVISIBLE);
            ((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt.setTextColor(getResources().getColor(R.color.black));
            mSelectedTab = holder.mIndex;
            // Index 0 requests isHot 0, and index 1 requests isHot 1.
            if (tabIndex == 0) {
                getPost(0);
            } else
                getPost(1);

        }

    }

    /**
     * Shows SharedFileBean entries. It is an inner class so its requests can use the activity's
     * token, dialog helper and getPost.
     */
    public class SharedFileAdapter extends BaseAdapter {
        private Context context;
        private List<SharedFileBean.DataBean.ObjectBean> list;
        private LayoutInflater flater;
        private ViewHolder holder;
        private ImageView iv_collect;
        private ViewPager mViewPager;
        private ArrayList<View> pageview;
        private int mSelectedTab;

        public SharedFileAdapter(Context _context, List<SharedFileBean.DataBean.ObjectBean> _list) {
            this.context = _context;
            this.list = _list;
            flater = LayoutInflater.from(_context);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no row carries over
            // listeners or icons from an earlier position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_file, null);
            TextView tv_name = ViewHolder.get(view, R.id.tv_name);
            TextView tv_content = ViewHolder.get(view, R.id.tv_content);
            TextView tv_size = ViewHolder.get(view, R.id.tv_size);
            TextView tv_date = ViewHolder.get(view, R.id.tv_date);
            ImageView iv_headImg = ViewHolder.get(view, R.id.iv_headImg);
            iv_collect = ViewHolder.get(view, R.id.iv_collect);
            LinearLayout ll_download = ViewHolder.get(view, R.id.ll_download);
            LinearLayout ll_collect = ViewHolder.get(view, R.id.ll_collect);
            // These values are captured as finals for the click listeners below.
            final int isCollect = list.get(position).isCollect;
            final int id = list.get(position).id;
            final String fileUrl = list.get(position).fileUrl;
            String date = list.get(position).uploadDate;
            tv_name.setText(list.get(position).teacherName);
            tv_content.setText(list.get(position).fileName);
            tv_size.setText(list.get(position).size);
            // uploadDate is formatted by Tools.formatTime before it is shown.
            tv_date.setText(Tools.formatTime(date));
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                // The avatar is loaded only when headImg is not empty. It is resized to 240 by
                // 240, centre-cropped and rounded to an oval, and R.mipmap.tt is shown if loading
                // fails.
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt).into(iv_headImg);
            }
            ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到浏览器下载
                    Uri uri = Uri.parse(fileUrl);
                    // ACTION_VIEW with the file URL hands the download to whatever app handles the
                    // link, such as a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
            //收藏样式
            if (isCollect == 0) {
                iv_collect.setBackgroundResource(R.mipmap.a5_8_m);
            } else {
                iv_collect.setBackgroundResource(R.mipmap.a5_8_o);
            }
            ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read from shareList, the same list this adapter was built from,
                    // so 0 adds a collection and any other value removes it.
                    if (shareList.get(position).isCollect == 0) {
                        collectPost(id);
                    } else {
                        delCollectPost(id);
                    }
                }
            });
            return view;
        }

        //删除收藏
        private void delCollectPost(int id) {
            // Sends type 5 and objectType 0, with the file id as byObejctId. On status "0" the
            // selected tab reloads so the row's icon shows the new state; otherwise the server's
            // msg is shown.
            RequestParams params=new RequestParams("https://service.example/dingdong-app//collection/delete");
            params.addParameter("type",5);
            params.addParameter("token",token);
            params.addParameter("objectType",0);
            params.addParameter("byObejctId",id);
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cex) {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onFinished() {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onSuccess(String result) {
                    mDialogHelper.stopProgressDialog();
                    Log.e("===文件删除收藏===", result);
                    // optString returns an empty string for a missing key, so a response without a
                    // status takes the else branch and shows msg. A body that is not JSON only
                    // prints a stack trace.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        String msg = jsonObject.optString("msg");
                        if (status.equals("0")) {
                            showToast("取消收藏成功");
                            getPost(SharedFileActivity.this.mSelectedTab);
                        }else {
                        showToast(msg);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //添加收藏
        private void collectPost(int id) {
            // Same request shape as delCollectPost, except that the file id is sent as "id". A
            // successful add reloads the selected tab.
            RequestParams params = new RequestParams("https://service.example/dingdong-app//collection/add");
            params.addParameter("type", 5);
            params.addParameter("token", token);
            params.addParameter("objectType", 0);
            params.addParameter("id", id);
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cex) {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onFinished() {
                    mDialogHelper.stopProgressDialog();
                }

                @Override
                public void onSuccess(String result) {
                    mDialogHelper.stopProgressDialog();
                    Log.e("==文件添加收藏===", result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        String msg = jsonObject.optString("msg");
                        if (status.equals("0")) {
                            showToast("收藏成功");
                            getPost(SharedFileActivity.this.mSelectedTab);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
