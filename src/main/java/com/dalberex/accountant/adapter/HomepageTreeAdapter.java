/*
 * Renders the home page chapter tree. Each visible node gets a grade icon, its name, a progress
 * bar of done over total questions and a star rating from its share of wrong answers. Expanding
 * and the node list come from TreeListViewAdapter2; this class supplies getConvertView for one
 * row. It also keeps the same data list as HomepageBean so that counts can be looked up by node
 * id. Each row's start button checks the stored login flag and then launches StartExerciseActivity
 * with the node's name, its id and a type derived from its grade.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.StartExerciseActivity;
import com.dalberex.accountant.bean.HomepageBean;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.widget.treelistview.Node;
import com.dalberex.accountant.widget.treelistview.TreeListViewAdapter2;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomepageTreeAdapter<T> extends TreeListViewAdapter2<T> {
    private List<HomepageBean> datas;
    private Context context;


    public HomepageTreeAdapter(ListView mTree, Context context,
                               List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
        // Assumes T is HomepageBean; the list is kept so rows can find their counts by id.
        this.datas = (List<HomepageBean>) datas;
    }

    @Override
    public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_homepage_lv, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
            viewHolder.iv_start = convertView.findViewById(R.id.iv_start);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.rb = convertView.findViewById(R.id.rb);
            viewHolder.pb = convertView.findViewById(R.id.pb);
            viewHolder.tv_now = convertView.findViewById(R.id.tv_now);
            viewHolder.tv_all = convertView.findViewById(R.id.tv_all);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // An icon of -1 means the grade picks the image, with grades "1" to "3" each mapped to a
        // tree drawable; any other grade sets no image here. Otherwise the node's own icon
        // resource is shown.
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
            viewHolder.iv_status.setImageResource(node.getIcon());
        }
        viewHolder.tv_title.setText(node.getName());
        // A new listener is made on each bind, so a recycled row's button always starts the node
        // it currently shows.
        viewHolder.iv_start.setOnClickListener(new MyOnClick(node.getName().toString(), node.getId() + "", node.getGrade()));

        // Defaults used only until a matching bean is found.
        String done_num = "0";
        String total_num = "0";
        String wrong_num = "0";

        // Scans every bean for one whose id equals the node id; counts and bars are set only on a
        // match, and a later match overwrites an earlier one. The counts are decimal strings, and
        // parseInt throws on anything else.
        for (int i = 0; i < datas.size(); i++) {
            if (node.getId() == datas.get(i).get_id()) {
                done_num = datas.get(i).getDone_num();
                total_num = datas.get(i).getTotal_num();
                wrong_num = datas.get(i).getWrong_num();
                viewHolder.tv_now.setText(done_num);
                viewHolder.tv_all.setText(total_num);
                // Progress is done over total as a percent capped at 100: done "30" and total "40"
                // give 0.75 and 75, while done "50" and total "40" are capped to 100. A total of 0
                // skips the division and shows 0.
                if (Integer.parseInt(total_num) != 0) {
                    double doneRatio = (double) Integer.parseInt(done_num) / (double) Integer.parseInt(total_num);
                    if (doneRatio > 1) {
                        doneRatio = 1;
                    }
                    viewHolder.pb.setProgress((int) (doneRatio * 100));
                } else {
                    viewHolder.pb.setProgress(0);
                }
                // The rating is five stars times the share answered right: wrong "3" and done "12"
                // give 0.25 wrong and 3.75 stars. A wrong count above done is capped, so the
                // rating never drops below 0, and nothing done gives 0.
                if (Integer.parseInt(done_num) != 0) {
                    double wrongRatio = (double) Integer.parseInt(wrong_num) / (double) Integer.parseInt(done_num);

                    LogUtils.e("setRating=" + Integer.parseInt(wrong_num) + "=" + Integer.parseInt(done_num) + "=" + wrongRatio);
                    if (wrongRatio > 1) {
                        wrongRatio = 1;
                    }
                    viewHolder.rb.setRating((float) ((1 - wrongRatio) * 5));
                } else {
                    viewHolder.rb.setRating(0);
                }
            }
        }


        return convertView;
    }

    private final class ViewHolder {

        ImageView iv_status;
        TextView tv_title;
        ImageView iv_start;
        RatingBar rb;
        ProgressBar pb;
        TextView tv_now;
        TextView tv_all;

    }

    /**
     * Holds what a row's start button sends; the type is fixed from the grade when the row is
     * bound.
     */
    class MyOnClick implements View.OnClickListener {
        private String name;
        private String id;
        private String type;

        public MyOnClick(String name, String id, String grade) {
            this.name = name;
            this.id = id;
            // Grades "1", "2" and "3" become types "2", "3" and "4"; any other non-null grade
            // becomes "1".
            if (grade.equals("1")) {
                this.type = "2";
            } else if (grade.equals("2")) {
                this.type = "3";
            } else if (grade.equals("3")) {
                this.type = "4";
            } else {
                this.type = "1";
            }
        }

        @Override
        public void onClick(View v) {

            // The login flag is read on each click, so logging in later takes effect without
            // rebinding; without login only the login toast appears.
            boolean login = SharedPreferencesUtils.getInstance(context).isLogin();
            LogUtils.e("isLogin" + login);
            if (login) {
                // The analytics event is recorded before the exercise starts, and only for
                // logged-in users.
                MobclickAgent.onEvent(context, "homeChapterExam");
                Intent intent = new Intent(context, StartExerciseActivity.class);
                intent.putExtra("SubjectName", name);
                intent.putExtra("SubjectId", id);
                intent.putExtra("SubjectType", type);
                Log.w("练习", "SubjectName:" + name);
                Log.w("练习", "SubjectType:" + type);
                Log.w("练习", "SubjectId:" + id);
                context.startActivity(intent);
            } else {
                ToastUtil.shortNormal(context, "请点击右上角进行登录");
            }
        }
    }
}
