/*
 * Lists SumbitBean results as numbered cells in item_answersheet rows and colours each cell by its
 * status: white text on green when the status is "1", white on red otherwise. Data enters through
 * refreshItem, which replaces it, or addItem, which appends to it. Each is followed by
 * notifyDataSetChanged, so the view asks getCount and getView again. getList exposes the same list
 * object that the rows read from.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.bean.SumbitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：答案页面适配器
 */

public class ReportAdapter extends BaseAdapter {

    private Context context;
    private List<SumbitBean> list;

    public ReportAdapter(Context context){
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Clears the list before adding, so the rows show only the latest result.
     */
    public void refreshItem(List<SumbitBean> result){
        list.clear();
        list.addAll(result);
        notifyDataSetChanged();
    }

    public void addItem(List<SumbitBean> result){
        list.addAll(result);
        notifyDataSetChanged();
    }

    public List<SumbitBean> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? 0 : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list != null && list.size() > 0) {
            ViewHolder holder = null;
            // New rows are inflated and their text view is cached in a ViewHolder tag. Recycled
            // rows reuse that holder without calling findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answersheet, null);
                holder.tv_answernumber = (TextView) convertView.findViewById(R.id.tv_answernumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_answernumber.setText(list.get(position).getNumber());
            // Colours are set on every bind, not only at inflation, because a recycled row still
            // carries the colours of the item it showed before.
            holder.tv_answernumber.setTextColor(context.getResources().getColor(R.color.ccc_white));
            // Only the exact string "1" gives green. Any other status value gives red.
            if (list.get(position).getStatus().equals("1")) {
                holder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_green));
            }else {
                holder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_red));
            }
            return convertView;
        } else {
            return convertView;
        }
    }

    class ViewHolder {
        /**答题结果号码*/
        private TextView tv_answernumber;

    }
}
