/*
 * Feeds analysis results to an AdapterView as numbered answer-sheet cells, each coloured by the
 * result's wrong_style value. The adapter owns one list created in the constructor. refreshItem
 * and addItem copy the caller's elements into that list and notify the view. getView then reads
 * the list by position to fill a new or recycled cell.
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

public class AnswerAnasysisAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once in the constructor and never replaced, so getList callers share this instance
     * with the view; changes made through it only show after notifyDataSetChanged.
     */
    private List<AnalysisBean> list;


    public AnswerAnasysisAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Clears and then copies, so the caller's list is not kept and can be reused after the call.
     */
    public void refreshItem(List<AnalysisBean> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the current items without removing duplicates, so adding the same page twice
     * shows it twice.
     */
    public void addItem(List<AnalysisBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<AnalysisBean> getList() {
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

    /**
     * The id is simply the position, so it follows an item only while the list order stays
     * unchanged.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        if (list != null && list.size() > 0) {

            // A new cell inflates item_answersheet and keeps its holder in the tag; a recycled
            // cell reuses that holder and skips the findViewById lookup.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_answersheet, null);
                viewHolder.tv_answernumber = convertView.findViewById(R.id.tv_answernumber);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_answernumber.setText(list.get(i).getNumber());
            // A wrong_style of "1" gives a green cell and any other value a red one, with white
            // text in both cases; getWrong_style must not return null.
            if (list.get(i).getWrong_style().equals("1")) {
                viewHolder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_green));
                viewHolder.tv_answernumber.setTextColor(context.getResources().getColor(R.color.ccc_white));
            } else {
                viewHolder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_red));
                viewHolder.tv_answernumber.setTextColor(context.getResources().getColor(R.color.ccc_white));
            }

        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_answernumber;


    }


}
