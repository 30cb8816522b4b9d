/*
 * Process-wide manager for offline course video downloads built on the Gensee VodDownLoader. A
 * download first resolves the video through VodSite, and its callback posts to the handler, which
 * adds the item to the downloading list and starts the SDK download. SDK callbacks move finished
 * items into the finish list and, when enabled, forward progress through ObservableHelper. Both
 * lists are loaded from files through FileUtils, reconciled with the SDK's own status list at
 * construction, and written back by syncData, which release also calls.
 */
package com.dalberex.accountant.livecourse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.InitParam;
import com.gensee.vod.VodSite;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.presenter.OnSimpleVodListener;
import com.dalberex.accountant.livecourse.util.FileUtils;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class DownloadHelper2 implements VodDownLoader.OnDownloadListener {
    private static DownloadHelper2 downloadHelper;

    private VodDownLoader vodDownLoad;
    /**
     * While false, onDLPosition drops progress updates instead of posting them.
     */
    private boolean isUpdatePosition;
    /**
     * Items with downloadStatus 2; addDownLoading and checkData place items here.
     */
    private List<PeriodItem> downloadingList;
    /**
     * Items with downloadStatus 1; addFinishList also sets their localPath.
     */
    private List<PeriodItem> finishList;
    /**
     * Two-thread pool that runs syncData's file writes off the caller's thread.
     */
    private ExecutorService mExecutor;
    /**
     * Holds the application context, so the long-lived singleton keeps no Activity alive.
     */
    private Context context;
    private String currentDownloadingVodId;

    /**
     * Handler message codes: video resolved by VodSite, and a progress update.
     */
    final int WHAT_INIT_SUCCESS = 1;
    final int WHAT_PROGRESS = 2;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * first getDownloadHelper call must run on a thread that has a Looper, such as the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_INIT_SUCCESS:
                    // On the handler thread, the item joins the downloading list before the SDK
                    // starts fetching its vodId.
                    PeriodItem periodItem = (PeriodItem) msg.obj;
                    Log.i("ssss", "download->" + periodItem.getVodId());
                    addDownLoading(periodItem);
                    vodDownLoad.download(periodItem.getVodId());
                    break;
                case WHAT_PROGRESS:
                    // Passes the vod id and position from onDLPosition to ObservableHelper's
                    // default instance.
                    ObservableHelper.getDefaultInstance().notifyChanged(msg.obj, msg.arg1);
                    break;
            }
        }
    };

    /**
     * Only the first call's context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static DownloadHelper2 getDownloadHelper(Context context) {
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper2(context);
        }
        return downloadHelper;
    }

    private DownloadHelper2(Context context) {
        this.context = context.getApplicationContext();
        mExecutor = Executors.newFixedThreadPool(2);
        // The stored user id goes to the SDK downloader, with this object registered as its
        // listener.
        String uid = SharedPreferencesUtils.getInstance(context).getUid();
        vodDownLoad = VodDownLoader.instance(context.getApplicationContext(), uid, this, null);
        vodDownLoad.setAutoDownloadNext(true);
        // Both fields are still null here, so these getters load the lists from their files.
        downloadingList = getDownloadingList();
        finishList = getFinishList();
        // Must run after both lists are loaded, because it merges them with the SDK's status list.
        checkData();
    }

    /**
     * Also drops queued progress messages.
     */
    public void setUpdatePosition(boolean isUpdatePosition) {
        this.isUpdatePosition = isUpdatePosition;
        // Without this, progress posted before a disable would still reach observers.
        handler.removeMessages(WHAT_PROGRESS);
    }

    /**
     * Returns silently on a null item or an empty vodId. The vodId argument is only checked; the
     * SDK later downloads periodItem.getVodId().
     */
    public void download(final PeriodItem periodItem, String vodId) {
        if (periodItem == null || TextUtils.isEmpty(vodId)) {
            return;
        }
        // Each call makes a new VodSite. Resolution is asynchronous, and only the success callback
        // is handled.
        VodSite vodSite = new VodSite(context);
        vodSite.setVodListener(new OnSimpleVodListener() {
            @Override
            public void onVodObject(String vodObject) {
                super.onVodObject(vodObject);
                // Posting to the handler moves the list update and the SDK download call onto the
                // handler's thread.
                Message message = handler.obtainMessage(WHAT_INIT_SUCCESS);
                periodItem.downloadStatus = 2;
                message.obj = periodItem;
                handler.sendMessage(message);
            }
        });
        InitParam initParam = getInitParam(periodItem);
        vodSite.getVodObject(initParam);
    }

    /**
     * Deletes through the SDK first, then removes only the first local entry with this vodId from
     * the list that isFinished selects; an entry in the other list stays. The change is kept in
     * memory until syncData runs.
     */
    public void delete(String vodId, boolean isFinished) {
        vodDownLoad.delete(vodId);
        if (isFinished) {
            synchronized (finishList) {
                Iterator<PeriodItem> iterator = finishList.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        PeriodItem next = iterator.next();
                        if (next.getVodId().equals(vodId)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        } else {
            Iterator<PeriodItem> iterator = downloadingList.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    PeriodItem next = iterator.next();
                    if (next.getVodId().equals(vodId)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads once from the downloading file. Later calls return the same list object, so a caller
     * that changes it changes this helper's state.
     */
    public List<PeriodItem> getDownloadingList() {
        if (downloadingList == null) {
            downloadingList = FileUtils.getData(context, FileUtils.DOWNLOADING_DIR);
        }
        return downloadingList;
    }

    /**
     * Loaded once from the finished file, and returned as the same object on later calls, just
     * like the downloading list.
     */
    public List<PeriodItem> getFinishList() {
        if (finishList == null) {
            finishList = FileUtils.getData(context, FileUtils.DOWNLOADED_FINISH_DIR);
        }
        return finishList;
    }

    /**
     * Builds a new list with finished items first, then downloading ones; the items themselves are
     * shared, not copied.
     */
    public List<PeriodItem> getAllStateList() {
        List<PeriodItem> result = new ArrayList<>();
        result.addAll(getFinishList());
        result.addAll(getDownloadingList());
        return result;
    }

    /**
     * Releases the SDK downloader, then saves both lists on the executor.
     */
    public void release() {
        vodDownLoad.release();
        syncData();
    }

    /**
     * Resumes pending downloads. A downloading item that the SDK reports at status 1 is kept and
     * marked 2; every other item, including ids the SDK does not know, is resolved again through
     * download(PeriodItem, String), and then the SDK resumes its own queue. If the SDK returns no
     * list, every downloading item is resolved again. For example, with SDK entries A at status 1
     * and B at 2 and local items A, B and C, only B and C are resolved again. Exceptions are
     * printed and swallowed.
     */
    public void download() {
        try {
            //获取sdk端文件状态列表
            List<VodDownLoadEntity> downloadList = vodDownLoad.getDownloadList();
            Iterator<VodDownLoadEntity> downLoadIterator = downloadList != null ? downloadList.iterator() : null;
            Iterator<PeriodItem> downloadingIterator = downloadingList.iterator();
            List<PeriodItem> unDownloadList = new ArrayList<>();
            if (downLoadIterator != null) {
                while (downloadingIterator.hasNext()) {
                    boolean canDownload = true;
                    PeriodItem downloadEntity = downloadingIterator.next();
                    // The SDK list is scanned again from the start for each local item.
                    downLoadIterator = downloadList.iterator();
                    while (downLoadIterator.hasNext()) {
                        VodDownLoadEntity next = downLoadIterator.next();
                        if (next.getDownLoadId().equals(downloadEntity.getVodId())) {
                            if (next.getnStatus() == 1) {
                                canDownload = false;
                                downloadEntity.downloadStatus = 2;
                            }
                            // Stops at the first SDK entry with this id, whatever its status.
                            break;
                        }
                    }
                    if (canDownload) {
                        unDownloadList.add(downloadEntity);
                    }
                }
            }
            // This is null only when the SDK returned no list; once a list exists the iterator is
            // never reset to null.
            if (downLoadIterator == null) {
                downloadingIterator = downloadingList.iterator();
                while (downloadingIterator.hasNext()) {
                    PeriodItem next = downloadingIterator.next();
                    // Items come back through VodSite and the handler, where addDownLoading's
                    // contains check keeps an item already in the list from being added twice.
                    download(next, next.getVodId());
                }
            } else {
                for (PeriodItem item : unDownloadList) {
                    download(item, item.getVodId());
                }
                // Asks the SDK to continue its own queued downloads.
                vodDownLoad.download();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the item only if the list does not already hold it, by PeriodItem equality; status 2 is
     * set only when the item is added.
     */
    private void addDownLoading(PeriodItem periodItem) {
        if (!downloadingList.contains(periodItem)) {
            periodItem.downloadStatus = 2;
            downloadingList.add(periodItem);
        }
    }

    /**
     * Moves every downloading item with this vodId, not just the first, setting localPath and
     * status 1. An id not in the downloading list changes nothing, and nothing is saved until
     * syncData.
     */
    private void addFinishList(String vodId, String local) {
        Iterator<PeriodItem> iterator = downloadingList.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                PeriodItem next = iterator.next();
                if (vodId.equals(next.getVodId())) {
                    next.localPath = local;
                    next.downloadStatus = 1;
                    finishList.add(next);
                    // Removing through the iterator lets the loop keep going over the same list.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reconciles the loaded lists with the SDK's status list. Each SDK entry updates the first
     * local item with the same id: SDK status 2 sets downloadStatus 1, status 1 sets 2, and any
     * other status leaves it unchanged. Both lists are then rebuilt from the merged copy, and
     * items whose status is neither 1 nor 2 are dropped. For example, an item saved as downloading
     * that the SDK reports at status 2 ends up in finishList.
     */
    private void checkData() {
        //获取sdk端文件状态列表
        List<VodDownLoadEntity> downloadList = vodDownLoad.getDownloadList();
        Iterator<VodDownLoadEntity> downLoadIterator = downloadList != null ? downloadList.iterator() : null;
        // The merged copy is needed because both lists are cleared below; it keeps finished items
        // before downloading ones.
        List<PeriodItem> dataList = new ArrayList<>();
        dataList.addAll(finishList);
        dataList.addAll(downloadingList);
        Iterator<PeriodItem> dataIterator = dataList.iterator();
        if (downLoadIterator != null) {
            while (downLoadIterator.hasNext()) {
                VodDownLoadEntity next = downLoadIterator.next();
                dataIterator = dataList.iterator();
                while (dataIterator.hasNext()) {
                    PeriodItem periodItem = dataIterator.next();
                    if (next.getDownLoadId().equals(periodItem.getVodId())) {
                        if (next.getnStatus() == 2) {
                            periodItem.downloadStatus = 1;
                        } else if (next.getnStatus() == 1) {
                            periodItem.downloadStatus = 2;
                        }
                        break;
                    }
                }
            }
        }
        finishList.clear();
        downloadingList.clear();
        // The rebuild keeps the merged order inside each list.
        for (PeriodItem item : dataList) {
            if (item.downloadStatus == 1) {
                finishList.add(item);
            } else if (item.downloadStatus == 2) {
                downloadingList.add(item);
            }
        }

    }


    /**
     * Writes copies of both lists on the executor, so the lists may change meanwhile; an empty
     * list is written too, so its file keeps no old entries.
     */
    public void syncData() {
        // Copies are taken on the caller's thread before the task is queued.
        final List<PeriodItem> finish = new ArrayList<>(finishList);
        final List<PeriodItem> downloading = new ArrayList<>(downloadingList);
        // If the pool rejects the task, submit runs it on a new thread instead.
        submit(new Runnable() {
            @Override
            public void run() {
                // Both files are rewritten from the snapshots, finished list first.
                FileUtils.syncData(context, finish, FileUtils.DOWNLOADED_FINISH_DIR);
                FileUtils.syncData(context, downloading, FileUtils.DOWNLOADING_DIR);
            }
        });
    }


    @Override
    public void onDLPrepare(String vodId) {
    }

    /**
     * SDK callback; it only moves the item to finishList in memory.
     */
    @Override
    public void onDLFinish(String vodId, String localPath) {
        //下载完成
        addFinishList(vodId, localPath);
        Log.i("ssss", "onDLFinish->" + vodId + ":" + localPath);

    }

    @Override
    public void onDLPosition(String vodId, int position) {
        //下载中进度条
        if (isUpdatePosition) {
            // Sent only while isUpdatePosition is true; observers then hear about it on the
            // handler's thread.
            Message message = handler.obtainMessage(WHAT_PROGRESS);
            message.obj = vodId;
            message.arg1 = position;
            handler.sendMessage(message);
        }

    }


    @Override
    public void onDLStart(String vodId) {
        //开始下载
        Log.i("ssss", "onDLStart->" + vodId);

    }

    @Override
    public void onDLStop(String vodId) {
        //停止下载
        Log.i("ssss", "onDLStop->" + vodId);
    }

    @Override
    public void onDLError(String vodId, int error) {
        //下载错误
        Log.i("ssss", "onDLError->" + vodId + ":" + error);
    }

    /**
     * Returns false for a null task, a null or shut-down pool, or an unexpected error. A
     * RejectedExecutionException falls back to a new thread and still returns true.
     */
    public boolean submit(Runnable runnable) {
        boolean res = false;
        try {
            if (runnable == null || mExecutor == null || mExecutor.isShutdown()) {
                return res;
            }
            mExecutor.submit(runnable);
            res = true;
        } catch (RejectedExecutionException e) {
            new Thread(runnable).start();
            res = true;
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * Builds the SDK join parameters from the item's number and studenttoken and the stored
     * nickname; the domain and service type are fixed and the user id is always 0.
     */
    private InitParam getInitParam(PeriodItem periodItem) {
        InitParam initParam = new InitParam();
        initParam.setDomain("vod.example");
        initParam.setNumber(periodItem.number);
        initParam.setNickName(SharedPreferencesUtils.getInstance(context).getNickName());
        initParam.setVodPwd(periodItem.studenttoken);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setUserId(0L);

        return initParam;
    }

}
