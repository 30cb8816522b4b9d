/*
 * Lists live courses, binding each CourseListItem into an item_live_course row. A row shows the
 * title, a date range, either sale info or a QQ group line, and a horizontal strip of teachers.
 * Courses the user already owns show the QQ group; other courses show price, seats and sale timing
 * through KJBUtils.setSurplusTime. The teacher strip is a HorizontalListView fed by a nested
 * HlvAdapter, which is created on a row's first bind and reused when the row is recycled. The
 * strip's width comes from the screen width and is narrowed for short teacher lists.
 */
package com.dalberex.accountant.livecourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.adapter.AbsAdapter;
import com.dalberex.accountant.base.adapter.BaseViewHolder;
import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.widget.HorizontalListView;

public class CourseListAdapter extends AbsAdapter<CourseListItem> {

    /**
     * Field initializers run after the super constructor returns, so these read mContext as the
     * base constructor leaves it. Width is half the screen width, e.g. 540 px on a 1080 px screen,
     * and height is 70 dp converted to pixels.
     */
    private int hlv_width = KJBUtils.getScreenWidth(mContext) / 2;
    private int hlv_height = KJBUtils.dip2px(mContext, 70);

    public CourseListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated against the parent without being attached, so its layout params come
        // from the list.
        return new ViewHolder(inflater.inflate(R.layout.item_live_course, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindData(getItem(position));
    }

    public class ViewHolder extends BaseViewHolder<CourseListItem> {

        TextView tv_title;
        TextView tv_time;
        HorizontalListView hScrollView;
        RelativeLayout tv_price_layout;
        TextView tv_price;
        TextView tv_sale_time;
        TextView tv_seats;
        TextView tv_saletime_title;
        TextView tv_qq;

        public ViewHolder(View view) {
            super(view);

            if (view == null) {
                return;
            }

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            hScrollView = (HorizontalListView) view.findViewById(R.id.hScrollView);

            tv_price_layout = (RelativeLayout) view.findViewById(R.id.tv_price_layout);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_sale_time = (TextView) view.findViewById(R.id.tv_sale_time);
            tv_seats = (TextView) view.findViewById(R.id.tv_seats);
            tv_saletime_title = (TextView) view.findViewById(R.id.tv_saletime_title);
            tv_qq = (TextView) view.findViewById(R.id.tv_qq);

            // Sizing the strip here gives each holder the full base width before any bind narrows
            // it.
            hScrollView.getLayoutParams().width = hlv_width;
            hScrollView.getLayoutParams().height = hlv_height;
        }

        @Override
        public void onBindData(CourseListItem item) {

            if (item == null) {
                return;
            }

            // Without a course object nothing is bound, and the teacher strip also keeps its
            // previous state.
            if (item.course == null) {
                return;
            }

            tv_title.setText(item.course.getTitle());

            String startTime = KJBUtils.getFormatTime(item.course.c_starttime, KJBUtils.SDF_YYYY_MM_DD);
            String endTime = KJBUtils.getFormatTime(item.course.c_endtime, KJBUtils.SDF_YYYY_MM_DD);

            // The course_time resource is filled in order with the formatted start date, the end
            // date and the c_duration value.
            tv_time.setText(String.format(mContext.getResources().getString(R.string.course_time),
                    startTime,
                    endTime,
                    item.course.c_duration));

            //课程
            tv_price_layout.setVisibility(item.course.isMyCoursed ? View.GONE : View.VISIBLE);
            // The QQ line and the price block are mutually exclusive here; for owned courses the
            // next check also hides the QQ line when the group is "0".
            tv_qq.setVisibility(item.course.isMyCoursed ? View.VISIBLE : View.GONE);

            if (item.course.isMyCoursed) {
                tv_qq.setVisibility(item.course.c_qqgroup.equals("0") ? View.GONE : View.VISIBLE);
            }

            // The text is set even when the line is hidden.
            tv_qq.setText("QQ群:"+item.course.c_qqgroup);

            if (item.course.isMyCoursed == false) {

                tv_price.setTextColor(Color.parseColor("#f35203"));
                tv_price.setText(String.valueOf(mContext.getResources().getString(R.string.price, item.course.c_price)));

                // An empty sale start or end string is passed as 0; a non-numeric one makes
                // Long.valueOf throw NumberFormatException.
                KJBUtils.setSurplusTime(tv_price,
                        tv_seats,
                        tv_saletime_title,
                        tv_sale_time,
                        TextUtils.isEmpty(item.course.c_salestarttime)?0:Long.valueOf(item.course.c_salestarttime),
                        TextUtils.isEmpty(item.course.c_saleendtime)?0:Long.valueOf(item.course.c_saleendtime),
                        item.course.c_count,item.course.getSeats(),item.course.c_limited);

            }

            //老师
            hScrollView.setVisibility(item.teacher == null || item.teacher.isEmpty() ? View.GONE : View.VISIBLE);

            // With no teachers the method ends here, leaving any adapter already on the strip
            // unchanged.
            if (item.teacher == null || item.teacher.isEmpty()) {
                return;
            }

            HlvAdapter hlvAdapter;

            // A recycled row already carries its HlvAdapter, so only its data is replaced; the
            // cast relies on this code being the only place that sets an adapter on the strip.
            if (hScrollView.getAdapter() == null) {
                hlvAdapter = new HlvAdapter(mContext);
                hScrollView.setAdapter(hlvAdapter);
            } else {
                hlvAdapter = (HlvAdapter) hScrollView.getAdapter();
            }

            if (hlvAdapter != null) {
                hlvAdapter.setDatas(item.teacher);
            }

            // Fewer than three teachers shrink the strip to 70% of the base width, e.g. 540
            // becomes 378 after the int cast. Three or more restore the full base width, which
            // matters because a holder is reused across rows.
            if(item.teacher.size() < 3) {
                hScrollView.getLayoutParams().width = (int) (hlv_width * 0.7);
            }else{
                hScrollView.getLayoutParams().width = hlv_width;
            }
        }
    }
}
