/*
 * Joins a live training session with the Gensee Player for the inherited periodItem, and shows the
 * document and chat fragments once the join succeeds. initPlayer starts the join. The session is
 * looked up by the item's number, with its student token as the join password and the nickname
 * stored in preferences as the display name. The join callback is moved to the UI thread before
 * any fragment changes. onDestroy leaves the session and releases the same Player.
 */
package com.dalberex.accountant.livecourse.ac;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.player.Player;
import com.dalberex.accountant.livecourse.presenter.OnSimplePlayListener;
import com.dalberex.accountant.util.SharedPreferencesUtils;

public class LivePlayerActivity extends PlayerActivity implements PlayerBridge{
	/**
	 * The only Player this screen uses: join connects it, getPlayer exposes it through
	 * PlayerBridge, and onDestroy leaves and releases it.
	 */
	private Player player = new Player();
	@Override protected void initPlayer() {
		join();
	}

	@Override public Player getPlayer() {
		return player;
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		player.leave();
		player.release(getApplicationContext());
	}

	public void join() {
		// With no period item there is nothing to join, so the document and chat fragments are
		// never shown.
		if (periodItem == null) {
			return;
		}

		InitParam initparam = new InitParam();
		initparam.setDomain("kuaijibang.gensee.com");
		initparam.setNumber(periodItem.number);
		initparam.setNickName(SharedPreferencesUtils.getInstance(getApplicationContext()).getNickName());
		initparam.setJoinPwd(periodItem.studenttoken);
		initparam.setServiceType(ServiceType.TRAINING);
		initparam.setUserId(0L);

		player.join(getApplicationContext(), initparam, new OnSimplePlayListener(this){

			@Override public void onJoin(final int status) {
				super.onJoin(status);
				// The fragment changes are posted with runOnUiThread so that they run on the main
				// thread, whatever thread delivers onJoin.
				runOnUiThread(new Runnable(){
					@Override public void run() {
						// Docs and chat are shown only for status 6 and on a screen not left
						// meanwhile; any other status leaves the screen as it is.
						if (status == 6 && !isFinishing() && !getSupportFragmentManager().isDestroyed()) {
							showDocFragment(null);
							showChatFragment(null);
						}

					}
				});
			}
		} );
	}
}
