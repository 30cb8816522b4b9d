/*
 * Shows teachers as avatar-and-name cells for the horizontal strip in course rows. Each bind sets
 * the name and asks the xUtils image loader to fetch teacher_pic into the avatar using options
 * shared across the adapter. When a load succeeds with a bitmap, the callback rewraps that bitmap
 * in a CirleDrawable and puts it in place of the loaded image.
 */
package com.dalberex.accountant.livecourse.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.adapter.AbsAdapter;
import com.dalberex.accountant.base.adapter.BaseViewHolder;
import com.dalberex.accountant.livecourse.api.SimpleCallback;
import com.dalberex.accountant.livecourse.data.Teacher;
import com.dalberex.accountant.livecourse.view.CirleDrawable;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HlvAdapter extends AbsAdapter<Teacher> {

    private ImageOptions options;

    public HlvAdapter(Context context) {
        super(context);

        // One options object is built per adapter and shared by every bind: images fade in, and a
        // failed load shows personal_header_icon.
        options = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.personal_header_icon)
                .build();
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_hlv_teacher, null));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindData(getItem(position));
    }

    class ViewHolder extends BaseViewHolder<Teacher> {

        ImageView iv_teacher;
        TextView tv_teacher;

        public ViewHolder(View view) {
            super(view);

            if (view == null) {
                return;
            }

            iv_teacher = (ImageView) view.findViewById(R.id.iv_teacher);
            tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);
        }

        @Override
        public void onBindData(Teacher teacher) {

            // A null teacher skips both the name and the image load.
            if (teacher == null) {
                return;
            }

            tv_teacher.setText(teacher.teacher_name);

            // The load runs asynchronously, and the callback below fires later and writes to this
            // holder's iv_teacher.
            x.image().bind(iv_teacher, teacher.teacher_pic, options,new SimpleCallback<Drawable>(){

                @Override
                public void onSuccess(Drawable drawable) {
                    // The base callback runs first, before the loaded image is replaced.
                    super.onSuccess(drawable);

                    // Only bitmap results reach this branch; any other drawable stays as the
                    // loader set it.
                    if(drawable != null && (drawable instanceof BitmapDrawable)){
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        CirleDrawable cirleDrawable = new CirleDrawable(bitmapDrawable.getBitmap());
                        // Bitmap filtering smooths the bitmap when it is scaled to the avatar's
                        // size.
                        cirleDrawable.setFilterBitmap(true);
                        iv_teacher.setImageDrawable(cirleDrawable);
                    }
                }
            });
        }
    }
}
