/*
 * Binds course categories into RecyclerView rows that show each category's name and a "new" badge,
 * and passes the tapped row's category to a listener. The data and the listener are set through
 * setters that return the adapter, and a null list counts as zero rows.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.livecourse.api.CourseType;

import java.util.List;

public class CourseTypeAdapter extends RecyclerView.Adapter<CourseTypeAdapter.CoureseTypeHolder> {
    private Context mContext;
    private List<CourseType> mCourseTypes;
    /**
     * Must be set before rows can be tapped, because the click handler calls it directly.
     */
    private OnCourseTypeListener mOnCourseTypeListener;

    public List<CourseType> getCourseTypes() {
        return mCourseTypes;
    }

    public CourseTypeAdapter setCourseTypes(List<CourseType> courseTypes) {
        mCourseTypes = courseTypes;
        return this;
    }

    @Override
    public CoureseTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent when a holder is inflated; null until then.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_course_type, parent, false);
        return new CoureseTypeHolder(v);
    }

    @Override
    public void onBindViewHolder(CoureseTypeHolder holder, int position) {
        final CourseType courseType = mCourseTypes.get(position);

        holder.tv_category.setText(courseType.getCt_name());
        // Made on each bind and captures this position's category, so recycled holders report the
        // right one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCourseTypeListener.onCourseTypeClick(courseType);
            }
        });

        // Both branches set visibility, so a recycled holder never keeps the badge from an earlier
        // row.
        if (courseType.isNewX()) holder.tv_new.setVisibility(View.VISIBLE);
        else holder.tv_new.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mCourseTypes == null ? 0 : mCourseTypes.size();
    }

    public OnCourseTypeListener getOnCourseTypeListener() {
        return mOnCourseTypeListener;
    }

    public CourseTypeAdapter setOnCourseTypeListener(OnCourseTypeListener onCourseTypeListener) {
        mOnCourseTypeListener = onCourseTypeListener;
        return this;
    }

    public interface OnCourseTypeListener {
        void onCourseTypeClick(CourseType type);
    }

    /**
     * Finds the name and badge views once, so binding only sets values.
     */
    public class CoureseTypeHolder extends RecyclerView.ViewHolder {
        private TextView tv_category;
        private TextView tv_new;

        public CoureseTypeHolder(View itemView) {
            super(itemView);

            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            tv_new = (TextView) itemView.findViewById(R.id.tv_new);
        }
    }
}
