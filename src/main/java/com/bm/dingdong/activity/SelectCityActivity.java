/*
 * Lists the cities that have service and saves the user's pick to the "user_info" preferences
 * before closing. init loads the list through cityPost, shows any saved selectCity and starts the
 * location client. MyLocationListenner stores the located city and district, and shows the
 * district. Tapping a list row or the located-city entry writes selectCity and cityid. cityid is
 * stored empty when the chosen area matches the located district. Pressing Enter in the search
 * field reruns cityPost with the typed text.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.CityBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llLocationCity;
	private ListView lvCity;
	private TextView tvSelectCity, tvLocation;
	private LinearLayout llView, llView1;
	/**
	 * city is the search text sent to the server, and "" asks for the whole list; locationArea
	 * stays null until the first location fix that has a city.
	 */
	private String city, cityid, myLocation, mySelectCity, locationArea;
	private LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Replaced whole by each successful cityPost reply and null before the first one; the row and
	 * located-city handlers both index into it.
	 */
	private ArrayList<CityBean.Data.ListEntity> cityList;
	private ArrayList<CityBean.Data.ListEntity> list;
	private CityAdapter adapterCity;
	private EditText etSearch;
	SharedPreferences sharedPreferences;
	/**
	 * Shared by both save paths; commit writes synchronously.
	 */
	SharedPreferences.Editor editor;

	@Override
	public int inflateContentView() {
		return R.layout.activity_select_city;
	}

	@Override
	public void findViews() {
		llLocationCity = findViewById(R.id.ll_location_city);
		lvCity = findViewById(R.id.lv_city);
		tvSelectCity = findViewById(R.id.tv_select_city);
		tvLocation = findViewById(R.id.tv_location);
		llView = findViewById(R.id.ll_view);
		llView1 = findViewById(R.id.ll_view1);
		etSearch = findViewById(R.id.et_search);
	}

	@Override
	public void init() {
		setTitleText("选择城市");
		city = "";
		myLocation = "";
		// cityPost uses only the city field, so it can run before sharedPreferences is assigned
		// below.
		cityPost();
		sharedPreferences = this.getSharedPreferences("user_info", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		mySelectCity = sharedPreferences.getString("selectCity", "");
		// An empty value means nothing has been saved yet, so the layout's default text stays.
		if (!mySelectCity.equals("")){
			tvSelectCity.setText(""+mySelectCity);
		}
		initBaiDu();
	}

	/**
	 * The listener and options are set before start so that the first fix reaches myListener with
	 * these settings.
	 */
	private void initBaiDu() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
	}

	@Override
	public void addListeners() {
		llLocationCity.setOnClickListener(this);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local city hides the field, so a tap does not change the search text.
				String city = cityList.get(position).area;
				cityid = cityList.get(position).areasid;
				tvSelectCity.setText(city);
				editor.putString("selectCity", city);
				// For example, if the device is located in district "X" and the tapped row's area
				// is "X", cityid is saved as ""; any other row, or no fix yet, saves that row's
				// areasid.
				if (city.equals(locationArea)){
					editor.putString("cityid", "");
				}else {
					editor.putString("cityid", cityid);
				}

				// The values are written before the screen closes.
				editor.commit();
				finish();
			}
		});

		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Returns true only for Enter, so other keys still reach the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					city = etSearch.getText().toString().trim();

					if (city.equals("")) {
						cityPost();
					} else {
						cityPost();
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * Posts the search text; on status 0 it builds a new CityAdapter over the reply's list. A null
	 * parse or another status keeps the current list, and errors only close the dialog.
	 */
	private void cityPost() {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams("https://service.example/dingdong-app//other/getCitys");
		params.addParameter("city", city);
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===获取开通城市===",result);
				Gson gson = new Gson();
				CityBean info = gson.fromJson(result, CityBean.class);
				if (info != null && info.status == 0) {
					cityList = info.data.object;
					adapterCity = new CityAdapter(SelectCityActivity.this,cityList);
					lvCity.setAdapter(adapterCity);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_location_city:
				// Tapping before the city list has loaded does nothing.
				if (cityList == null) return;
				// Scans every row and keeps the last match. i stays -1 when the located district
				// is not in the list or no fix has arrived, since equals(null) is false.
				int i = -1;
				for (int j = 0; j < cityList.size(); j++) {
					if (cityList.get(j).area.equals(locationArea))
						i = j;
				}
				if (i != -1) {
					// Choosing the located area always stores an empty cityid, matching a row tap
					// on the same area.
					editor.putString("selectCity", locationArea);
					editor.putString("cityid", "");
					editor.commit();
					tvSelectCity.setText(""+locationArea);
					finish();
				} else {
					// The confirm listener does nothing, so the screen stays open after the
					// notice.
					FastDialogUtils.getInstance().createCustomDialog(SelectCityActivity.this, "提示", "该城市尚未开通服务", "取消", "确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}
				break;
		}
	}

	/**
	 * Asks for full address data, because the listener reads the city and district from each fix.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setPriority(2); // 设置定位模式
		option.setPriority(1); // 设置定位模式
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen pauses, and start is called only from init.
		mLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
	}

	/**
	 * Shows each open area as province, city and area joined together; getCount treats a null list
	 * as empty.
	 */
	public class CityAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CityBean.Data.ListEntity> list;

		public CityAdapter(Context _context, ArrayList<CityBean.Data.ListEntity> _list) {
			this.context = _context;
			this.list = _list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is ignored.
			View view = LayoutInflater.from(context).inflate(R.layout.item_city, null);
			TextView tv_name = ViewHolder.get(view, R.id.tv_name);
			// For example, province "A", city "B" and area "C" show as "ABC", with no separators.
			String address = list.get(position).province + list.get(position).city + list.get(position).area;
			tv_name.setText(address);
			return view;
		}
	}

	/**
	 * 定位结果监听，记录当前城市和区县
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation bdLocation) {
			// Fixes without a city are ignored; the district from an accepted fix is stored and
			// shown as is, even if it is null.
			if (bdLocation.getCity() != null) {
				Log.e("====00bdLocation===", "" + bdLocation.getDistrict());
				myLocation = bdLocation.getCity();
				locationArea = bdLocation.getDistrict();
				tvLocation.setText(bdLocation.getDistrict());
			}
		}
	}


}
