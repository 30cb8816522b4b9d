/*
 * Keeps the app's course-video downloads in two in-memory lists, in progress and finished, backed
 * by a PeriodEntry database table, and drives the VOD download library as its listener. init
 * imports the older per-user text files on a worker thread, then creates the per-user loader and
 * loads both lists from the database. They are loaded again once the import posts
 * WHAT_SYNC_FINISH. Starting a download first resolves the video through a VodSite, then hands it
 * to the handler, which records and persists the entry before asking the loader to download.
 * Loader callbacks move finished entries between lists and forward progress to ObservableHelper
 * through the same handler.
 */
package com.dalberex.accountant.livecourse.util;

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
import com.dalberex.accountant.KJBApplication;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.livecourse.data.PeriodEntry;
import com.dalberex.accountant.livecourse.data.PeriodEntryDao;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.presenter.OnSimpleVodListener;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 描述：辅助下载类
 */

public class DownloadHelper implements VodDownLoader.OnDownloadListener {

    /**
     * Single shared instance, created lazily by getDownloadHelper with the first context passed
     * in.
     */
    private static DownloadHelper downloadHelper;
    private Context context;
    private VodDownLoader vodDownLoad;

    /**
     * Read in onDLPosition: progress callbacks are forwarded only while this is true.
     */
    private boolean isUpdatePosition;
    private String currentDownloadingVodId;

    /**
     * Both lists are replaced wholesale by initCacheData. Entries with downloadStatus 1 go to
     * finishList and every other status goes to downloadingList. addFinishList later moves an
     * entry across with status 1.
     */
    private List<PeriodEntry> downloadingList;
    private List<PeriodEntry> finishList;
    /**
     * Two worker threads, used through submit, for example by syncData's file import.
     */
    private ExecutorService mExecutor;

    final int WHAT_INIT_SUCCESS = 1;

    final int WHAT_PROGRESS = 2;
    final int WHAT_SYNC_FINISH = 3;


    /**
     * Handler created with the no-arg constructor, so it runs messages on the Looper of the thread
     * that built this helper. List changes from library callbacks and from the import thread are
     * funnelled through it.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent by download(entry, vodId) once the VodSite has resolved the video. The
                // entry is persisted before the loader is asked to fetch that vodId.
                case WHAT_INIT_SUCCESS:
                    PeriodEntry item = (PeriodEntry) msg.obj;
                    XLog.i("ssss","download->"+ item.getVodId());
                    addDownLoading(item);
                    vodDownLoad.download(item.getVodId());
                    break;
                case WHAT_PROGRESS:
                    ObservableHelper.getDefaultInstance().notifyChanged(msg.obj,msg.arg1);
                    break;
                // The import in syncData has merged the text files into the database, so the lists
                // are rebuilt from it.
                case  WHAT_SYNC_FINISH:
                    initCacheData();
                    break;
            }

        }
    };

    private DownloadHelper(Context context){
        // The application context is held, so the long-lived singleton keeps no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        mExecutor = Executors.newFixedThreadPool(2);
    }


    public static DownloadHelper getDownloadHelper(Context context) {
        if (downloadHelper == null)
            downloadHelper = new DownloadHelper(context);
        return downloadHelper;
    }


    /**
     * Does nothing unless a user is logged in, so vodDownLoad and both lists stay null until then.
     * syncData only queues its work, so the initCacheData below reads the database as it stood
     * before the import. The lists are reloaded when WHAT_SYNC_FINISH arrives.
     */
    public void init(){
        if(SharedPreferencesUtils.getInstance(context).isLogin()) {
            syncData();
            String user = SharedPreferencesUtils.getInstance(context).getUid();
            vodDownLoad = VodDownLoader.instance(context.getApplicationContext(),user, this, null);
            vodDownLoad.setAutoDownloadNext(true);
            initCacheData();

        }
    }


    public void setUpdatePosition(boolean updatePosition) {
        isUpdatePosition = updatePosition;
        // Only progress messages are cleared, so no progress queued under the old setting is
        // delivered.
        handler.removeMessages(WHAT_PROGRESS);
    }


    public void download(PeriodItem item,String vodId){

        download(item.convertToPeriodEntry(), vodId);

    }

    /**
     * Returns silently for a null entry or empty vodId. Otherwise a fresh VodSite resolves the
     * video with getInitParam. Its onVodObject callback marks the entry downloading (status 2) and
     * posts it as WHAT_INIT_SUCCESS rather than touching the lists on the callback's thread.
     */
    private void download(final PeriodEntry entry, String vodId) {
        if (entry == null || TextUtils.isEmpty(vodId))
            return;

        VodSite vodSite = new VodSite(context);
        vodSite.setVodListener(new OnSimpleVodListener() {
            @Override
            public void onVodObject(String s) {
                super.onVodObject(s);
                Message message = handler.obtainMessage(WHAT_INIT_SUCCESS);
                entry.downloadStatus = 2;
                message.obj = entry;
                handler.sendMessage(message);
            }
        });
        InitParam param = getInitParam(entry);
        vodSite.getVodObject(param);

    }


    /**
     * No-op before init has created the loader. isFinish picks which list to search. Only the
     * first entry with a matching vodId is removed from that list and deleted from the database by
     * its id.
     */
    public void delete(String vodId,boolean isFinish) {
        if(vodDownLoad == null){
            return;
        }
        vodDownLoad.delete(vodId);
        if (isFinish){
            synchronized (finishList) {
                Iterator<PeriodEntry> iterator = finishList.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        PeriodEntry item = iterator.next();
                        if (item.getVodId().equals(vodId)) {
                            iterator.remove();
                            KJBApplication.getInstance().getDaoSession().getPeriodEntryDao().deleteByKey(item.getId());

                            break;
                        }
                    }
                }
            }
        }else {
            Iterator<PeriodEntry> iterator = downloadingList.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    PeriodEntry item = iterator.next();
                    if (item.getVodId().equals(vodId)) {
                        iterator.remove();
                        KJBApplication.getInstance().getDaoSession().getPeriodEntryDao().deleteByKey(item.getId());

                        break;
                    }
                }
            }
        }


    }



    /**
     * Returns the raw database rows and rebuilds both lists from them. When the DAO is null, the
     * old lists are left untouched and null is returned.
     */
    public List<PeriodEntry> initCacheData(){
        PeriodEntryDao dao = KJBApplication.getInstance().getDaoSession().getPeriodEntryDao();
        List<PeriodEntry> list = null;
        if (dao != null){
            list = dao.loadAll();
            XLog.i("ssss","总数据:"+ (list == null ?0: list.size()));
            downloadingList = new ArrayList<>();
            finishList = new ArrayList<>();
            for(PeriodEntry item : list){
                if(item.downloadStatus == 1)
                    finishList.add(item);
                else
                    downloadingList.add(item);
            }
        }
        return list;
    }


    /**
     * Finished items come first, followed by the ones still downloading.
     */
    public List<PeriodItem> getAllStateList(){

        List<PeriodItem> list = new ArrayList<>();
        list.addAll(getFinishList());
        list.addAll(getDownloadingList());
        return list;
    }

    public List<PeriodItem> getFinishList() {
        return getPeriodItemList(finishList);
    }
    public List<PeriodItem> getDownloadingList() {
        return getPeriodItemList(downloadingList);
    }

    private List<PeriodItem> getPeriodItemList(List<PeriodEntry> list){
        List<PeriodItem> periodItems = new ArrayList<>();
        if (list != null){
            for(PeriodEntry item : list){
                periodItems.add(item.convertToPeriodItem());
            }
        }
        return periodItems;
    }

    public void release(){
        if (vodDownLoad == null){
            return;
        }
        vodDownLoad.release();
    }

    /**
     * Reconciles downloadingList with the loader's own task list. An entry whose task is found
     * with nStatus 1 is marked status 2 and skipped. Every other entry, unmatched or in another
     * state, is resolved again. Example: loader tasks A(1) and B(0) with list A, B, C re-resolve B
     * and C only, and vodDownLoad.download() then resumes the queue. Any exception is printed and
     * the pass stops.
     */
    public void download() {
        if(vodDownLoad == null)
            return;
        try {
            List<VodDownLoadEntity> list = vodDownLoad.getDownloadList();
            Iterator<VodDownLoadEntity> iterator = null;
            if (list != null){
                iterator = list.iterator();
            }

            Iterator<PeriodEntry> downloadingIterator = downloadingList.iterator();
            List<PeriodEntry> canDownload = new ArrayList<>();
            if (iterator != null) {
                while (downloadingIterator.hasNext()){
                    boolean canDown = true;
                    PeriodEntry periodEntry = downloadingIterator.next();
                    // The inner loop consumes the iterator, so it is recreated for each entry.
                    iterator = list.iterator();
                    while (iterator.hasNext()) {
                        VodDownLoadEntity entity = iterator.next();
                        if (!entity.getDownLoadId().equals(periodEntry.getVodId()))
                            continue;
                        if (entity.getnStatus() == 1) {
                            periodEntry.downloadStatus = 2;
                            canDown = false;
                        }
                        break;
                    }
                    if (canDown){
                        canDownload.add(periodEntry);
                    }
                }
            }
            // iterator is null only when the loader returned no list. The earlier loop never ran
            // in that case, so downloadingIterator still starts at the first entry and every entry
            // is resolved again.
            if (iterator == null){
                while (downloadingIterator.hasNext()){
                    PeriodEntry item = downloadingIterator.next();
                    download(item,item.getVodId());
                }
            }else {
                for(PeriodEntry item:canDownload){
                    download(item,item.getVodId());
                }
                vodDownLoad.download();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加下载任务到下载列表，并保存到数据库。
     */
    private void addDownLoading(PeriodEntry period) {
        // Status is set only for entries not already listed, as judged by PeriodEntry's equals.
        // The insertOrReplace below runs either way, so a repeat call rewrites the stored row.
        if (!downloadingList.contains(period)){
            period.downloadStatus = 2;
            downloadingList.add(period);
        }

        PeriodEntryDao dao = KJBApplication.getInstance().getDaoSession().getPeriodEntryDao();
        if (dao != null){
            dao.insertOrReplace(period);
            Log.i("ssss","addDownLoading->"+ period.getId());
        }
    }


    /**
     * Moves the first downloading entry with this vodId into finishList, with status 1 and the
     * saved file path, and updates its database row. If nothing matches, neither the lists nor the
     * database change.
     */
    private void addFinishList(String vodId,String path){
        Iterator<PeriodEntry> iterator = downloadingList.iterator();
        PeriodEntry finishItem = null;
        if (iterator!= null){
            while (iterator.hasNext()){
                PeriodEntry item = iterator.next();
                if(vodId.equals(item.getVodId())){
                    item.localPath = path;
                    item.downloadStatus = 1;
                    finishItem = item;
                    finishList.add(item);
                    iterator.remove();
                    break;
                }
            }
        }
        if (finishItem != null){
            PeriodEntryDao dao = KJBApplication.getInstance().getDaoSession().getPeriodEntryDao();
            if (dao != null){
                dao.update(finishItem);
            }
        }
    }

    /**
     * Imports entries from both per-user text files into the database in one transaction, then
     * deletes the files. Failures are swallowed. The finally block always posts WHAT_SYNC_FINISH
     * so the lists are reloaded either way.
     */
    public void syncData() {

        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PeriodItem> downloadingList = FileUtils.getData(context, FileUtils.DOWNLOADING_DIR);
                    List<PeriodItem> downloadFinishList = FileUtils.getData(context, FileUtils.DOWNLOADED_FINISH_DIR);
                    List<PeriodEntry> entryList = new ArrayList<>();
                    if (downloadingList != null && !downloadingList.isEmpty()){
                        for(PeriodItem item:downloadingList){
                            entryList.add(item.convertToPeriodEntry());
                        }
                    }
                    if (downloadFinishList != null && !downloadFinishList.isEmpty()){
                        for(PeriodItem item:downloadFinishList){
                            entryList.add(item.convertToPeriodEntry());
                        }
                    }
                    if (!entryList.isEmpty()){
                        KJBApplication.getInstance().getDaoSession().getPeriodEntryDao().insertOrReplaceInTx(entryList);
                    }
                    // These deletes run only after the insert succeeded. If the insert throws,
                    // control jumps to the catch and the files are kept for the next import.
                    FileUtils.deleteFile(context,FileUtils.DOWNLOADING_DIR);
                    FileUtils.deleteFile(context,FileUtils.DOWNLOADED_FINISH_DIR);
                }catch (Exception e){

                }finally {
                    handler.sendEmptyMessage(WHAT_SYNC_FINISH);
                }

            }
        });


    }

    private void checkData(){

    }

    @Override
    public void onDLPrepare(String vodId) {

    }

    @Override
    public void onDLStart(String vodId) {
        Log.i("ssss","onDLStart->"+vodId);
    }

    @Override
    public void onDLStop(String vodId) {
        Log.i("ssss","onDLStop->"+vodId);
    }

    /**
     * Runs for every progress tick from the loader. The vodId and position are carried in obj and
     * arg1 to the handler, which notifies observers on its own thread.
     */
    @Override
    public void onDLPosition(String vodId, int position) {
        if (isUpdatePosition) {
            Message message = handler.obtainMessage(WHAT_PROGRESS);
            message.obj = vodId;
            message.arg1 = position;
            handler.sendMessage(message);
        }


    }

    @Override
    public void onDLFinish(String vodId, String path) {
        addFinishList(vodId,path);
        Log.i("ssss","onDLFinish->"+vodId+":"+path);
    }


    @Override
    public void onDLError(String vodId, int error) {
        Log.i("ssss","onDLError->"+vodId+":"+error);
    }

    /**
     * Returns false for a null task or a missing or shut-down executor. A rejected task still
     * runs, on a new thread, and counts as submitted.
     */
    public boolean submit(Runnable task) {
        boolean result = false;
        if (task != null && mExecutor != null && !mExecutor.isShutdown()) {
            try {
                mExecutor.submit(task);
                result = true;
            } catch (RejectedExecutionException e) {
                new Thread(task).start();
                result = true;
            } catch (Exception e2) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Builds the parameters that identify the video for VodSite: the number and student token come
     * from the entry and the nickname from preferences. The service type is TRAINING and the user
     * id is fixed at 0.
     */
    private InitParam getInitParam(PeriodEntry item) {
        InitParam param = new InitParam();
        param.setDomain("vod-host.example");
        param.setNumber(item.number );
        param.setNickName(SharedPreferencesUtils.getInstance(context).getNickName());
        param.setVodPwd(item.studenttoken);
        param.setServiceType(ServiceType.TRAINING);
        param.setUserId(0L);

        return param;
    }

}
