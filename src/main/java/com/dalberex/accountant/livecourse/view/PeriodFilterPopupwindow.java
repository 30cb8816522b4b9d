/*
 * A popup that shows course tags as a grid of checkboxes and reports the multi-select result to a
 * listener. refreshData asks CourseApi for a course's tags. A successful, non-empty reply fills a
 * PWAdapter with the tags of the first entry, and the progress bar is hidden when the request
 * ends. Each checkbox change goes through the base insert under the PW_TAG ordinal key, so
 * selections live in the base map, and a new adapter after a refresh shows them again.
 */
package com.dalberex.accountant.livecourse.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalberex.accountant.R;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.data.CourseTagResult;
import com.dalberex.accountant.util.KJBUtils;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;

public class PeriodFilterPopupwindow extends BaseFilterPopupWindow<String> {

    /**
     * Passed to the API as the request tag.
     */
    final String TAG = this.getClass().getSimpleName();

    private OnTagChangeListener listener;

    private CourseApi mApi = new CourseApi();

    private GridView gridView;
    private RelativeLayout filterLayout;
    private ProgressBar progressBar;
    private String cid;

    /**
     * Multi-select: insert adds a checked tag and removes an unchecked one instead of replacing
     * the list.
     */
    @Override
    protected int getItemType() {
        return CHECKBOX_TYPE;
    }

    @Override
    protected int getPopWindowHeight() {
        // Read from the base constructor, so the popup is sized to fill its parent's height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public PeriodFilterPopupwindow(Context context) {
        super(context);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateView() {
        // Runs from the base constructor before this class's field initialisers, which is why it
        // only assigns view fields that have no initialiser.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_period_filterview, null);
        filterLayout = view.findViewById(R.id.filterLayout);
        progressBar = view.findViewById(R.id.progressBar);
        gridView = view.findViewById(R.id.gridView);

        // A tap on the outer layout closes the popup; rapid repeat taps are ignored.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(KJBUtils.isFastDoubleClick()){
                    return;
                }
                dismiss();
            }
        });

        return view;
    }

    /**
     * Does nothing when the tag group or its tag array is null, leaving the grid and progress bar
     * as they were. Arrays.asList wraps the array in a fixed-size list backed by it.
     */
    private void fillView(CourseTagResult.Tag dto){
        if(dto!=null && dto.getTags()!=null){
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            PWAdapter adapter = new PWAdapter(getContext(), Arrays.asList(dto.getTags()));
            gridView.setAdapter(adapter);
        }


    }

    /**
     * 刷新标签数据
     */
    public void refreshData(String cid){
        // A null or empty id returns without a request, so the progress bar keeps its current
        // state.
        if(TextUtils.isEmpty(cid)){
            return;
        }
        mApi.getPeriodTagList(getContext(), TAG, cid, new Callback.CommonCallback<CourseTagResult>() {
            @Override
            public void onSuccess(CourseTagResult result) {
                // Only the first tag group in the reply is shown; others are ignored.
                if(result!=null && result.success && result.data!=null && !result.data.isEmpty()){
                    fillView(result.data.get(0));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the spinner never stays up; after an
                // error the grid is left unchanged.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void clickEvent() {

    }

    public interface OnTagChangeListener {
        /**
         * firstTag is the earliest still-selected tag and becomes null once all are unchecked;
         * selectedTags is then an empty list.
         */
        void onTagChanged(String firstTag, List<String> selectedTags);
    }

    /**
     * Binds each tag string to a recycled checkbox cell and writes check changes back through
     * insert.
     */
    class PWAdapter extends BaseAdapter{
        Context context;
        List<String> datas;
        public PWAdapter(Context context, List<String> datas){
            this.context = context;
            this.datas = datas;
        }
        @Override
        public int getCount() {
            return datas!=null?datas.size():0;
        }

        @Override
        public Object getItem(int position) {
            return datas!=null ? datas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Inflated against the grid as parent but not attached, so the grid's layout
                // params apply.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindow, parent, false);
            }
            final CheckBox cb = convertView.findViewById(R.id.checkbox);
            // 8dp of vertical padding, converted to pixels for the current density.
            cb.setPadding(0, KJBUtils.dip2px(mContext,8), 0, KJBUtils.dip2px(mContext,8));
            final String tag = datas.get(position);
            cb.setText(tag);
            // A recycled view shows this tag's stored state, without reporting it to the old
            // tag's listener.
            cb.setOnCheckedChangeListener(null);
            List<String> selected = getDataByKey(FilterType.PW_TAG.ordinal());
            cb.setChecked(selected != null && selected.contains(tag));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    // The listener gets the stored list itself. Example: check "A" then "B" gives
                    // firstTag "A" and [A, B]; unchecking "A" then gives firstTag "B" and [B].
                    insert(FilterType.PW_TAG.ordinal(), tag, isChecked);
                    if (listener != null) {
                        listener.onTagChanged(getFirstDataByKey(FilterType.PW_TAG.ordinal()), getDataByKey(FilterType.PW_TAG.ordinal()));
                    }
                }
            });
            return convertView;
        }
    }
}
