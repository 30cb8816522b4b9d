/*
 * Binds the Node rows of a tree list to item_myexercise_cwxt layouts and gives each row two
 * buttons: "look" opens MyExerciseAnalysisCWXTActivity and "exercise" opens CountinueCWXTActivity.
 * getConvertView, overridden from TreeListViewAdapter, shows an icon taken from the node's icon or
 * its grade, the node name and its total followed by 道. Both buttons get a MyOnClick built from
 * the same node data, differing only in the action string. onClick uses that string to choose the
 * activity, the analytics event and the extras.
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
import com.dalberex.accountant.activity.CountinueCWXTActivity;
import com.dalberex.accountant.activity.MyExerciseAnalysisCWXTActivity;
import com.dalberex.accountant.widget.treelistview.Node;
import com.dalberex.accountant.widget.treelistview.TreeListViewAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类描述：错误习题的适配器
 */

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {


    /**
     * Kept here so MyOnClick can log analytics events and start activities with it.
     */
    private Context context;

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int
            defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
    }

    @Override
    public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Rows are inflated once and their five views are cached in a ViewHolder tag. Recycled
        // rows reuse the holder without any findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_myexercise_cwxt, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_exercise = (TextView) convertView.findViewById(R.id.tv_exercise);
            viewHolder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 makes the grade choose the image: "1", "2" and "3" give ic_tree1, ic_tree2
        // and ic_tree3. Other grades set no image here.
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
            // Otherwise the node's icon value is used directly as a drawable resource id.
            viewHolder.iv_status.setImageResource(node.getIcon());
        }
        viewHolder.tv_title.setText(node.getName());
        // For example, a total of 7 is shown as "7道".
        viewHolder.tv_number.setText(node.getTotal()+"道");
        // Both listeners are replaced on each bind, so a recycled row acts on the node it now
        // shows rather than the one it showed before.
        viewHolder.tv_exercise.setOnClickListener(new MyOnClick("exercise",node.getId()+"",node.getName(),node
                .getGrade()));
        viewHolder.tv_look.setOnClickListener(new MyOnClick("look",node.getId()+"",node.getName(),node.getGrade()));
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_status;
        TextView tv_title;
        TextView tv_number;
        TextView tv_exercise;
        TextView tv_look;
    }

    /**
     * Holds an action string ("look" or "exercise" from getConvertView), the node's id and name,
     * and a sub type derived from its grade.
     */
    class MyOnClick implements View.OnClickListener {
        String type;
        String id;
        String name;
        String subType;

        public MyOnClick(String type, String id, String name, String grade) {
            this.type = type;
            this.id = id;
            this.name = name;
            // Grades "1", "2" and "3" give sub types "2", "3" and "4". Any other grade leaves
            // subType null.
            if (grade.equals("1")) {
                subType = "2";
            }else if(grade.equals("2")){
                subType = "3";
            }else if(grade.equals("3")){
                subType = "4";
            }
        }

        @Override
        public void onClick(View v) {
            // An action that is neither "look" nor "exercise" does nothing on click.
            if (type.equals("look")) {
                // "look" logs ErrorSee and opens the analysis screen with PAGE "CWXT" and the
                // node's id, name and sub type. The LogUtils line writes the same values to the
                // error log.
                MobclickAgent.onEvent(context,"ErrorSee");
                Intent intent = new Intent(context, MyExerciseAnalysisCWXTActivity.class);
                intent.putExtra("SUBID",id);
                intent.putExtra("SUBNAME",name);
                intent.putExtra("PAGE","CWXT");
                intent.putExtra("SUBTYPE",subType);
                LogUtils.e("type======S===="+type+"id"+id+"name"+name+"subType"+subType);
                context.startActivity(intent);
            }else if (type.equals("exercise")){
                // "exercise" logs ErrorDo and opens CountinueCWXTActivity with the same four
                // extras. The two screens receive identical input and differ only in which
                // activity handles it.
                MobclickAgent.onEvent(context,"ErrorDo");
                Intent intent = new Intent(context, CountinueCWXTActivity.class);
                intent.putExtra("PAGE","CWXT");
                intent.putExtra("SUBTYPE",subType);
                intent.putExtra("SUBID",id);
                intent.putExtra("SUBNAME",name);
                context.startActivity(intent);
            }
        }
    }


}
