/*
 * Shows questions as numbered cells on an answer sheet: a cell is green when its answer field is
 * "1" and white otherwise. The data lives in one list owned by the adapter. refreshItem replaces
 * its contents, addItem appends to it, and both notify the view. getView binds the item at the
 * given position to a new or recycled cell.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.bean.QuesentBean;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and handed out by getList, so holders of that reference see every later
     * refresh.
     */
    private List<QuesentBean> list;


    public AnswerSheetAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Copies the elements rather than keeping the caller's list, so the caller can clear or reuse
     * its list afterwards.
     */
    public void refreshItem(List<QuesentBean> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addItem(List<QuesentBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<QuesentBean> getList() {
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

            // The holder is built once per inflated cell and stored in its tag, so rebinding a
            // recycled cell needs no view lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_answersheet, null);
                viewHolder.tv_answernumber = convertView.findViewById(R.id.tv_answernumber);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
          // An answer of "1" gives green with white text, anything else white with gray text. Both
          // colours are set on every bind because a recycled cell may still carry the other state.
          // getAnswer must not return null.
          if (list.get(i).getAnswer().equals("1")){
              viewHolder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_green));
              viewHolder.tv_answernumber.setTextColor(context.getResources().getColor(R.color.ccc_white));
          }
            else {
              viewHolder.tv_answernumber.setBackgroundColor(context.getResources().getColor(R.color.ccc_white));
              viewHolder.tv_answernumber.setTextColor(context.getResources().getColor(R.color.tvcolor_666));
          }

            // The number is set after the colours and shows the bean's own number, not the list
            // position.
            viewHolder.tv_answernumber.setText(list.get(i).getNumber());

        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_answernumber;


    }


}
