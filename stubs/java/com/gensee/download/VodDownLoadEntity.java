// Stand-in for the Gensee SDK's VodDownLoadEntity (not served by any registry): one recording in VodDownLoader's list and its status.
package com.gensee.download;

public class VodDownLoadEntity {

    final String downLoadId;
    int nStatus;
    String path;

    VodDownLoadEntity(String downLoadId, int nStatus, String path) {
        this.downLoadId = downLoadId;
        this.nStatus = nStatus;
        this.path = path;
    }

    public String getDownLoadId() {
        return downLoadId;
    }

    /**
     * 1 while waiting or downloading, 2 when finished, 3 when it failed.
     */
    public int getnStatus() {
        return nStatus;
    }
}
