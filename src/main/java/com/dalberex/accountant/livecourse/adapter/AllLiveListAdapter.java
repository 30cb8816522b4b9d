/*
 * Feeds a list of lesson periods into rows inflated from item_period. Each PeriodItem is either a
 * section header or a lesson row. The adapter only creates holders and forwards getItem(position)
 * to them. Each ViewHolder looks up its views once in its constructor and refills them in
 * onBindData. A bind switches between the header strip and the lesson layout, joins the start and
 * end times into one range, and hides the download controls for live-type items.
 */
package com.dalberex.accountant.livecourse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.adapter.AbsAdapter;
import com.dalberex.accountant.base.adapter.BaseViewHolder;
import com.dalberex.accountant.livecourse.ac.PlayerBridge;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.util.KJBUtils;

public class AllLiveListAdapter extends AbsAdapter<PeriodItem> {

    public AllLiveListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated with a null parent, so its root gets no layout params from the list;
        // each call wraps the new view in a fresh holder.
        return new ViewHolder(inflater.inflate(R.layout.item_period, null));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindData(getItem(position));
    }

    public class ViewHolder extends BaseViewHolder<PeriodItem> {

        LinearLayout itemTitleLayout;
        TextView tv_live_title;
        TextView tv_all_arrow;
        RelativeLayout itemLayout;
        TextView tv_lesson_name;
        TextView tv_time;
        TextView tv_teacher;
        TextView tv_size;
        ImageView iv_delete;
        ImageView iv_downloaded;
        ImageView iv_download;
        ProgressBar progressBar;
        ImageView iv_downloading;

        public ViewHolder(View view){
            super(view);

            // With a null view the constructor stops early and every view field stays null.
            if(view == null){
                return;
            }

            itemTitleLayout = (LinearLayout) view.findViewById(R.id.itemTitleLayout);
            tv_live_title = (TextView) view.findViewById(R.id.tv_live_title);
            tv_all_arrow = (TextView) view.findViewById(R.id.tv_all_arrow);
            itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            tv_lesson_name = (TextView) view.findViewById(R.id.tv_lesson_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_downloaded = (ImageView) view.findViewById(R.id.iv_downloaded);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            iv_downloading = (ImageView) view.findViewById(R.id.iv_downloading);
        }

        @Override
        public void onBindData(PeriodItem item) {

            // A null item returns before any view is touched, so the row keeps whatever it showed
            // before.
            if(item == null){
                return;
            }

            // The two layouts are switched as a pair so exactly one of header and lesson row is
            // visible; the texts for both are still filled in on every bind.
            itemTitleLayout.setVisibility(item.isTitle ? View.VISIBLE : View.GONE);
            itemLayout.setVisibility(item.isTitle ? View.GONE : View.VISIBLE);
            tv_live_title.setText(item.c_name);

            tv_lesson_name.setText(item.getTitle());

            // Start uses the full date-time pattern and end only hours and minutes, so a start
            // string joined with an end of "21:00" prints as "<start>-21:00" through the
            // positional format below.
            String startTime = KJBUtils.getFormatTime(item.startdate,KJBUtils.SDF_YYYY_MM_DD_HH_MM_SS);
            String endTime = KJBUtils.getFormatTime(item.invaliddate,KJBUtils.SDF_HH_MM);

            // If either part is empty the range is dropped and only the start text is shown, which
            // is itself empty when the start could not be formatted.
            if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                tv_time.setText(startTime);
            }else {
                tv_time.setText(String.format("%1$s-%2$s",startTime,endTime));
            }


            tv_teacher.setText(item.getTeacher());

            // Only live items have their delete, downloaded, download, progress and downloading
            // views hidden; for other video types this method leaves those views unchanged.
            if(PlayerBridge.LIVE_TYPE.equals(item.video_type)){
                iv_delete.setVisibility(View.GONE);
                iv_downloaded.setVisibility(View.GONE);
                iv_download.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                iv_downloading.setVisibility(View.GONE);
            }
        }
    }
}
