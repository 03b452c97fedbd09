package com.bm.dingdong.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AccountBalanceActivity;
import com.bm.dingdong.activity.ChangeMessageActivity;
import com.bm.dingdong.activity.HomeAccountActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MyChildrenActivity;
import com.bm.dingdong.activity.MyCommentActivity;
import com.bm.dingdong.activity.MyFavoriteActivity;
import com.bm.dingdong.activity.MyOrderActivity;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.PayVipActivity;
import com.bm.dingdong.activity.RegisterActivity;
import com.bm.dingdong.activity.SettingActivity;
import com.bm.dingdong.activity.SharedFileActivity;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyFragment extends BaseFragment implements android.view.View.OnClickListener {

	private Button buttonMineLodingIn;
	private Button buttonMineRegister;
	private TextView textViewName;
	private TextView textViewVipTime;
	private TextView textViewChangeMessage;
	private LinearLayout llVip;
	private Button buttonGetVip;
	private RelativeLayout relativeLayoutAllOrder;
	private LinearLayout layoutOrderPay;
	private LinearLayout layoutOrderFinish;
	private LinearLayout layoutOrderComment;
	private LinearLayout layoutOrderReturn;
	private RelativeLayout relativeLayoutCount;
	private RelativeLayout relativeLayoutFavorite;
	private RelativeLayout relativeLayoutBaby;
	private RelativeLayout relativeLayoutComment;
	private ImageButton buttonToSetting;
	private ImageView imageViewHead;
	private String isVIP;
	private TextView tv_obligation_num;
	private TextView tv_class_num;
	private TextView tv_evaluate_num;
	private TextView tv_sales_num;
	private LinearLayout li_to_setting;
	private RelativeLayout familyaccount;
	private RelativeLayout sharedfile;
	private SharedPreferences sharedPreferences;

	@Override
	protected View inflateContentView(LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.fragment_my, null);
	}

	@Override
	protected void findViews(View view) {
		textViewName = view.findViewById(R.id.my_fragment_name);
		textViewVipTime = view
				.findViewById(R.id.my_fragment_vip_time);
		textViewChangeMessage = view
				.findViewById(R.id.my_change_message);
		buttonGetVip = view.findViewById(R.id.mine_get_vip);
		relativeLayoutAllOrder = view
				.findViewById(R.id.mine_order_all);
		layoutOrderPay = view
				.findViewById(R.id.mine_order_pay);
		layoutOrderFinish = view
				.findViewById(R.id.mine_order_finish);
		layoutOrderComment = view
				.findViewById(R.id.mine_order_comment);
		layoutOrderReturn = view
				.findViewById(R.id.mine_order_return);
		relativeLayoutCount = view
				.findViewById(R.id.mine_count);
		relativeLayoutFavorite = view
				.findViewById(R.id.mine_favorite);
		relativeLayoutBaby = view
				.findViewById(R.id.mine_baby);
		relativeLayoutComment = view
				.findViewById(R.id.mine_comment);
		familyaccount = view
				.findViewById(R.id.family_account);
		sharedfile = view
				.findViewById(R.id.shared_file);
		buttonMineLodingIn = view.findViewById(R.id.mine_loding_in);
		buttonMineRegister = view.findViewById(R.id.mine_register);
		buttonToSetting = view.findViewById(R.id.mine_to_setting);
		imageViewHead = view.findViewById(R.id.my_head_iv);
		tv_obligation_num = view
				.findViewById(R.id.tv_obligation_num);
		tv_class_num = view.findViewById(R.id.tv_class_num);
		tv_evaluate_num = view.findViewById(R.id.tv_evaluate_num);
		tv_sales_num = view.findViewById(R.id.tv_sales_num);
		li_to_setting = view.findViewById(R.id.li_to_setting);
		llVip = view.findViewById(R.id.ll_vip);
	}

	@Override
	protected void init() {

	}

	private void setMessage() {
		sharedPreferences = getActivity().getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		if (sharedPreferences.getString("isLoding", "").equals("true")) {
			buttonMineRegister.setVisibility(View.GONE);
			buttonMineLodingIn.setVisibility(View.GONE);
			textViewChangeMessage.setVisibility(View.VISIBLE);
			textViewName.setVisibility(View.VISIBLE);
			textViewVipTime.setVisibility(View.VISIBLE);
			getMessage();
		} else {
			buttonMineRegister.setVisibility(View.VISIBLE);
			textViewChangeMessage.setVisibility(View.GONE);
			buttonMineLodingIn.setVisibility(View.VISIBLE);
			textViewName.setVisibility(View.GONE);
			textViewVipTime.setVisibility(View.GONE);
		}
	}

	private <T> void getMessage() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams("https://service.school-app.example/dingdong-app//member/findPersonDetail");
		params.addBodyParameter("token",
				sharedPreferences.getString("UserToken", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("-----------------------", result);
				if (JsonUtil.isSuccess(result)) {
					isVIP = JsonUtil.GetStringByLevel(result, "data", "object","isVIP");
					if(!TextUtils.isEmpty(JsonUtil.GetStringByLevel(result, "data", "object","headImg")))
					Picasso.with(getActivity())
							.load(JsonUtil.GetStringByLevel(result, "data",
									"object", "headImg"))
							.resize(480, 480)
							.centerCrop()
							.transform(
									new RoundedTransformationBuilder().oval(
											true).build()).into(imageViewHead);

					textViewName.setText(JsonUtil.GetStringByLevel(result, "data",
							"object", "nickName"));

					if (Integer.parseInt(JsonUtil.GetStringByLevel(result,
							"data", "object", "payNoReadNum")) <= 0) {
						tv_obligation_num.setVisibility(View.GONE);
					} else {
						tv_obligation_num.setVisibility(View.VISIBLE);
						tv_obligation_num.setText(JsonUtil.GetStringByLevel(
								result, "data", "object", "payNoReadNum"));
					}

					if (Integer.parseInt(JsonUtil.GetStringByLevel(result,
							"data", "object", "schoolNoReadNum")) <= 0) {
						tv_class_num.setVisibility(View.GONE);
					} else {
						tv_class_num.setVisibility(View.VISIBLE);
						tv_class_num.setText(JsonUtil.GetStringByLevel(result,
								"data", "object", "schoolNoReadNum"));
					}

					if (Integer.parseInt(JsonUtil.GetStringByLevel(result,
							"data", "object", "commentNoReadNum")) <= 0) {
						tv_evaluate_num.setVisibility(View.GONE);
					} else {
						tv_evaluate_num.setVisibility(View.VISIBLE);
						tv_evaluate_num.setText(JsonUtil.GetStringByLevel(result,
								"data", "object", "commentNoReadNum"));
					}

					if (Integer.parseInt(JsonUtil.GetStringByLevel(result,
							"data", "object", "returnNoReadNum")) <= 0) {
						tv_sales_num.setVisibility(View.GONE);
					} else {
						tv_sales_num.setVisibility(View.VISIBLE);
						tv_sales_num.setText(JsonUtil.GetStringByLevel(result,
								"data", "object", "returnNoReadNum"));
					}

					if (JsonUtil.GetStringByLevel(result, "data", "object",
							"isVIP").equals("0")) {
						textViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_no), null); 
						textViewVipTime.setText("暂未开通");
						llVip.setBackgroundResource(R.mipmap.mine_normal);
					} else if (JsonUtil.GetStringByLevel(result, "data", "object",
							"isVIP").equals("1")) {
						textViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_yes), null); 
						String dataAll = JsonUtil.GetStringByLevel(result,
								"data", "object", "vipDate");
						String year = dataAll.substring(0, 4);
						String mounth = dataAll.substring(5, 7);
						String day = dataAll.substring(8, 10);
						textViewVipTime.setText("会员有效期至"
								+ year + "年" + mounth + "月" + day
								+ "日");
						llVip.setBackgroundResource(R.mipmap.mine_vip);
					}

				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");

					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}
		});
	}

	@Override
	protected void addListeners() {
		textViewChangeMessage.setOnClickListener(this);
		buttonGetVip.setOnClickListener(this);
		layoutOrderPay.setOnClickListener(this);
		layoutOrderFinish.setOnClickListener(this);
		layoutOrderComment.setOnClickListener(this);
		layoutOrderReturn.setOnClickListener(this);
		relativeLayoutAllOrder.setOnClickListener(this);
		relativeLayoutCount.setOnClickListener(this);
		relativeLayoutFavorite.setOnClickListener(this);
		relativeLayoutBaby.setOnClickListener(this);
		relativeLayoutComment.setOnClickListener(this);
		buttonMineLodingIn.setOnClickListener(this);
		buttonMineRegister.setOnClickListener(this);
		buttonToSetting.setOnClickListener(this);
		imageViewHead.setOnClickListener(this);
		llVip.setOnClickListener(this);
		li_to_setting.setOnClickListener(this);
		familyaccount.setOnClickListener(this);
		sharedfile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改信息
		case R.id.my_change_message:
			startActivity(new Intent(getActivity(), ChangeMessageActivity.class));
			break;
		// 跳转到设置界面
		case R.id.li_to_setting:
		case R.id.mine_to_setting:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(), SettingActivity.class));
			else
				toLodingIn();
			break;
		// 登录
		case R.id.mine_loding_in:
			startActivity(new Intent(getActivity(), LodingInActivity.class));
			break;
		// 注册
		case R.id.mine_register:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		// 全部订单
		case R.id.mine_order_all:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {
				Intent toNext = new Intent(getActivity(), MyOrderActivity.class);
				toNext.putExtra("type", "ORDER_ALL");
				startActivity(toNext);
			} else
				toLodingIn();
			break;
		// 待付款
		case R.id.mine_order_pay:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {
				Intent toNext = new Intent(getActivity(), MyOrderActivity.class);
				toNext.putExtra("type", "ORDER_PAY");
				startActivity(toNext);
			} else
				toLodingIn();
			break;
		// 已使用
		case R.id.mine_order_finish:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {
				Intent toNext = new Intent(getActivity(), MyOrderActivity.class);
				toNext.putExtra("type", "ORDER_USE");
				startActivity(toNext);
			} else
				toLodingIn();
			break;
		// 待评价
		case R.id.mine_order_comment:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {
				Intent toNext = new Intent(getActivity(), MyOrderActivity.class);
				toNext.putExtra("type", "ORDER_COMMENT");
				startActivity(toNext);
			} else
				toLodingIn();
			break;
		// 退换货
		case R.id.mine_order_return:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {
				Intent toNext = new Intent(getActivity(), MyOrderActivity.class);
				toNext.putExtra("type", "ORDER_RETURN");
				startActivity(toNext);
			} else
				toLodingIn();
			break;
		// 帐户费用
		case R.id.mine_count:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),
						AccountBalanceActivity.class));
			else
				toLodingIn();
			break;
		// 我的收藏
		case R.id.mine_favorite:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),
						MyFavoriteActivity.class));
			else
				toLodingIn();
			break;
		// 我的宝贝
		case R.id.mine_baby:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),
						MyChildrenActivity.class));
			else
				toLodingIn();
			break;
		// 我的评论
		case R.id.mine_comment:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),
						MyCommentActivity.class));
			else
				toLodingIn();
			break;
		case R.id.family_account:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),HomeAccountActivity.class));
			else
				toLodingIn();
			break;
		case R.id.shared_file:
			if (sharedPreferences.getString("isLoding", "").equals("true"))
				startActivity(new Intent(getActivity(),SharedFileActivity.class));
			else
				toLodingIn();
			break;
		// 跳转到VIP界面
		case R.id.ll_vip:
		case R.id.mine_get_vip:
			if (sharedPreferences.getString("isLoding", "").equals("true")) {

				if ("0".equals(isVIP))
					startActivity(new Intent(getActivity(),
							PayVipActivity.class).putExtra("isVIP", "0"));
				else
					startActivity(new Intent(getActivity(), MyVIPActivity.class));
			} else {
				toLodingIn();
			}
			break;
		default:
			break;
		}
	}

	private void toLodingIn() {
		startActivity(new Intent(getActivity(), LodingInActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		setMessage();
	}
}
