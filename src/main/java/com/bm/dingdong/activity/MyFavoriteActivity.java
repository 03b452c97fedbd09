/*
 * Shows the user's saved favorites in six categories (goods, activities, notices, workers,
 * services and files), one per tab, and loads them from the server ten at a time into a
 * pull-to-refresh list. A tab click, a pull down, a restart and a successful delete each start
 * over at page 1 with an empty list. They then call ifPageGetMessage, which picks one of six
 * loaders by pageType; a pull up only raises pageNumber and appends. Each loader posts the stored
 * token and page with xUtils and, on success, appends the parsed items to listBean and refreshes
 * the adapter. pageType, pageNumber, listBean, adapter and loadNumber are shared by all these
 * paths, and loadNumber stamps each page-1 load. The adapter is handed a long-click listener whose
 * dialog can delete one favorite and reload the current tab.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.MyFavoriteAdapter;
import com.bm.dingdong.bean.MyFavoriteBean;
import com.bm.dingdong.dialog.FavoriteDialog;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView>
{
	/**
	 * Read once in init from the user_info preferences; only the goods request uses it, and when
	 * it is empty the stored coordinates are sent instead.
	 */
	private String cityid;
	/**
	 * Empty-state view, made visible when a successful load leaves listBean with no items at all.
	 */
	private LinearLayout layoutNull;
	/**
	 * Tab containers A to F stand, in order, for GOODS, ACTIVITY, INFORM, WORKER, SEVER and FILE,
	 * and for indexes 0 to 5 of setTitleBg.
	 */
	private LinearLayout layoutA;
	private LinearLayout layoutB;
	private LinearLayout layoutC;
	private LinearLayout layoutD;
	private LinearLayout layoutE;
	private LinearLayout layoutF;
	/**
	 * Tab labels; setTitleBg gives the selected one the highlight text color and the other five
	 * the default color.
	 */
	private TextView textViewA;
	private TextView textViewB;
	private TextView textViewC;
	private TextView textViewD;
	private TextView textViewE;
	private TextView textViewF;
	/**
	 * Underlines under the tabs; only the selected tab's underline is VISIBLE, and the rest are
	 * INVISIBLE, so they keep their layout space.
	 */
	private View lineA;
	private View lineB;
	private View lineC;
	private View lineD;
	private View lineE;
	private View lineF;
	private PullToRefreshListView listView;
	private SharedPreferences sharedPreferences;
	/**
	 * Category of the current tab, one of the six strings tested in ifPageGetMessage and
	 * deleteFavorite; init sets it to GOODS before the first load.
	 */
	private String pageType = "";
	/**
	 * Replaced together with listBean on each tab switch, so the adapter and list always belong to
	 * the same tab.
	 */
	private MyFavoriteAdapter adapter;
	/**
	 * The callbacks read this field when a reply arrives, not when the request was sent, so a
	 * reply is appended to whichever list is current at that moment.
	 */
	private List<MyFavoriteBean> listBean;
	/**
	 * 1-based page sent as pageNo, with a fixed page size of 10; reset to 1 for each fresh load
	 * and raised by one for each pull up.
	 */
	private int pageNumber = 1;
	// Counts the loads from page 1; the reply to an earlier one is dropped.
	private int loadNumber;

	@Override
	public int inflateContentView()
	{
		return R.layout.activity_my_favority;
	}

	@Override
	public void findViews()
	{
		layoutNull = findViewById(R.id.ll_default);
		layoutA = findViewById(R.id.favorite_a);
		layoutB = findViewById(R.id.favorite_b);
		layoutC = findViewById(R.id.favorite_c);
		layoutD = findViewById(R.id.favorite_d);
		layoutE = findViewById(R.id.favorite_e);
		layoutF = findViewById(R.id.favorite_f);
		textViewA = findViewById(R.id.favorite_a_tv);
		textViewB = findViewById(R.id.favorite_b_tv);
		textViewC = findViewById(R.id.favorite_c_tv);
		textViewD = findViewById(R.id.favorite_d_tv);
		textViewE = findViewById(R.id.favorite_e_tv);
		textViewF = findViewById(R.id.favorite_f_tv);
		lineA = findViewById(R.id.favorite_a_line);
		lineB = findViewById(R.id.favorite_b_line);
		lineC = findViewById(R.id.favorite_c_line);
		lineD = findViewById(R.id.favorite_d_line);
		lineE = findViewById(R.id.favorite_e_line);
		lineF = findViewById(R.id.favorite_f_line);
		listView = findViewById(R.id.my_favorite_list);
		
		// Returning false reports the long press on the E underline as not handled.
		lineE.setOnLongClickListener(new OnLongClickListener()
        {
			
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
        });
	}

	@Override
	public void init()
	{
		// The preferences must be read before the first load below, because getGoodsMessage takes
		// the token, city id and coordinates from them.
		sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		cityid = sharedPreferences.getString("cityid", "");
		// BOTH turns on pull down, which reloads page 1, and pull up, which asks for the next
		// page.
		listView.setMode(Mode.BOTH);
		setTitleText("我的收藏");
		// Highlights tab A to match the GOODS category chosen on the next line.
		setTitleBg(0);
		pageType = "GOODS";
		// First load at page 1; it takes the first loadNumber stamp.
		getGoodsMessage();
		listBean = new ArrayList<MyFavoriteBean>();
		listBean.clear();
		// The adapter receives the category string and the shared long-click listener that offers
		// deletion.
		adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "GOODS",onLongClickListener);
		listView.setAdapter(adapter);
	}

    /**
     * Runs the loader for the given category; a string matching none of the six sends no request
     * and leaves the list as it is.
     */
    private void ifPageGetMessage(String pageType)
    {
		if (pageType.equals("GOODS"))
        {
			getGoodsMessage();
        }else if (pageType.equals("ACTIVITY")) 
        {
        	getActivityMessage();
		}else if (pageType.equals("INFORM")) 
        {
        	getInformMessage();
		}else if (pageType.equals("WORKER")) 
        {
        	getWorkerMessage();
		}else if (pageType.equals("SEVER")) 
        {
        	getSeverMessage();
		}else if (pageType.equals("FILE")) 
        {
        	getFileMessage();
		}
    }
    
	@Override
	public void addListeners()//添加监听事件
	{
		// The activity itself handles both pull gestures and all six tab clicks.
		listView.setOnRefreshListener(this);
		layoutA.setOnClickListener(this);
		layoutB.setOnClickListener(this);
		layoutC.setOnClickListener(this);
		layoutD.setOnClickListener(this);
		layoutE.setOnClickListener(this);
		layoutF.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Each tab runs the same steps: set the category, highlight the tab, swap in a new empty
		// list and adapter, reset to page 1, then load. The page-1 load takes a new loadNumber, so
		// a reply still in flight for the previous tab is dropped rather than appended to the new
		// list. Example: a goods load stamped 1 is pending, the user taps B, the activity load is
		// stamped 2, and the goods reply then fails the 1 != 2 check.
		switch (v.getId())
        {
		case R.id.favorite_a:
			pageType = "GOODS";
			setTitleBg(0);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "GOODS",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		case R.id.favorite_b:
			pageType = "ACTIVITY";
			setTitleBg(1);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "ACTIVITY",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		case R.id.favorite_c:
			pageType = "INFORM";
			setTitleBg(2);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "INFORM",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		case R.id.favorite_d:
			pageType = "WORKER";
			setTitleBg(3);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "WORKER",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		case R.id.favorite_e:
			pageType = "SEVER";
			setTitleBg(4);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "SEVER",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		case R.id.favorite_f:
			pageType = "FILE";
			setTitleBg(5);
			listBean = new ArrayList<MyFavoriteBean>();
			listBean.clear();
			pageNumber = 1;
			adapter = new MyFavoriteAdapter(MyFavoriteActivity.this, listBean, "FILE",onLongClickListener);
			listView.setAdapter(adapter);
			ifPageGetMessage(pageType);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Styles the tab row for index 0 to 5 (A to F). The selected tab gets a visible underline, the
	 * highlight background and the highlight text color. Every other tab gets an invisible
	 * underline, a white background and the default text color. Any other index leaves the row
	 * unchanged.
	 */
	private void setTitleBg(int num)
    {
		switch (num)
        {
		case 0:
			lineA.setVisibility(View.VISIBLE);
			lineB.setVisibility(View.INVISIBLE);
			lineC.setVisibility(View.INVISIBLE);
			lineD.setVisibility(View.INVISIBLE);
			lineE.setVisibility(View.INVISIBLE);
			lineF.setVisibility(View.INVISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			layoutB.setBackgroundColor(getResources().getColor(R.color.white));
			layoutC.setBackgroundColor(getResources().getColor(R.color.white));
			layoutD.setBackgroundColor(getResources().getColor(R.color.white));
			layoutE.setBackgroundColor(getResources().getColor(R.color.white));
			layoutF.setBackgroundColor(getResources().getColor(R.color.white));
			textViewA.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			textViewB.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewC.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewD.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewE.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewF.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			break;
		case 1:
			lineA.setVisibility(View.INVISIBLE);
			lineB.setVisibility(View.VISIBLE);
			lineC.setVisibility(View.INVISIBLE);
			lineD.setVisibility(View.INVISIBLE);
			lineE.setVisibility(View.INVISIBLE);
			lineF.setVisibility(View.INVISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.white));
			layoutB.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			layoutC.setBackgroundColor(getResources().getColor(R.color.white));
			layoutD.setBackgroundColor(getResources().getColor(R.color.white));
			layoutE.setBackgroundColor(getResources().getColor(R.color.white));
			layoutF.setBackgroundColor(getResources().getColor(R.color.white));
			textViewA.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewB.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			textViewC.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewD.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewE.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewF.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			break;
		case 2:
			lineA.setVisibility(View.INVISIBLE);
			lineB.setVisibility(View.INVISIBLE);
			lineC.setVisibility(View.VISIBLE);
			lineD.setVisibility(View.INVISIBLE);
			lineE.setVisibility(View.INVISIBLE);
			lineF.setVisibility(View.INVISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.white));
			layoutB.setBackgroundColor(getResources().getColor(R.color.white));
			layoutC.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			layoutD.setBackgroundColor(getResources().getColor(R.color.white));
			layoutE.setBackgroundColor(getResources().getColor(R.color.white));
			layoutF.setBackgroundColor(getResources().getColor(R.color.white));
			textViewA.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewB.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewC.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			textViewD.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewE.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewF.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			break;
		case 3:
			lineA.setVisibility(View.INVISIBLE);
			lineB.setVisibility(View.INVISIBLE);
			lineC.setVisibility(View.INVISIBLE);
			lineD.setVisibility(View.VISIBLE);
			lineE.setVisibility(View.INVISIBLE);
			lineF.setVisibility(View.INVISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.white));
			layoutB.setBackgroundColor(getResources().getColor(R.color.white));
			layoutC.setBackgroundColor(getResources().getColor(R.color.white));
			layoutD.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			layoutE.setBackgroundColor(getResources().getColor(R.color.white));
			layoutF.setBackgroundColor(getResources().getColor(R.color.white));
			textViewA.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewB.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewC.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewD.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			textViewE.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewF.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			break;
		case 4:
			lineA.setVisibility(View.INVISIBLE);
			lineB.setVisibility(View.INVISIBLE);
			lineC.setVisibility(View.INVISIBLE);
			lineD.setVisibility(View.INVISIBLE);
			lineE.setVisibility(View.VISIBLE);
			lineF.setVisibility(View.INVISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.white));
			layoutB.setBackgroundColor(getResources().getColor(R.color.white));
			layoutC.setBackgroundColor(getResources().getColor(R.color.white));
			layoutD.setBackgroundColor(getResources().getColor(R.color.white));
			layoutE.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			layoutF.setBackgroundColor(getResources().getColor(R.color.white));
			textViewA.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewB.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewC.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewD.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewE.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			textViewF.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			break;
		case 5:
			lineA.setVisibility(View.INVISIBLE);
			lineB.setVisibility(View.INVISIBLE);
			lineC.setVisibility(View.INVISIBLE);
			lineD.setVisibility(View.INVISIBLE);
			lineE.setVisibility(View.INVISIBLE);
			lineF.setVisibility(View.VISIBLE);
			layoutA.setBackgroundColor(getResources().getColor(R.color.white));
			layoutB.setBackgroundColor(getResources().getColor(R.color.white));
			layoutC.setBackgroundColor(getResources().getColor(R.color.white));
			layoutD.setBackgroundColor(getResources().getColor(R.color.white));
			layoutE.setBackgroundColor(getResources().getColor(R.color.white));
			layoutF.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			textViewA.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewB.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewC.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewD.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewE.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			textViewF.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			break;
		default:
			break;
		}
    }
	
	/**********************************
	 * ----------------------商品--------------------
	 **********************************/
	private <T> void getGoodsMessage()
    {
		// Every callback below closes this dialog, including onFinished, so it is also closed when
		// a stale reply is ignored in onSuccess.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getShops");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		// An empty string is sent as the token when none is stored.
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		// Only the goods request filters by place: a stored city id is sent when present,
		// otherwise the saved longitude and latitude.
		if (cityid.equals(""))
        {
			entity.addParameter("longitude", sharedPreferences.getString("Longitude", ""));
			entity.addParameter("latitude", sharedPreferences.getString("Latitude", ""));
        }else{
        	entity.addParameter("cityId", cityid);
        }
		entity.addBodyParameter("pageSize", "10");
		// A page-1 load raises loadNumber and keeps the new value, while a later page reuses the
		// current value, so it stays valid until the next page-1 load. Example: with loadNumber 2,
		// a pull up to page 2 gets number 2. A pull down then makes page 1 with number 3, so the
		// page-2 reply is dropped.
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				// Undoes the pull-up increment so the next pull up asks for the same page again,
				// but only while this load is still the current generation; page 1 has nothing to
				// undo. Example: page 3 fails, pageNumber goes back to 2, and the next pull up
				// requests page 3 again.
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
				
			}

			@Override
			public void onSuccess(String result)
			{
				// Ignores replies stamped by an earlier page-1 load; the dialog is still closed by
				// onFinished.
				if (number != loadNumber) return;
				Log.e("-----商品收藏---",result);
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					// Appends rather than replaces, so pages build up; every path that starts a
					// page-1 load empties or replaces listBean first.
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					// Tests the whole accumulated list, so an empty later page does not bring back
					// the empty view once earlier pages had items.
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	// On a failure reported by the server, its msg is shown, or a dash when msg is
                	// empty or null.
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            		showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------活动--------------------
	 **********************************/
	private <T> void getActivityMessage()
    {
		// Loads favorited activities with the same flow as the goods loader, but without any city
		// or coordinate filter.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getActivtys");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("pageSize", "10");
		// Stamped the same way as every loader, so switching between any two tabs drops the older
		// tab's reply.
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				if (number != loadNumber) return;
				Log.e("--------------",result);
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					// Activity items are parsed into the same MyFavoriteBean type as every other
					// category, and they join the same shared list.
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            	    showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------通知--------------------
	 **********************************/
	@SuppressWarnings("unchecked")
	private <T> void getInformMessage()
    {
		// Loads favorited notices with the same paging, stamping, rollback and empty-view handling
		// as the other loaders.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getInforms");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("pageSize", "10");
		// Shares loadNumber with the other loaders, so a notice load started here makes any
		// pending reply from another tab stale.
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				if (number != loadNumber) return;
				Log.e("--------通知收藏--------",result);
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            	    showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------找人--------------------
	 **********************************/
	private <T> void getWorkerMessage()
    {
		// Loads favorited workers; only the endpoint and the log tag differ from the notice
		// loader.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getWorks");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("pageSize", "10");
		// A pull up on this tab reuses the current stamp, so its reply is kept unless a page-1
		// load starts before it arrives.
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				if (number != loadNumber) return;
				Log.e("------zz-------",result);
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            		showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------服务--------------------
	 **********************************/
	private <T> void getSeverMessage()
    {
		// Loads favorited services; the category string for this tab is SEVER, which must match
		// the checks in ifPageGetMessage and deleteFavorite.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getServices");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("pageSize", "10");
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				if (number != loadNumber) return;
				// Unlike the other loaders, this one writes no log line before parsing the reply.
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            	    showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------文档--------------------
	 **********************************/
	private <T> void getFileMessage()
    {
		// Loads favorited files; it shares the paging, stamping and empty-view rules of the other
		// five loaders.
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/getFlies");
		entity.addBodyParameter("pageNo", "" + pageNumber);
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("pageSize", "10");
		// Same stamp rule: page 1 takes a new number, and later pages reuse the current one.
		final int number = pageNumber == 1 ? ++loadNumber : loadNumber;
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
				if (number == loadNumber && pageNumber > 1)
				{
					pageNumber--;
				}
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				if (number != loadNumber) return;
				Log.e("------文件-----",result);
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					// Each successful page, even one with no items, triggers an adapter refresh.
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyFavoriteBean.class));
					if (listBean.size() < 1)
					{
						layoutNull.setVisibility(View.VISIBLE);
					}else{
						layoutNull.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
                }else{
                	String string = JsonUtil.GetStringByLevel(result, "msg");
            		showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	/**********************************
	 * ----------------------长按删除收藏 --------------------
	 **********************************/
	private OnLongClickListener onLongClickListener = new OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// The id comes from the pressed view's tag; string concatenation turns a missing tag
			// into the text null.
			final String favoriteId = v.getTag() + "";
			// A new dialog is built for each long press and shown anchored to the bottom of the
			// window.
			final FavoriteDialog dialogDelete = new FavoriteDialog(MyFavoriteActivity.this, R.style.custom_dialog_style);
			if (!dialogDelete.isShowing()) {
				dialogDelete.getWindow().setGravity(Gravity.BOTTOM); 
				dialogDelete.show();
			}
			// The first button deletes the captured id under the category current when it is
			// clicked, then closes the dialog; the second button only closes it.
			dialogDelete.oneOnClick(new OnClickListener(){
				@Override
				public void onClick(View v){
					deleteFavorite(favoriteId);
					dialogDelete.dismiss();
				}});
			dialogDelete.twoOnClick(new OnClickListener(){
				@Override
				public void onClick(View v){
					dialogDelete.dismiss();
				}});
			// Returning false reports the long press as not consumed.
			return false;
		}
	};
	
	/**
	 * Deletes one favorite and, on success, reloads the current tab from page 1.
	 */
	private <T> void deleteFavorite(String id)
    {
		mDialogHelper.startProgressDialog();
		RequestParams entity = new RequestParams("https://api.example/dingdong-app//collection/delete");
		// The type value follows the tab order 0 to 5, the same indexes setTitleBg uses; a
		// pageType outside the six sends no type at all.
		if (pageType.equals("GOODS"))
        {
			entity.addBodyParameter("type", "0");
        }else if (pageType.equals("ACTIVITY")) 
        {
        	entity.addBodyParameter("type", "1");
		}else if (pageType.equals("INFORM")) 
        {
        	entity.addBodyParameter("type", "2");
		}else if (pageType.equals("WORKER")) 
        {
        	entity.addBodyParameter("type", "3");
		}else if (pageType.equals("SEVER")) 
        {
        	entity.addBodyParameter("type", "4");
		}else if (pageType.equals("FILE")) 
        {
        	entity.addBodyParameter("type", "5");
		}
		entity.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		entity.addBodyParameter("objectType", "0");
		entity.addBodyParameter("byObejctId", id);
		x.http().post(entity, new CommonCallback<String>()
        {

			@Override
			public void onCancelled(CancelledException cex)
			{
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				mDialogHelper.stopProgressDialog();
				// A failed delete leaves the list and the page as they were.
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result))
                {
					// Clearing the list and resetting the page before the reload keeps the new
					// reply from being appended to old items. The page-1 reload also takes a new
					// loadNumber, so any later-page reply still pending is dropped.
					listBean.clear();
					adapter.notifyDataSetChanged();
					pageNumber = 1;
					ifPageGetMessage(pageType);
                }else{
            		String string = JsonUtil.GetStringByLevel(result, "msg");
            		showToast(TextUtils.isEmpty(string)?"-":string);
                }
			}
        });
    }
	
	@Override
	protected void onRestart()
	{
		// Each return to this screen after it was stopped reloads the current tab from page 1,
		// with the list emptied first.
		super.onRestart();
		listBean.clear();
		adapter.notifyDataSetChanged();
		pageNumber = 1;
		ifPageGetMessage(pageType);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Ends the pull animation on the next pass of the main loop instead of waiting for the
		// reply; the progress dialog covers the load itself.
		handler.post(runnable);
		listBean.clear();
		adapter.notifyDataSetChanged();
		pageNumber = 1;
		ifPageGetMessage(pageType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		handler.post(runnable);
		// Moves on without clearing, so the loader appends the new page; a failed load lowers
		// pageNumber again.
		pageNumber ++;
		ifPageGetMessage(pageType);
	}
	
	/**
	 * Handler created with the activity; its runnable closes the pull-to-refresh header or footer
	 * once posted.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			listView.onRefreshComplete();
		}

	};
}
