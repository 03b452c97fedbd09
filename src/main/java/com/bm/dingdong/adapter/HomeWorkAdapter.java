/*
 * Lists homework entries. Each shows titles built from the teacher and student names, the subject,
 * the introduction, a formatted date and a read status. A detail link opens the homework detail
 * screen. A new row is inflated on each call, with views found through the ViewHolder helper, and
 * a null list gives no rows.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.HomeWorkDetailActivity;
import com.bm.dingdong.bean.HomeWorkBean;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater flater;
	private List<HomeWorkBean.Data.ListEntity> list;
	private ViewHolder holder;
	private ViewPager mViewPager;
	private int mSelectedTab;
	private ArrayList<View> pageview;

    public HomeWorkAdapter(Context _context, List<HomeWorkBean.Data.ListEntity> _list) {
        this.context = _context;
        this.list = _list;
        flater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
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
		// convertView is not used, so status colours and listeners set below never carry over to
		// another row.
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_work, null);
		TextView tv_status = ViewHolder.get(itemView, R.id.tv_status);
		TextView tv_title = ViewHolder.get(itemView, R.id.tv_title);
		TextView tv_name = ViewHolder.get(itemView, R.id.tv_name);
		TextView tv_content = ViewHolder.get(itemView, R.id.tv_content);
		TextView tv_date = ViewHolder.get(itemView, R.id.tv_date);
		TextView tv_detail= ViewHolder.get(itemView, R.id.tv_detail);
		TextView tv_subject= ViewHolder.get(itemView, R.id.tv_subject);


		String createDate= list.get(position).createDate;
		int isRead=list.get(position).isRead;// 是否读取：0未读，1已读，其他 有评语

		// The same "的作业" suffix follows the teacher's name here and the student's name below,
		// giving two lines of the form "<name>的作业".
		tv_title.setText(list.get(position).teacherName + "的作业");
		tv_name.setText(list.get(position).name + "的作业");
		tv_subject.setText(list.get(position).subject);

		tv_content.setText(list.get(position).introduction);


		tv_date.setText(Tools.formatTime1(createDate));
		// The status colour is red for 0 and grey for 1. Any other value falls through to the
		// orange "有评语" branch; for example, 2 or -1 both show that way.
		if(isRead==0) {
			tv_status.setText("未读");
			tv_status.setTextColor(context.getResources().getColor(R.color.red));
		}else if(isRead==1){
			tv_status.setText("已读");
			tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));

		}else{
			tv_status.setText("有评语");
			tv_status.setTextColor(context.getResources().getColor(R.color.text_orange));
		}
		// The listener is on the detail text only, not on the whole row, so tapping elsewhere in
		// the row does nothing here.
		tv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent();
				intent.setClass(context, HomeWorkDetailActivity.class);
				// Prefixing "" makes the id and name String extras even if the fields are numeric,
				// so the detail screen has to read them as strings.
				intent.putExtra("id",""+ list.get(position).id);
				intent.putExtra("name", "" + list.get(position).name);
				context.startActivity(intent);
			}
		});

	return itemView;
    }


}
