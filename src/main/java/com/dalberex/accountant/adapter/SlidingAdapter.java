/*
 * Shows SlidingBean names in item_sliding_subject rows and marks one row as selected. The selected
 * row gets green text and a visible right-hand image, and every other row gets white text with
 * that image hidden. The selected index lives in tab, which setTab sets and getView compares with
 * each row's position. refreshItem and addItem change the data. All three methods call
 * notifyDataSetChanged, so every visible row is bound again with the new state.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.bean.SlidingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：左侧滑动栏适配器
 */

public class SlidingAdapter extends BaseAdapter{

    private Context context;
    private List<SlidingBean> list;
    /**
     * Index of the highlighted row. It starts at 0, so the first item is marked before setTab is
     * ever called. A value outside 0 to count-1 highlights no row.
     */
    private int tab = 0;

    public SlidingAdapter(Context context){
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Leaves tab unchanged, so after a refresh the same index stays highlighted even if it now
     * holds a different item.
     */
    public void refreshItem(List<SlidingBean> result){
        list.clear();
        list.addAll(result);
        notifyDataSetChanged();
    }

    public void addItem(List<SlidingBean> result){
        list.addAll(result);
        notifyDataSetChanged();
    }

    public List<SlidingBean> getList(){
        return list;
    }

    /**
     * Redraws at once, so the highlight moves as soon as the index changes.
     */
    public void setTab(int tab){
        this.tab = tab;
        notifyDataSetChanged();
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sliding_subject, null);
                holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_subject.setText(list.get(position).getName());

            // Both branches set the colour and the visibility, because a recycled row may still
            // show the highlight from the row it displayed before. For example, with tab 2, row 2
            // is green with its image visible, while rows 0, 1 and 3 are white with the image
            // gone.
            if (tab == position) {
                holder.tv_subject.setTextColor(context.getResources().getColor(R.color.ccc_green));
                holder.iv_right.setVisibility(View.VISIBLE);
            }else {
                holder.tv_subject.setTextColor(context.getResources().getColor(R.color.ccc_white));
                holder.iv_right.setVisibility(View.GONE);
            }

            return convertView;
        } else {
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_subject;
        private ImageView iv_right;
    }
}
