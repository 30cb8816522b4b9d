// Stand-in for the Gensee SDK's VodDownLoader (not served by any registry): saves a recording of vod.json to a small local file, one at a time, reporting on the main thread.
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.common.SiteData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method is called, and every listener method called back, on the main thread. A finished
 * recording is the file "<vod id>.vod" in the user's folder, holding the recording's entry of
 * vod.json; the files found there make up the finished part of the list.
 */
public class VodDownLoader {

    static final int STATUS_DOWNLOADING = 1;
    static final int STATUS_FINISHED = 2;
    static final int STATUS_FAILED = 3;

    private static final int ERR_NOT_FOUND = -3;
    private static final int ERR_WRITE = -4;
    // A recording is written in this many parts, one each STEP_MS, with progress after each.
    private static final int STEPS = 5;
    private static final long STEP_MS = 300;
    private static final String SUFFIX = ".vod";

    private static VodDownLoader sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VodDownLoadEntity> entities = new ArrayList<VodDownLoadEntity>();
    private OnDownloadListener listener;
    private File folder;
    private boolean released;
    private boolean autoDownloadNext;
    private VodDownLoadEntity current;
    private byte[] currentBytes;
    private int currentWritten;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            writeNextPart();
        }
    };

    /**
     * The one downloader, now reporting to listener and keeping its files in dir, or when dir is
     * null in a folder of the app's files named after userId. Moving to another folder drops the
     * old list and reads the finished files of the new one.
     */
    public static synchronized VodDownLoader instance(Context context, String userId,
                                                      OnDownloadListener listener, String dir) {
        if (sInstance == null) {
            sInstance = new VodDownLoader();
        }
        File folder = dir != null ? new File(dir) : new File(context.getFilesDir(), "vod/" + userId);
        sInstance.open(folder, listener);
        return sInstance;
    }

    private void open(File folder, OnDownloadListener listener) {
        this.listener = listener;
        released = false;
        if (folder.equals(this.folder)) {
            return;
        }
        handler.removeCallbacks(step);
        current = null;
        entities.clear();
        this.folder = folder;
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(SUFFIX)) {
                JSONObject vod = SiteData.readFile(files[i]);
                if (vod != null) {
                    entities.add(new VodDownLoadEntity(vod.optString("vodId"), STATUS_FINISHED, files[i].getPath()));
                }
            }
        }
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /**
     * Queues the recording and starts it when nothing else is downloading. One already saved is
     * reported finished again; an unknown id is reported through onDLError.
     */
    public void download(String vodId) {
        VodDownLoadEntity entity = find(vodId);
        if (entity == null) {
            if (SiteData.findVodById(vodId) == null) {
                if (listener != null) {
                    listener.onDLError(vodId, ERR_NOT_FOUND);
                }
                return;
            }
            entity = new VodDownLoadEntity(vodId, STATUS_DOWNLOADING, null);
            entities.add(entity);
        } else if (entity.nStatus == STATUS_FINISHED) {
            if (listener != null) {
                listener.onDLFinish(vodId, entity.path);
            }
            return;
        }
        entity.nStatus = STATUS_DOWNLOADING;
        startNext();
    }

    /**
     * Goes on with the queue.
     */
    public void download() {
        startNext();
    }

    /**
     * Takes the recording off the list and removes its file, stopping it if it is downloading.
     */
    public void delete(String vodId) {
        VodDownLoadEntity entity = find(vodId);
        if (entity == null) {
            return;
        }
        entities.remove(entity);
        new File(folder, fileName(vodId) + ".part").delete();
        new File(folder, fileName(vodId)).delete();
        if (entity == current) {
            handler.removeCallbacks(step);
            current = null;
            if (listener != null) {
                listener.onDLStop(vodId);
            }
            if (autoDownloadNext) {
                startNext();
            }
        }
    }

    /**
     * Stops downloading and reporting; unfinished recordings stay queued for the next instance().
     */
    public void release() {
        handler.removeCallbacks(step);
        if (current != null && listener != null) {
            listener.onDLStop(current.downLoadId);
        }
        current = null;
        listener = null;
        released = true;
    }

    /**
     * A copy of the list, so callers may walk it while downloads go on.
     */
    public List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<VodDownLoadEntity>(entities);
    }

    private void startNext() {
        if (released || current != null) {
            return;
        }
        for (VodDownLoadEntity entity : entities) {
            if (entity.nStatus == STATUS_DOWNLOADING) {
                begin(entity);
                return;
            }
        }
    }

    private void begin(VodDownLoadEntity entity) {
        JSONObject vod = SiteData.findVodById(entity.downLoadId);
        if (vod == null) {
            fail(entity, ERR_NOT_FOUND);
            return;
        }
        current = entity;
        currentBytes = vod.toString().getBytes(Charset.forName("UTF-8"));
        currentWritten = 0;
        folder.mkdirs();
        new File(folder, fileName(entity.downLoadId) + ".part").delete();
        if (listener != null) {
            listener.onDLPrepare(entity.downLoadId);
            listener.onDLStart(entity.downLoadId);
        }
        handler.postDelayed(step, STEP_MS);
    }

    private void writeNextPart() {
        VodDownLoadEntity entity = current;
        String vodId = entity.downLoadId;
        File part = new File(folder, fileName(vodId) + ".part");
        int end = Math.min(currentBytes.length, currentWritten + (currentBytes.length + STEPS - 1) / STEPS);
        try {
            OutputStream out = new FileOutputStream(part, true);
            try {
                out.write(currentBytes, currentWritten, end - currentWritten);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            fail(entity, ERR_WRITE);
            return;
        }
        currentWritten = end;
        if (listener != null) {
            listener.onDLPosition(vodId, currentWritten * 100 / currentBytes.length);
        }
        if (currentWritten < currentBytes.length) {
            handler.postDelayed(step, STEP_MS);
            return;
        }
        File done = new File(folder, fileName(vodId));
        if (!part.renameTo(done)) {
            fail(entity, ERR_WRITE);
            return;
        }
        entity.nStatus = STATUS_FINISHED;
        entity.path = done.getPath();
        current = null;
        if (listener != null) {
            listener.onDLFinish(vodId, entity.path);
        }
        if (autoDownloadNext) {
            startNext();
        }
    }

    private void fail(VodDownLoadEntity entity, int error) {
        current = null;
        entity.nStatus = STATUS_FAILED;
        if (listener != null) {
            listener.onDLError(entity.downLoadId, error);
        }
        if (autoDownloadNext) {
            startNext();
        }
    }

    private VodDownLoadEntity find(String vodId) {
        for (VodDownLoadEntity entity : entities) {
            if (entity.downLoadId.equals(vodId)) {
                return entity;
            }
        }
        return null;
    }

    private static String fileName(String vodId) {
        return vodId.replaceAll("[^A-Za-z0-9._-]", "_") + SUFFIX;
    }

    public interface OnDownloadListener {
        void onDLPrepare(String vodId);

        void onDLStart(String vodId);

        void onDLStop(String vodId);

        void onDLPosition(String vodId, int position);

        void onDLFinish(String vodId, String path);

        void onDLError(String vodId, int error);
    }
}
