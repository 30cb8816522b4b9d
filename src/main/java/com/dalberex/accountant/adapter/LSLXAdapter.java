/*
 * Lists the user's practice history. Each row shows a practice name and a time formatted from
 * epoch seconds. Depending on the row's status, it also shows either a report button or a continue
 * button with a status label. Rows live in one list that refreshItem replaces and addItem extends.
 * Both buttons share a click handler that opens ExerciseReportActivity or ContinueActivity with
 * the row's id.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.ContinueActivity;
import com.dalberex.accountant.activity.ExerciseReportActivity;
import com.dalberex.accountant.bean.LSLXBean;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LSLXAdapter extends BaseAdapter {
    private Context context;
    private List<LSLXBean> list;


    public LSLXAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void refreshItem(List<LSLXBean> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends for the next page of history; entries are not deduplicated.
     */
    public void addItem(List<LSLXBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<LSLXBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        if (null == list) {
            return 0;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        if (list != null && list.size() > 0) {

            // Inflates item_myexercise_lslx once per new row and keeps all five views in the
            // tagged holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_myexercise_lslx, null);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_report = convertView.findViewById(R.id.tv_report);
                viewHolder.tv_goon = convertView.findViewById(R.id.tv_goon);
                viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            list.get(i).getName();

            viewHolder.tv_title.setText(list.get(i).getName());
            viewHolder.tv_time.setText(getDay(list.get(i).getTime()));

            // Listeners are replaced on every bind with the current position, so a recycled row's
            // buttons act on the row it now shows.
            viewHolder.tv_report.setOnClickListener(new MyOnclick(i));
            viewHolder.tv_goon.setOnClickListener(new MyOnclick(i));
            // Status "1" shows only the report button; any other status hides it and shows
            // continue with the status label. Both branches set all three views because a recycled
            // row may carry the other state; getStatus must not return null.
            if (list.get(i).getStatus().equals("1")) {
                viewHolder.tv_report.setVisibility(View.VISIBLE);
                viewHolder.tv_goon.setVisibility(View.GONE);
                viewHolder.tv_status.setVisibility(View.GONE);
            } else {
                viewHolder.tv_report.setVisibility(View.GONE);
                viewHolder.tv_goon.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Turns a string of epoch seconds into text of year, 年, month, 月, day, 日, two spaces, then
     * hours:minutes in the default time zone; for example "90" becomes 90000 ms before formatting.
     * A null or non-numeric value is caught and printed, and null is returned.
     */
    public String getDay(String day) {
        LogUtils.e("day" + day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String time = null;
        try {
            time = sdf.format(new Long(day) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_report;
        private TextView tv_goon;
        private TextView tv_status;

    }

    /**
     * One handler per row position; it switches on the clicked view's id so both buttons can share
     * it.
     */
    class MyOnclick implements View.OnClickListener {
        private int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The report branch passes the row id as "id" and the page tag "LIANXILISHI" to
                // ExerciseReportActivity, after logging its analytics event.
                case R.id.tv_report:
                    MobclickAgent.onEvent(context, "historySeeReport");
                    Intent intent = new Intent(context, ExerciseReportActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("page","LIANXILISHI");
                    context.startActivity(intent);
                    break;
                // The continue branch passes the id as REPORTID, the name as REPORTNAME and PAGE
                // "LXLS" to ContinueActivity, after logging its own event.
                case R.id.tv_goon:
                    MobclickAgent.onEvent(context, "historyGoOnExam");
                    Intent intent2 = new Intent(context, ContinueActivity.class);
                    intent2.putExtra("REPORTID", list.get(position).getId());
                    intent2.putExtra("REPORTNAME", list.get(position).getName());
                    intent2.putExtra("PAGE","LXLS");
                    context.startActivity(intent2);
                    break;
            }
        }
    }

}
