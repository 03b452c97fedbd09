/*
 * Renders one favourites list whose row layout and behaviour depend on a category string fixed at
 * construction: GOODS, ACTIVITY, INFORM, WORKER, SEVER or FILE. getView branches on that category
 * and inflates the category's layout when no view is offered for reuse. It then fills the row from
 * the bean at that position and wires a click that opens the matching detail screen or, for files,
 * an outside viewer. Because the category never changes for an instance, a recycled view always
 * has the layout its branch expects. After the branch, every row gets the shared long-click
 * listener and the item's id as its tag.
 */
package com.bm.dingdong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.HomeWorkDetailActivity;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.NotificationDetailActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;
import com.bm.dingdong.bean.MyFavoriteBean;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {

    private Context context;
    private List<MyFavoriteBean> listBean;
    /**
     * Compared with equals in getView, so only an exact, case-sensitive match selects a layout.
     */
    private String type;
    /**
     * Supplied by the owner and attached to every row; it can read the pressed item's id from the
     * view tag.
     */
    private View.OnLongClickListener longClickListener;

    public MyFavoriteAdapter(Context context, List<MyFavoriteBean> listBean, String type,View.OnLongClickListener longClickListener) {
        super();
        this.context = context;
        this.listBean = listBean;
        this.type = type;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return listBean.size();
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
        // Each branch looks its views up with findViewById on every bind instead of caching them.
        // A field a branch sets only under some conditions keeps what the recycled row last showed
        // when those conditions are not met.
        if (type.equals("GOODS")) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite_school, null);
            }
            TextView tv_teacher = convertView.findViewById(R.id.tv_teacher);
            TextView tv_info = convertView.findViewById(R.id.tv_info);
            TextView tv_comment = convertView.findViewById(R.id.tv_comment);
            TextView tv_distance = convertView.findViewById(R.id.tv_distance);
            TextView tv_collect = convertView.findViewById(R.id.tv_collect);
            RatingBar rb_avg_score = convertView.findViewById(R.id.rb_avg_score);
            TextView tv_score = convertView.findViewById(R.id.tv_score);
            ImageView im_shop = convertView.findViewById(R.id.im_shop);

            tv_teacher.setText(listBean.get(position).getStoreName());
            tv_info.setText(listBean.get(position).getServiceInfo());
            // getDistance is already a String. Appending "" only shows a null one as "null".
            tv_distance.setText(listBean.get(position).getDistance() + "");
            // Counts are shown with unit suffixes: 条 after the comment count and 人 after the
            // number of people who collected the item.
            tv_comment.setText(listBean.get(position).getCountComment() + "条");
            tv_collect.setText(listBean.get(position).getCountCollect() + "人");
            // The average score string is parsed for the stars and also shown as text with a 分
            // suffix; a non-numeric score makes Float.valueOf throw.
            rb_avg_score.setRating(Float.valueOf(listBean.get(position).getAvgScore()));
            tv_score.setText(listBean.get(position).getAvgScore() + "分");
            PicassoFactory.createPicasso(context).load(
                    listBean.get(position).getLogo()).placeholder(
                    R.mipmap.default_icon1).into(im_shop);
            // The listener captures this call's position and is replaced on each bind, so a reused
            // row opens the store it currently shows, passing that store's id and type.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent toNextd = new Intent(context,
                            MerchantActivity.class);
                    toNextd.putExtra("id", listBean.get(position).getId());
                    toNextd.putExtra("typeId", listBean.get(position).getType());
                    context
                            .startActivity(toNextd);
                }
            });
        } else if (type.equals("ACTIVITY")) {

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_activity, null);
            }
            ImageView ivImg = convertView.findViewById(R.id.item_activity_time);
            ImageView ivImgContext = convertView.findViewById(R.id.item_activity_iv_img);
            TextView tvType = convertView.findViewById(R.id.item_activity_type);
            TextView tvTime = convertView.findViewById(R.id.item_activity_tv_time);
            TextView tvContext = convertView.findViewById(R.id.item_activity_tv_context);

            tvTime.setText(listBean.get(position).getCreateDate());
            tvContext.setText(listBean.get(position).getName());
            PicassoFactory.createPicasso(context).load(listBean.get(position).getImg())
                    .placeholder(R.mipmap.default_icon1)
                    .into(ivImgContext);
            // Status 2 shows both marker views and status 1 hides them; any other value leaves
            // their visibility as the recycled row had it.
            if (listBean.get(position).getStatus().equals("2")) {
                ivImg.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
            } else if (listBean.get(position).getStatus().equals("1")) {
                ivImg.setVisibility(View.GONE);
                tvType.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only status 1 opens the detail screen, keyed by messageId; every other
                    // status shows a toast saying the activity has ended.
                    if (listBean.get(position).getStatus().equals("1")) {
                        Intent toNextd = new Intent(context,
                                ActivityDetailActivity.class);
                        toNextd.putExtra("messageId", listBean.get(position).getId());
                        context
                                .startActivity(toNextd);
                    } else {
                        Toast.makeText(context, "此活动已结束", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (type.equals("INFORM")) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite_notification, null);
            }

            TextView tvTitle = convertView.findViewById(R.id.favorite_notification_title);
            TextView tvContent = convertView.findViewById(R.id.favorite_notification_content);
            TextView tvTime = convertView.findViewById(R.id.favorite_notification_time);
            TextView tvType = convertView.findViewById(R.id.favorite_notification_type);
            TextView tvisRed = convertView.findViewById(R.id.favorite_notification_isred);
            ImageView imageViewIsRed = convertView.findViewById(R.id.favorite_notification_isred_img);
            tvTitle.setText(listBean.get(position).getTitle());
            tvContent.setText(listBean.get(position).introduction);
            // Slices the timestamp at fixed positions: characters 0-3 give the year, 5-6 the
            // month, 8-9 the day and the last eight the time, joined with 年, 月 and 日. A value
            // shaped like yyyy-MM-dd HH:mm:ss fits this layout. A non-empty string shorter than
            // ten characters throws, and an empty one leaves the previous text in place.
            if (listBean.get(position).getCreateTime().length() > 0) {
                String dataAll = listBean.get(position).getCreateTime();
                String year = dataAll.substring(0, 4);
                String mounth = dataAll.substring(5, 7);
                String day = dataAll.substring(8, 10);
                String time = dataAll.substring(dataAll.length() - 8, dataAll.length());
                tvTime.setText(year + "年" + mounth + "月" + day + "日 " + time);
            }
            // Type codes 0 to 4 label the notice as a sign-in, school, teacher, education bureau
            // or platform notice; any other code keeps the label's previous text.
            if (listBean.get(position).getType().equals("0")) {
                tvType.setText("签到通知");
            } else if (listBean.get(position).getType().equals("1")) {
                tvType.setText("学校通知");
            } else if (listBean.get(position).getType().equals("2")) {
                tvType.setText("老师通知");
            } else if (listBean.get(position).getType().equals("3")) {
                tvType.setText("教育局通知");
            } else if (listBean.get(position).getType().equals("4")) {
                tvType.setText("平台通知");
            }
            // Unread (0) shows the indicator image and blue 未读 text; read (1) hides the indicator
            // and shows grey 已读.
            if (listBean.get(position).getIsRead().equals("0")) {
                imageViewIsRed.setVisibility(View.VISIBLE);
                tvisRed.setTextColor(context.getResources().getColor(R.color.text_blue));
                tvisRed.setText("未读");
            } else if (listBean.get(position).getIsRead().equals("1")) {
                imageViewIsRed.setVisibility(View.GONE);
                tvisRed.setTextColor(context.getResources().getColor(R.color.text_grey));
                tvisRed.setText("已读");
            }
            TextView tv_detail = convertView.findViewById(R.id.tv_detail);
            // Only the detail link opens the notice, not the whole row. informId and isCollect are
            // appended to an empty string so they travel as String extras whatever their type.
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent toNextd = new Intent(context,
                            NotificationDetailActivity.class);

                    toNextd.putExtra("id", listBean.get(position).getId());
                    toNextd.putExtra("informId", listBean.get(position).getInformId() + "");
                    toNextd.putExtra("isCollect", listBean.get(position).getIsCollect() + "");
                    context
                            .startActivity(toNextd);
                }
            });
        } else if (type.equals("WORKER")) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite_home_work, null);
            }

            TextView tv_status = convertView.findViewById(R.id.tv_status);
            ImageView iv_status = convertView.findViewById(R.id.iv_status);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            TextView tv_date = convertView.findViewById(R.id.tv_date);
            TextView tv_detail = convertView.findViewById(R.id.tv_detail);
            TextView tvSubject = convertView.findViewById(R.id.tv_subject);

            // Both lines end in 的作业, one after the teacher's name and one after the item's name.
            tv_title.setText(listBean.get(position).getTeacherName() + "的作业");
            tv_name.setText(listBean.get(position).getName() + "的作业");
            tv_content.setText(listBean.get(position).introduction);
            tvSubject.setText(listBean.get(position).getSubject());
            // Uses the same fixed-position slicing as the notice branch, applied to the creation
            // date.
            if (listBean.get(position).getCreateDate().length() > 0) {
                String dataAll = listBean.get(position).getCreateDate();
                String year = dataAll.substring(0, 4);
                String mounth = dataAll.substring(5, 7);
                String day = dataAll.substring(8, 10);
                String time = dataAll.substring(dataAll.length() - 8, dataAll.length());
                tv_date.setText(year + "年" + mounth + "月" + day + "日 " + time);
            }
            // Read state 0 means unread, in red with the indicator; 1 means read, in grey. Any
            // other value is labelled as having a remark (有评语), in orange.
            if (listBean.get(position).getIsRead().equals("0")) {

                tv_status.setText("未读");
                tv_status.setTextColor(context.getResources().getColor(R.color.red));
                iv_status.setVisibility(View.VISIBLE);
            } else if (listBean.get(position).getIsRead().equals("1")) {
                tv_status.setText("已读");
                tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));
                iv_status.setVisibility(View.GONE);
            } else {
                tv_status.setText("有评语");
                tv_status.setTextColor(context.getResources().getColor(R.color.text_orange));
                iv_status.setVisibility(View.GONE);
            }
            // Opens homework detail with the item's id and name. In this branch the row itself
            // gets no click listener, only the detail link.
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent toNextd = new Intent(context,
                            HomeWorkDetailActivity.class);

                    toNextd.putExtra("id", listBean.get(position).getId());
                    toNextd.putExtra("name", listBean.get(position).getName());
                    context.startActivity(toNextd);
                }
            });
        } else if (type.equals("SEVER")) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite_severse, null);
            }
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_price = convertView.findViewById(R.id.tv_price);
            TextView tv_old_peice = convertView.findViewById(R.id.tv_old_peice);
            // setFlags replaces the whole paint flag set with strike-through plus anti-aliasing,
            // so the original price is always drawn crossed out. Repeating this on a recycled row
            // changes nothing.
            tv_old_peice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            TextView tv_comment = convertView.findViewById(R.id.tv_comment);
            TextView tv_collect = convertView.findViewById(R.id.tv_collect);
            ImageView ivImg = convertView.findViewById(R.id.iv_img);
            tv_name.setText(listBean.get(position).getName());
            tv_price.setText(listBean.get(position).getCurrentPrice());
            tv_old_peice.setText(listBean.get(position).getOriginalPrice());
            tv_comment.setText(listBean.get(position).getCountComment() + "条");
            tv_collect.setText(listBean.get(position).getCountCollect() + "人");
            // A present URL loads with the same fallback icon as placeholder and error image. An
            // empty one cancels any pending load into this recycled view and clears it.
            if (!TextUtils.isEmpty(listBean.get(position).getImg())) {
                PicassoFactory.createPicasso(context).load(listBean.get(position).getImg())
                        .placeholder(R.mipmap.default_icon3).error(R.mipmap.default_icon3)
                        .into(ivImg);
            } else {
                PicassoFactory.createPicasso(context).cancelRequest(ivImg);
                ivImg.setImageDrawable(null);
            }
            // Opens service detail carrying the id, name and teacher name of the item at this
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,
                            ServiceDetailActivity.class).putExtra("id", listBean.get(position).getId()).putExtra("name", listBean.get(position).getName()).putExtra("teacherName", listBean.get(position).getTeacherName()));
                }
            });
        } else if (type.equals("FILE")) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favorite_share_file, null);
            }

            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            TextView tv_size = convertView.findViewById(R.id.tv_size);
            TextView tv_date = convertView.findViewById(R.id.tv_date);
            ImageView iv_headImg = convertView.findViewById(R.id.iv_headImg);
            LinearLayout layoutDow = convertView.findViewById(R.id.favorite_file_dow);
            tv_name.setText(listBean.get(position).getTeacherName());
            tv_content.setText(listBean.get(position).getFileName());
            tv_size.setText(listBean.get(position).getSize());
            tv_date.setText(listBean.get(position).getUploadDate());
            // The head image is requested at 240 by 240 pixels, centre-cropped and clipped to an
            // oval, with a fallback image on error. An empty URL skips the request.
            if (!TextUtils.isEmpty(listBean.get(position).getHeadImg())) {
                Picasso
                        .with(context)
                        .load(listBean.get(position).getHeadImg())
                        .resize(240, 240)
                        .centerCrop()
                        .transform(
                                new RoundedTransformationBuilder().oval(true)
                                        .build()).error(R.mipmap.tt)
                        .into(iv_headImg);
            }
            // Captured as final so the click handler uses this row's URL; the handler is replaced
            // on each bind.
            final String fileUrl = listBean.get(position).getFileUrl();
            layoutDow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the URL to the system as a view action, so the device decides which
                    // app opens it. If no app handles the URI, startActivity throws
                    // ActivityNotFoundException.
                    Uri uri = Uri.parse(fileUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                }
            });

        }

        // Runs after the branch, so it applies to every category. The tag holds the item id for
        // the long-click listener and replaces any earlier tag on the row.
        convertView.setOnLongClickListener(longClickListener);
        convertView.setTag(listBean.get(position).getId());
        return convertView;
    }
}
