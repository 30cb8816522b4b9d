/*
 * Loads a course's periods in two screen modes chosen by the type argument. In the personal mode
 * the live and playback lists are fetched concurrently. signalFlag holds the merge until both
 * callbacks have finished; the merged list then gets title rows and local download state before it
 * goes to the view. The other mode shows each response directly. The last merged list is kept as
 * sourceLists for filterData, and liveLists is kept for openAllLive.
 */
package com.dalberex.accountant.livecourse.presenter;

import android.text.TextUtils;

import com.dalberex.accountant.base.presenter.CommonIView;
import com.dalberex.accountant.base.presenter.IView;
import com.dalberex.accountant.base.presenter.PresenterIml;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.data.PeriodListResult;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.util.KJBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class PeriodListPresenter extends PresenterIml<PeriodListResult> {

    /**
     * Values of the first refreshData parameter, which selects live or recorded lists; they are
     * separate from PeriodActivity's screen types passed as the third.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_RECORD = 1;

    private CommonIView commonIView;
    private CourseApi api;
    private List<PeriodItem> liveLists;
    private List<PeriodItem> playbackLists;
    private List<PeriodItem> sourceLists;
    /**
     * signalFlag[0] tracks the live request, which reports to this presenter's own callbacks.
     * signalFlag[1] tracks the playback request. The merge runs only when both are true. Each is
     * set only in its request's onFinished, so one refresh merges once, whichever order the two
     * requests' callbacks arrive in.
     */
    private boolean[] signalFlag = new boolean[]{false,false};

    /**
     * Screen type from the latest refreshData call; every callback reads it, so each response is
     * handled under the type of the latest refresh.
     */
    private int inType;

    /**
     * Sets signalFlag[1] in onFinished, which follows every outcome. Whichever of the two requests
     * finishes second is the one that performs the merge.
     */
    private Callback.CommonCallback playcackCallback = new Callback.CommonCallback<PeriodListResult>() {
        @Override
        public void onSuccess(PeriodListResult result) {
            if (result != null && result.success && result.data != null) {
                playbackLists = result.data;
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
            // Set in onFinished, which runs after success and after error alike, so a failed
            // playback request still lets the merge go ahead with whatever live data arrived.
            signalFlag[1] = true;
            commonIView.loadingComplete();
            editLiveCourseList();
        }
    };

    private Callback.CommonCallback recordCallback = new Callback.CommonCallback<PeriodListResult>() {
        @Override
        public void onSuccess(PeriodListResult result) {
            if (result != null && result.success && result.data != null) {
                // Personal-mode recorded lists go through syncData for download state; in the
                // other mode the items get inType and are shown unchanged.
                if(inType == PeriodActivity.TYPE_MYPERIOD){
                    syncData(result.data);
                }else if(inType == PeriodActivity.TYPE_PERIOD){
                    addInType(result.data);
                    commonIView.updateAdapterData(result.data, false);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            signalFlag[1] = true;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            signalFlag[1] = true;
            commonIView.loadingComplete();
        }
    };

    /**
     * The view must implement CommonIView, or this cast throws ClassCastException.
     */
    public PeriodListPresenter(IView iView) {
        super(iView);
        commonIView = (CommonIView) iView;
        api = new CourseApi();
    }

    @Override
    public void refreshData(Object... params) {

        // Expects exactly three values: refresh mode (Integer), course id (String) and screen type
        // (Integer); any other count does nothing, and wrong types throw when cast.
        if (params == null || params.length != 3) return;
        int refreshMode = (int) params[0];
        String course_id = (String) params[1];
        int type = (int) params[2];

        inType = type;
        if(type == PeriodActivity.TYPE_MYPERIOD){
            if (refreshMode == TYPE_LIVE) {
                // Both flags are cleared before the two requests start, so a merge only happens
                // after both of this refresh's requests have finished.
                signalFlag[0] = false;
                signalFlag[1] = false;

                api.getLiveCourseList(commonIView.getContext(), getTag(), "https://api.coursehost.example/timetablelive/", course_id, this);
                // Same call with a different endpoint; its result goes to playcackCallback rather
                // than to this presenter.
                api.getLiveCourseList(commonIView.getContext(), getTag(), "https://api.coursehost.example/timetableplayback/", course_id, playcackCallback);
            } else if (refreshMode == TYPE_RECORD) {

                api.getRecordCourseList(commonIView.getContext(), getTag(), course_id, recordCallback);

            }

        }else if(type == PeriodActivity.TYPE_PERIOD){
            if (refreshMode == TYPE_LIVE) {
                // Only one request is made in this mode, so both flags are set at once and no
                // merge waits on a second response.
                signalFlag[0] = true;
                signalFlag[1] = true;

                api.getLiveCourseList2(commonIView.getContext(), getTag(), course_id, this);
            } else if (refreshMode == TYPE_RECORD) {

                api.getRecordCourseList2(commonIView.getContext(), getTag(), course_id, recordCallback);

            }
        }


    }

    @Override
    public void cancelRequest(String cancelTag) {
        api.cancelTask(getTag());
    }

    public void openAllLive(){
        KJBUtils.IntentRoute.startAllLiveActivity(commonIView.getContext(),liveLists);
    }

    public void filterData(List<String> filterTags) {
        // sourceLists is set only by syncData, so filtering does nothing until a personal-mode
        // list or a recorded list has been synced.
        if (sourceLists == null) return;
        // No tags restores the full list, title rows included.
        if (filterTags == null || filterTags.isEmpty()) {
            commonIView.updateAdapterData(sourceLists, false);
        } else {
            List<PeriodItem> tmpLists = new ArrayList<>();
            for (PeriodItem item : sourceLists) {
                // Title rows and untagged items are dropped from filtered results.
                if (item.isTitle) continue;
                if (TextUtils.isEmpty(item.ctag)) continue;
                for (String tag : filterTags) {
                    // Plain substring match: an item with ctag "tax,exam" and filter tag "exam" is
                    // kept, and break stops the item being added once per matching tag.
                    if (item.ctag.contains(tag)) {
                        tmpLists.add(item);
                        break;
                    }
                }
            }
            commonIView.updateAdapterData(tmpLists, false);
        }

    }

    private void syncData(List<PeriodItem> itemList) {
        if (itemList == null) return;
        List<PeriodItem> downloadLists = DownloadHelper.getDownloadHelper(commonIView.getContext()).getAllStateList();
        //同步数据
        if (downloadLists != null && !downloadLists.isEmpty()) {
            for (PeriodItem item : itemList) {
                // inType is set before the title check, so title rows get it too.
                item.inType = inType;
                if (item.isTitle) continue;
                for (PeriodItem downloadItem : downloadLists) {
                    // Items are matched by room_id, and the last matching download entry wins;
                    // items without room_id keep their own status.
                    if (!TextUtils.isEmpty(item.room_id) && item.room_id.equals(downloadItem.room_id)) {
                        item.downloadStatus = downloadItem.downloadStatus;
                        item.localPath = downloadItem.localPath;
                    }
                }
            }
        }else{
            addInType(itemList);
        }
        // The synced list becomes the base for filterData.
        this.sourceLists = itemList;
        commonIView.updateAdapterData(this.sourceLists, false);
    }

    private void editLiveCourseList() {

        // Returns until both requests have reported finished, so the first of the two callbacks
        // leaves the work to the second.
        if (!signalFlag[0] || !signalFlag[1]) return;
        List<PeriodItem> itemList = new ArrayList<>();
        if (liveLists != null && !liveLists.isEmpty()) {
            List<PeriodItem> tmpLists = new ArrayList<>();

            if(inType == PeriodActivity.TYPE_MYPERIOD){
                // In personal mode at most the first two live items are kept; with 5 live items
                // the section becomes title, item 0, item 1.
                if (1 <= liveLists.size()) {
                    tmpLists.add(liveLists.get(0));
                }

                if (2 <= liveLists.size()) {
                    tmpLists.add(liveLists.get(1));
                }
            }

            PeriodItem titleItem = new PeriodItem();
            titleItem.isTitle = true;
            titleItem.c_name = "直播列表";
            tmpLists.add(0,titleItem);
            // The live title row carries isAllLive, which sets it apart from the playback title
            // row.
            titleItem.isAllLive = true;
            itemList.addAll(tmpLists);
        }

        if (playbackLists != null && !playbackLists.isEmpty()) {

            PeriodItem titleItem = new PeriodItem();
            titleItem.isTitle = true;
            titleItem.c_name = "回放列表";
            // The title row is inserted into the received playback list itself, which is why that
            // list is dropped after the merge.
            playbackLists.add(0,titleItem);
            itemList.addAll(playbackLists);
        }

        // With 5 live and 3 playback items the merged list has 7 rows: live title, 2 live items,
        // playback title, 3 playback items.
        syncData(itemList);
        // Clearing playbackLists stops a later merge from reusing this list and adding a second
        // title row to it; liveLists is kept for openAllLive.
        playbackLists = null;
    }

    private void addInType(List<PeriodItem> itemList){
        if(itemList == null) return;

        for(PeriodItem item:itemList){
            item.inType = inType;
        }
    }

    @Override
    public void onSuccess(PeriodListResult result) {
        if (result != null && result.success && result.data != null) {
            if(inType == PeriodActivity.TYPE_MYPERIOD){
                // Personal-mode live items are held until the playback request finishes, then
                // merged in editLiveCourseList.
                liveLists = result.data;
            }else if(inType == PeriodActivity.TYPE_PERIOD){
                addInType(result.data);
                commonIView.updateAdapterData(result.data, false);
            }
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // onFinished follows both success and error, so the live side is marked done here alone,
        // even for failed or empty responses, and the merge is never left waiting. The merge is
        // attempted only for type 1.
        signalFlag[0] = true;
        commonIView.loadingComplete();
        if(inType == PeriodActivity.TYPE_MYPERIOD){
            editLiveCourseList();
        }

    }
}
