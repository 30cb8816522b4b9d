/*
 * Plays course 101's periods under Robolectric, reusing DownloadTest's helpers to buy the course
 * and reach its pages. row() scrolls a row into view and turns its position into a child index.
 * shows() counts a view only if it exists and is shown all the way up its parents. The tests open
 * live and recorded players from these rows and check panes, the progress clock, and the play,
 * speed and full-screen controls. They also cover a player sent to the background or closed before
 * its recording is resolved.
 */
package com.dalberex.accountant.livecourse;

import static com.dalberex.accountant.livecourse.DownloadTest.pageList;
import static com.dalberex.accountant.livecourse.DownloadTest.periodsOfOwnedCourse;
import static com.dalberex.accountant.livecourse.DownloadTest.recordedList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalberex.accountant.AppTestCase;
import com.dalberex.accountant.R;
import com.dalberex.accountant.livecourse.ac.LivePlayerActivity;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.ac.VodPlayerActivity;
import com.dalberex.accountant.livecourse.view.VideoControllerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PlaybackTest extends AppTestCase {

    /** The live tab of course 101: title, live 1004 (on now), live 1005 (tomorrow), title, replay 1001. */
    static ListView liveTab(PeriodActivity periods) {
        ListView list = pageList(periods, 0);
        waitUntil("live periods", () -> list.getAdapter().getCount() == 5);
        return list;
    }

    /** A row of the list, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        waitUntil("row " + position, () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // A ListView holds children only for visible rows, so the index is the position minus the
        // first visible one; for example, position 4 with row 2 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static boolean shows(View screen, int id) {
        View view = screen.findViewById(id);
        // isShown is false when any parent is hidden, unlike getVisibility on the view alone.
        return view != null && view.isShown();
    }

    @Test
    public void watchesALivePeriod() throws Exception {
        loggedIn("13800001201", "abc123");
        PeriodActivity periods = periodsOfOwnedCourse();
        ListView live = liveTab(periods);
        // Row 1 is the period live now: its player shows document and chat panes and no play
        // button.
        row(live, 1).performClick();
        LivePlayerActivity player = next(periods, LivePlayerActivity.class);
        View root = player.getWindow().getDecorView();
        waitUntil("document and chat panes", () -> shows(root, R.id.gsDocView) && shows(root, R.id.gschatview));
        assertFalse(shows(root, R.id.playerPlayIV));
        assertFalse(player.isFinishing());

        // Row 2 is tomorrow's period: its player opens, shows the room-closed toast and finishes
        // itself.
        row(live, 2).performClick();
        LivePlayerActivity closed = next(periods, LivePlayerActivity.class);
        waitForToast("直播间还未开启!");
        assertTrue(closed.isFinishing());
    }

    static int icon(android.app.Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void watchesRecordedAndReplayPeriods() throws Exception {
        loggedIn("13800001202", "abc123");
        PeriodActivity periods = periodsOfOwnedCourse();
        recordedList(periods).getChildAt(0).performClick();
        VodPlayerActivity player = next(periods, VodPlayerActivity.class);
        waitUntil("recording loaded", () -> shows(player.getWindow().getDecorView(), R.id.totalTimeTv)
                && "45:00".equals(text(player, R.id.totalTimeTv)));
        assertEquals("1002", player.getVodIdOrLocaPath());
        runFor(2000);
        // 2000 ms of playing moves the clock to 00:02.
        assertEquals("00:02", text(player, R.id.progressTimeTv));

        tap(player, R.id.playerPlayIV);
        runFor(2000);
        // The first tap pauses, so 2000 ms more leave the clock unchanged and the icon turns to
        // play.
        assertEquals("00:02", text(player, R.id.progressTimeTv));
        assertEquals(R.drawable.ic_player_play, icon(player, R.id.playerPlayIV));
        tap(player, R.id.playerPlayIV);
        assertEquals(R.drawable.ic_player_pause, icon(player, R.id.playerPlayIV));

        VideoControllerView controller = player.findViewById(R.id.videoControllerView);
        SeekBar bar = player.findViewById(R.id.playerSeekBar);
        // The seek runs through the controller's listener calls around setProgress, as a drag
        // would; 600000 ms is 10:00.
        controller.onStartTrackingTouch(bar);
        bar.setProgress(600000);
        controller.onStopTrackingTouch(bar);
        tap(player, R.id.speedIv);
        assertEquals(R.drawable.ic_speedx1_2, icon(player, R.id.speedIv));
        runFor(4000);
        // From 10:00, 4000 ms at 1x would reach only 10:04, so 10:05 shows the 1.2x speed in
        // effect.
        assertEquals("10:05", text(player, R.id.progressTimeTv));

        tap(player, R.id.playerFullScreenIV);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // The landscape qualifier is applied and onConfigurationChanged is called directly, so the
        // player lays out for landscape and its video must fill the screen height.
        RuntimeEnvironment.setQualifiers("+land");
        player.onConfigurationChanged(player.getResources().getConfiguration());
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, player.findViewById(R.id.playerVideoLayout).getLayoutParams().height);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Back in full screen returns to portrait instead of closing the player.
        assertFalse(player.isFinishing());
        // Portrait is restored so the rest of the test runs with portrait resources.
        RuntimeEnvironment.setQualifiers("+port");
        tap(player, R.id.backIv);
        assertTrue(player.isFinishing());

        click(periods, R.id.tv_live);
        // Row 4 is the replay, which opens the VOD player with type 2 and a document pane.
        row(liveTab(periods), 4).performClick();
        VodPlayerActivity replay = next(periods, VodPlayerActivity.class);
        waitUntil("replay loaded", () -> "2".equals(replay.getType()) && shows(replay.getWindow().getDecorView(), R.id.gsDocView));
        runFor(6000);
        ListView chat = replay.findViewById(R.id.listview);
        waitUntil("chat lines", () -> chat.getChildCount() == 2);
        assertEquals("学员小李:", ((TextView) chat.getChildAt(1).findViewById(R.id.itemName)).getText().toString());
        assertEquals("老师好!", ((TextView) chat.getChildAt(1).findViewById(R.id.itemContent)).getText().toString());
        // Each tap moves one step through 1.2, 1.5, 1.8 and 2, then wraps back to 1.
        for (int speed : new int[]{R.drawable.ic_speedx1_2, R.drawable.ic_speedx1_5, R.drawable.ic_speedx1_8, R.drawable.ic_speedx2, R.drawable.ic_speedx1}) {
            tap(replay, R.id.speedIv);
            assertEquals(speed, icon(replay, R.id.speedIv));
        }
    }

    @Test
    public void recordingResolvedWhileAwayPlaysOnReturnAndNotAfterLeaving() throws Exception {
        loggedIn("13800001203", "abc123");
        PeriodActivity periods = periodsOfOwnedCourse();
        recordedList(periods).getChildAt(0).performClick();
        // The intent is taken from the recorded start so that two separate players can be built
        // from it.
        Intent intent = shadowOf(periods).getNextStartedActivity();
        // the screen goes to the background before the VOD id is resolved
        ActivityController<VodPlayerActivity> away = Robolectric.buildActivity(VodPlayerActivity.class, intent).create().start().resume();
        away.pause().stop();
        runFor(100);
        // After 100 ms away, the returning player must still load the recording it resolved
        // meanwhile.
        VodPlayerActivity player = away.start().resume().visible().get();
        waitUntil("recording loaded", () -> "45:00".equals(text(player, R.id.totalTimeTv)));

        // the screen is left before the VOD id is resolved
        ActivityController<VodPlayerActivity> left = Robolectric.buildActivity(VodPlayerActivity.class, intent).create().start().resume();
        left.get().finish();
        left.pause().stop().destroy();
        // The test passes as long as these 100 ms run without error after the player is destroyed.
        runFor(100);
    }
}
