/*
 * Binds PeriodItem rows for a lesson list in one of two modes chosen by cacheType: the cache pages
 * (finished or downloading) and the other course lists. Each row is either a section title or a
 * lesson. Lesson rows show the time, the teacher and download controls driven by downloadStatus;
 * tapping download sets the status to 2, and a progress of 100 sets it to 1. On the downloading
 * page each view holder registers with the shared ObservableHelper, and onChanged feeds progress
 * only to the holder whose progress bar is tagged with the matching item. Deleting a row or
 * finishing a download removes the item from the adapter's data and redraws the list.
 */
package com.dalberex.accountant.livecourse.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.adapter.AbsAdapter;
import com.dalberex.accountant.base.adapter.BaseViewHolder;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.base.util.OperationObserver;
import com.dalberex.accountant.livecourse.ac.CacheCourseFragment;
import com.dalberex.accountant.livecourse.ac.CourseCacheActivity;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.ac.PlayerBridge;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.presenter.PeriodListPresenter;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.util.DialogUtil;
import com.dalberex.accountant.util.KJBUtils;
import com.umeng.analytics.MobclickAgent;

public class PeriodListAdapter extends AbsAdapter<PeriodItem> {

    /**
     * Optional. The two-argument constructor leaves it null, and then a tap on the title row's
     * arrow only logs the analytics event.
     */
    private PeriodListPresenter presenter;

    /**
     * Compared against CacheCourseFragment.PAGE_FINISH and PAGE_DOWNLOADING; any other value
     * selects the non-cache branch in onBindData.
     */
    private int cacheType;

    public PeriodListAdapter(Context context, int cacheType) {
        super(context);
        this.cacheType = cacheType;
    }

    public PeriodListAdapter(Context context, int cacheType, PeriodListPresenter presenter) {
        super(context);
        this.cacheType = cacheType;
        this.presenter = presenter;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_period, null));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.onBindData(getItem(position));
    }

    /**
     * Holds the row's views and, on the downloading page, receives download progress as an
     * OperationObserver.
     */
    public class ViewHolder extends BaseViewHolder<PeriodItem> implements OperationObserver {
        LinearLayout itemTitleLayout;
        TextView tv_live_title;
        TextView tv_all_arrow;
        RelativeLayout itemLayout;
        TextView tv_lesson_name;
        TextView tv_time;
        TextView tv_teacher;
        TextView tv_size;
        ImageView iv_delete;
        ImageView iv_downloaded;
        ImageView iv_download;
        ImageView iv_downloading;
        ProgressBar progressBar;

        public ViewHolder(View rootView) {
            super(rootView);

            // With a null root no view is looked up and the holder is not registered as an
            // observer.
            if (rootView == null) {
                return;
            }

            itemTitleLayout = rootView.findViewById(R.id.itemTitleLayout);
            tv_live_title = rootView.findViewById(R.id.tv_live_title);
            tv_all_arrow = rootView.findViewById(R.id.tv_all_arrow);

            itemLayout = rootView.findViewById(R.id.itemLayout);
            tv_lesson_name = rootView.findViewById(R.id.tv_lesson_name);
            tv_time = rootView.findViewById(R.id.tv_time);
            tv_teacher = rootView.findViewById(R.id.tv_teacher);
            tv_size = rootView.findViewById(R.id.tv_size);
            iv_delete = rootView.findViewById(R.id.iv_delete);
            iv_downloaded = rootView.findViewById(R.id.iv_downloaded);
            iv_download = rootView.findViewById(R.id.iv_download);
            progressBar = rootView.findViewById(R.id.progressBar);
            iv_downloading = rootView.findViewById(R.id.iv_downloading);

            // Only downloading-page holders listen for progress. Registration happens once per
            // holder, so a recycled holder keeps receiving events and relies on the progress bar
            // tag to pick its current item.
            if (cacheType == CacheCourseFragment.PAGE_DOWNLOADING) {
                ObservableHelper.getDefaultInstance().registerObserver(this);
            }
        }

        @Override
        public void onBindData(final PeriodItem item) {

            if (item == null) {
                return;
            }

            // The title and lesson layouts are mutually exclusive, so one inflated row serves both
            // kinds of item.
            itemTitleLayout.setVisibility(item.isTitle ? View.VISIBLE : View.GONE);
            itemLayout.setVisibility(item.isTitle ? View.GONE : View.VISIBLE);
            // A recycled row drops the previous item's click listener and progress tag.
            mItemView.setOnClickListener(null);
            progressBar.setTag(null);

            if (item.isTitle) {
                tv_live_title.setText(item.c_name);
                // The arrow shows only on a title in the my-period list whose isAllLive is set;
                // its click goes to the presenter when one was given.
                tv_all_arrow.setVisibility(item.inType == PeriodActivity.TYPE_MYPERIOD && item.isAllLive ? View.VISIBLE : View.GONE);

                tv_all_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that KJBUtils reports as a fast double click are ignored, here and
                        // in the other click handlers.
                        if (KJBUtils.isFastDoubleClick()) {
                            return;
                        }

                        MobclickAgent.onEvent(mContext, "tv_all_arrow");

                        if(presenter != null){
                            presenter.openAllLive();
                        }
                    }
                });

                // Title rows stop here, so none of the lesson-row views below are touched for
                // them.
                return;
            }

            tv_lesson_name.setText(item.getTitle());

            // The start carries the full date and time and the end only hours and minutes, giving
            // "start-end". If either formats to an empty string, only the start is shown, and that
            // may itself be empty.
            String startTime = KJBUtils.getFormatTime(item.startdate, KJBUtils.SDF_YYYY_MM_DD_HH_MM_SS);
            String endTime = KJBUtils.getFormatTime(item.invaliddate, KJBUtils.SDF_HH_MM);
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                tv_time.setText(String.format("%1$s-%2$s", startTime, endTime));
            } else {
                tv_time.setText(startTime);
            }

            tv_teacher.setText(item.getTeacher());

            // Hidden by default. On the downloading page onChanged makes it visible when the first
            // matching progress event arrives.
            progressBar.setVisibility(View.GONE);

            if (cacheType == CacheCourseFragment.PAGE_FINISH || cacheType == CacheCourseFragment.PAGE_DOWNLOADING) {//缓存列表
                // On cache pages, a finished item (status 1) plays on tap, an in-progress item
                // (status 2) is tagged for progress updates, and every row gets a delete button.
                if (item.downloadStatus == 1) {
                    iv_downloaded.setVisibility(View.GONE);
                    iv_download.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    mItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KJBUtils.IntentRoute.startVideoPlayerActivity(mContext, item);
                        }
                    });

                } else if (item.downloadStatus == 2) {
                    iv_downloaded.setVisibility(View.GONE);
                    iv_download.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.VISIBLE);
                    // onChanged matches events against this tag, so only rows in status 2 receive
                    // progress.
                    progressBar.setTag(item);
                }

                iv_delete.setVisibility(View.VISIBLE);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (KJBUtils.isFastDoubleClick()) {
                            return;
                        }

                        MobclickAgent.onEvent(mContext, "settingLessonDownloadDelete");

                        // Status 1 asks the user to confirm deleting a finished download; any
                        // other status uses the cancel-and-delete wording.
                        String msg = item.downloadStatus == 1 ? mContext.getResources().getString(R.string.delete_confirm) : mContext.getResources().getString(R.string.cancel_delete_confirm);

                        DialogUtil.showDeleteDialog(mContext, null, msg, new DialogUtil.CommonDialogCallback() {
                            @Override
                            public void onPositive(Object object) {
                                // The second argument is true only for a finished download.
                                // Clearing the tag stops this holder from taking progress for the
                                // removed item.
                                DownloadHelper.getDownloadHelper(mContext).delete(item.getVodId(), item.downloadStatus == 1);
                                progressBar.setTag(null);
                                // The contains check skips the remove when the item has already
                                // left the list, for example after onChanged removed it on
                                // completion.
                                if (getDatas().contains(item)) {
                                    getDatas().remove(item);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            } else {//其他列表
                // In non-cache lists, only my-period lessons get playback and download controls;
                // plain period lessons hide all of them.
                if (item.inType == PeriodActivity.TYPE_MYPERIOD && !item.isTitle) {

                    mItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KJBUtils.IntentRoute.startVideoPlayerActivity(mContext, item);
                        }
                    });

                    // Items whose video_type equals PlayerBridge.LIVE_TYPE get no download
                    // controls, only tap-to-play.
                    if (PlayerBridge.LIVE_TYPE.equals(item.video_type)) {
                        iv_delete.setVisibility(View.GONE);
                        iv_downloaded.setVisibility(View.GONE);
                        iv_download.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        iv_downloading.setVisibility(View.GONE);
                    } else {
                        // Status 0 offers the download button, status 1 shows the downloaded mark
                        // and status 2 shows the downloading mark.
                        if (item.downloadStatus == 0) {
                            iv_downloaded.setVisibility(View.GONE);
                            iv_download.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            iv_downloading.setVisibility(View.GONE);
                            iv_download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (KJBUtils.isFastDoubleClick()) {
                                        return;
                                    }

                                    MobclickAgent.onEvent(mContext, "liveMyLessonDownload");

                                    // The status is set to 2 and the list redrawn before the
                                    // download starts. This row then switches to the downloading
                                    // mark at once, and a second tap finds no button.
                                    item.downloadStatus = 2;

                                    notifyDataSetChanged();

                                    DownloadHelper.getDownloadHelper(mContext).download(item, item.getVodId());
                                }
                            });
                        } else if (item.downloadStatus == 1) {
                            iv_downloaded.setVisibility(View.VISIBLE);
                            iv_download.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            iv_downloading.setVisibility(View.GONE);
                        } else if (item.downloadStatus == 2) {
                            iv_downloaded.setVisibility(View.GONE);
                            iv_download.setVisibility(View.GONE);
                            iv_delete.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            iv_downloading.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (item.inType == PeriodActivity.TYPE_PERIOD) {
                    iv_delete.setVisibility(View.GONE);
                    iv_downloaded.setVisibility(View.GONE);
                    iv_download.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    iv_downloading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onChanged(Object... args) {
            // Only two-argument events are handled; the first argument is cast to the vod id
            // String and the second to an Integer progress.
            if (args == null || args.length != 2) {
                return;
            }

            String vodId = (String) args[0];
            int progress = (Integer) args[1];

            // The tag links this holder to its current item; a null tag or a different vod id
            // means the event belongs to another row.
            PeriodItem item = (PeriodItem) progressBar.getTag();
            if (item == null || !vodId.equals(item.getVodId())) {
                return;
            }

            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(progress);

            // At 100 the item is marked finished (status 1) and removed from this adapter. The bar
            // is reset for whatever item the holder shows next, and a CourseCacheActivity host is
            // handed the item through notifyDownloadFinish.
            if (progress == 100) {
                item.downloadStatus = 1;
                if (getDatas().contains(item)) {
                    getDatas().remove(item);
                }

                progressBar.setProgress(0);
                notifyDataSetChanged();

                if (mContext instanceof CourseCacheActivity) {
                    ((CourseCacheActivity) mContext).notifyDownloadFinish(item);
                }
            }
        }
    }
}
