/*
 * Sets up process-wide services when the app starts: the xUtils library, the VodSite
 * video-on-demand SDK and the push service, then a per-user greenDAO database. The database
 * session is opened only when the stored preferences say a user is logged in. When it is opened,
 * it also starts DownloadHelper's pending downloads. Other code reaches this object through the
 * static getInstance() and reads the session through getDaoSession().
 */
package com.dalberex.accountant;

import android.app.Application;

import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;
import com.dalberex.accountant.livecourse.data.DaoMaster;
import com.dalberex.accountant.livecourse.data.DaoSession;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.platform.push.PushServiceHelper;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import org.greenrobot.greendao.database.Database;
import org.xutils.x;

public class KJBApplication extends Application{
    public static final boolean ENCRYPTED = true;
    
    private DaoSession mSession;
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the other setup steps, so getInstance() returns this object from this
		// point on; before onCreate runs it returns null.
		mApplication = this;
		
		//xutils初始化
		x.Ext.init(this);
		
		//初始化点播
		initVodSite();
		
        //启动推送服务
        PushServiceHelper.getInstance(getApplicationContext()).start();
        
        //数据库
        initDB();
	}
	
	private static KJBApplication mApplication;
    public static KJBApplication getInstance() {
        return mApplication;
    }
	
	/**
	 * Each logged-in user gets a separate database file named after their uid, e.g. uid 42 opens
	 * "42-db". When no user is logged in, nothing is opened and the returned session is whatever
	 * was set before, possibly null.
	 */
	public DaoSession initDB() {
		boolean isLogin = SharedPreferencesUtils.getInstance(KJBApplication.this).isLogin();
		if (isLogin) {
	        String uid = SharedPreferencesUtils.getInstance(getApplicationContext()).getUid();
	    	Database db = new DaoMaster.DevOpenHelper(this, uid + "-db").getWritableDb();
	    	mSession = new DaoMaster(db).newSession();
	    	//downloadhelper
	    	DownloadHelper.getDownloadHelper(this).init();
			DownloadHelper.getDownloadHelper(this).download();
		}
		return mSession;
	}
	
	/**
	 * Opens the database lazily on first use, but can still return null while no user is logged
	 * in.
	 */
	public DaoSession getDaoSession() {
		if (mSession == null) {
			initDB();
		}
		return mSession;
	}

	public void initVodSite() {
        VodSite.init(getApplicationContext(), new OnTaskRet() {

            @Override
            public void onTaskRet(boolean suc, int code, String reason) {
            }
        });
    }

	public void releaseVodSite() {
        VodSite.release();
    }
}
