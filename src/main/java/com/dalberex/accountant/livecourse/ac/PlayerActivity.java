/*
 * Provides the shared base for player screens that host a doc, video or chat fragment in fixed
 * containers. onContentViewCreated reads the PeriodItem from the "period_item" extra, sizes the
 * video area by video type, and hands off to the subclass's initPlayer only when an item arrived.
 * The subclass sets vodIdOrLocaPath before calling a show method, and the fragments then read it
 * back through the PlayerBridge methods. Rotation resizes the video area, and Back in landscape
 * first returns to portrait.
 */
package com.dalberex.accountant.livecourse.ac;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gensee.entity.ChatMsg;
import com.gensee.media.VODPlayer;
import com.gensee.player.Player;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseCompatActivity;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.util.KJBUtils;

import java.util.List;

public abstract class PlayerActivity extends BaseCompatActivity implements PlayerBridge {

	protected FrameLayout playerVideoLayout;
	protected PeriodItem periodItem;
	/**
	 * vodIdOrLocaPath holds either a resolved vod id or a local file path, whichever the subclass
	 * chose. Fragments read it through getVodIdOrLocaPath.
	 */
	protected String localPath,vodIdOrLocaPath;
	/**
	 * Each of these three fragments stays null until its show method first adds it. After that the
	 * same instance is only shown again.
	 */
	protected DocFragment docFragment;
	protected ChatListFragment chatListFragment;
	protected VideoPlayerFragment playerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initSystemBar() {
		// requestWindowFeature only works before the content view is set, so this hook must run
		// ahead of that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_player, null);
	}

	@Override
	public void onContentViewCreated(View contentView) {
		if(getIntent()!=null){
			// Without the extra, periodItem stays null: getType then returns null and initPlayer
			// is skipped.
			periodItem = (PeriodItem) getIntent().getSerializableExtra("period_item");
		}
		playerVideoLayout = (FrameLayout) contentView.findViewById(R.id.playerVideoLayout) ;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerVideoLayout.getLayoutParams();
		int height ;
		// Calling equals on the constant also handles a null type. On-demand recordings pass 1.78
		// to the height helper, and every other type, null included, passes 1.33.
		if(RECORD_TYPE.equals(getType())){
			height = KJBUtils.getHeightWith4_3(this,1.78);
		}else{
			height = KJBUtils.getHeightWith4_3(this,1.33);
		}
		// When the container has no layout params yet, new ones are built with full width and the
		// computed height.
		if(params == null) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}else{
			params.height = height;
		}
		playerVideoLayout.setLayoutParams(params);
		// initPlayer runs only with a non-null item, so subclasses can read periodItem fields
		// directly.
		if(periodItem!=null) {
			initPlayer();
		}
	}


	protected abstract void initPlayer();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenRotationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back in landscape is consumed and only rotates to portrait. Back in portrait
		// falls through to the default handling.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏 先回到竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View onCreateTitleBar() {
		return null;
	}

	@Override
	public String getType() {
		// The result is compared against the string constants in PlayerBridge.
		return periodItem!=null?periodItem.video_type:null;
	}

	@Override
	public Player getPlayer() {
		// The default is null; subclasses that own a player override this.
		return null;
	}
	@Override
	public VODPlayer getVodPlayer() {
		return null;
	}
	@Override
	public String getVodIdOrLocaPath(){
		return vodIdOrLocaPath;
	}

	@Override
	public void notifyChatMsg(List<ChatMsg> list) {
		// Messages that arrive before the chat fragment exists are dropped.
		if(chatListFragment!=null)
			chatListFragment.onChat(list);
	}
	/**
	 * This works like the Back key for the on-screen back button: landscape rotates to portrait,
	 * and portrait closes the screen.
	 */
	public void backCallback(){
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			finish();
		}
	}

	/**
	 * Pass null to use a fresh transaction. The transaction is always committed here, so callers
	 * must not commit it again. The fragment is added once and only shown afterwards. The commit
	 * allows state loss, so a player resolved while the screen is in the background still shows.
	 */
	public void showVideoFragment(FragmentTransaction transaction){
		if(transaction==null)
			transaction = getSupportFragmentManager().beginTransaction();
		if(playerFragment==null){
			playerFragment = new VideoPlayerFragment();
			transaction.add(R.id.playerVideoLayout, playerFragment);
		}else{
			transaction.show(playerFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Uses the same add-once, show-later, commit-here pattern as showVideoFragment, in the same
	 * playerVideoLayout container, so the doc and video fragments share that area.
	 */
	public void showDocFragment(FragmentTransaction transaction){
		if(transaction==null)
			transaction = getSupportFragmentManager().beginTransaction();
		if(docFragment==null){
			docFragment  = new DocFragment();
			transaction.add(R.id.playerVideoLayout, docFragment);
		}else{
			transaction.show(docFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The chat fragment goes into playerChatLayout and follows the same rules as the other show
	 * methods.
	 */
	public void showChatFragment(FragmentTransaction transaction){
		if(transaction==null)
			transaction = getSupportFragmentManager().beginTransaction();
		if(chatListFragment==null){
			chatListFragment = new ChatListFragment();
			transaction.add(R.id.playerChatLayout, chatListFragment);
		}else{
			transaction.show(chatListFragment);
		}
		transaction.commitAllowingStateLoss();
	}


	/**
	 * 旋转状态改变
	 * @param newConfig
	 */
	public void onScreenRotationChanged(Configuration newConfig){
		// In portrait the width is reset to the screen width and the height is recomputed by type,
		// matching the sizing in onContentViewCreated. In landscape the video area takes the full
		// screen width and height.
		int width = KJBUtils.getScreenWidth(this);
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams params ;
			if(RECORD_TYPE.equals(getType())){
				params = (LinearLayout.LayoutParams) playerVideoLayout.getLayoutParams();
				if(params == null) {
					params = new LinearLayout.LayoutParams(width, KJBUtils.getHeightWith4_3(this,1.78));
				}else{
					params.width = width;
					params.height = KJBUtils.getHeightWith4_3(this,1.78);
				}
			}else{
				params = (LinearLayout.LayoutParams) playerVideoLayout.getLayoutParams();
				if(params == null) {
					params = new LinearLayout.LayoutParams(width, KJBUtils.getHeightWith4_3(this,1.33));
				}else{
					params.width = width;
					params.height = KJBUtils.getHeightWith4_3(this,1.33);
				}
			}
			if(params != null)
				playerVideoLayout.setLayoutParams(params);
		}else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			// In landscape the video area fills the screen, whatever the video type.
			int height = KJBUtils.getScreenHeight(this);
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) playerVideoLayout.getLayoutParams();
			if(params == null) {
				params = new LinearLayout.LayoutParams(width, height);
			}else{
				params.width = width;
				params.height = height;
			}
			playerVideoLayout.setLayoutParams(params);
		}
	}
}
