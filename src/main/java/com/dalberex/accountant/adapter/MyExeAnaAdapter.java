/*
 * Feeds a list of AnalysisBean items to an AdapterView and shows each item's number in one
 * inflated item_answersheet row. Callers replace the data with refreshItem or extend it with
 * addItem, and both redraw through notifyDataSetChanged. getList hands out the live backing list,
 * so edits made through it appear only after the next redraw.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.bean.AnalysisBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：答案页面适配器
 */

public class MyExeAnaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created empty in the constructor and never reassigned. Callers only clear it or append to
     * it.
     */
    private List<AnalysisBean> list;

    public MyExeAnaAdapter(Context context){
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Replaces the whole contents, so an empty result leaves no rows and getCount returns 0.
     */
    public void refreshItem(List<AnalysisBean> result){
        list.clear();
        list.addAll(result);
        notifyDataSetChanged();
    }

    public void addItem(List<AnalysisBean> result){
        list.addAll(result);
        notifyDataSetChanged();
    }

    public List<AnalysisBean> getList(){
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
            // A row is inflated only when none is recycled, and its text view is cached in a
            // ViewHolder tag. Reused rows take the holder back instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answersheet, null);
                holder.tv_answernumber = (TextView)convertView.findViewById(R.id.tv_answernumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_answernumber.setText(list.get(position).getNumber());

            return convertView;
        } else {
            return convertView;
        }
    }

    class ViewHolder {
        /** 答题结果号码*/
        private TextView tv_answernumber;

    }
}
