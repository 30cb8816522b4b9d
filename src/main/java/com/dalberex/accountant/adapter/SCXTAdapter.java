/*
 * Binds the Node rows of a tree list to item_myexercise_scxt layouts and opens
 * MyExerciseAnalysisActivity for a node when its look button is tapped. getConvertView, overridden
 * from TreeListViewAdapter, fills one row per Node with an icon, the node name and its total
 * followed by 道. Each bind attaches a fresh MyOnclik that holds the node's id, its name and a type
 * derived from its grade. A click turns these into intent extras.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.MyExerciseAnalysisActivity;
import com.dalberex.accountant.widget.treelistview.Node;
import com.dalberex.accountant.widget.treelistview.TreeListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类描述：收藏习题的适配器
 */

public class SCXTAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Kept here so the click listener can log analytics events and start activities with it.
     */
    private Context context;

    public SCXTAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws
            IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Rows are inflated once and their four views are cached in a ViewHolder tag. Recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_myexercise_scxt, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When getIcon returns -1, the image is picked from the grade instead: "1", "2" and "3"
        // map to ic_tree1, ic_tree2 and ic_tree3. Other grades set no image here.
        if (node.getIcon() == -1) {
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            if (node.getGrade().equals("1")) {
                viewHolder.iv_status.setImageResource(R.drawable.ic_tree1);
            } else if (node.getGrade().equals("2")) {
                viewHolder.iv_status.setImageResource(R.drawable.ic_tree2);
            } else if (node.getGrade().equals("3")) {
                viewHolder.iv_status.setImageResource(R.drawable.ic_tree3);
            }

        } else {
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            // Any other icon value is used directly as a drawable resource id.
            viewHolder.iv_status.setImageResource(node.getIcon());
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // node, so a recycled row always opens the node it currently shows.
        viewHolder.tv_look.setOnClickListener(new MyOnclik(node.getId()+"",node.getName(),node.getGrade()));
        viewHolder.tv_title.setText(node.getName());
        // For example, a node with a total of 12 shows "12道".
        viewHolder.tv_number.setText(node.getTotal()+"道");
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_status;
        TextView tv_title;
        TextView tv_number;
        TextView tv_look;
    }

    /**
     * Captures a node's id, name and grade-derived type when the row is bound, and starts
     * MyExerciseAnalysisActivity with them when tapped.
     */
    class MyOnclik implements View.OnClickListener {
        private String subId;
        private String subName;
        private String type;
        public MyOnclik(String id,String name,String grade) {
            subId = id;
            subName = name;
            // Grades "1", "2" and "3" become types "2", "3" and "4". Any other grade leaves type
            // null, and that null is then sent as the SUBTYPE extra.
            if (grade.equals("1")) {
                type = "2";
            }else if(grade.equals("2")){
                type = "3";
            }else if(grade.equals("3")){
                type = "4";
            }
        }

        @Override
        public void onClick(View v) {
            // Logs the analytics event before starting the screen. PAGE is fixed to "SCXT", while
            // SUBID, SUBNAME and SUBTYPE carry the captured node values.
            MobclickAgent.onEvent(context, "FavoriteSee");
            Intent intent = new Intent(context,MyExerciseAnalysisActivity.class);
            intent.putExtra("PAGE","SCXT");
            intent.putExtra("SUBID",subId);
            intent.putExtra("SUBNAME",subName);
            intent.putExtra("SUBTYPE",type);
            context.startActivity(intent);

        }
    }

}
