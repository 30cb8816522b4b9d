/*
 * Tests downloading a recorded period under Robolectric, through the period list, the cache screen
 * and the local player. The static helpers build the path the tests share: buy free course 101,
 * open its periods from my courses, and tap download on the recorded tab. Progress is checked
 * through rows of the period table and through the file written under the files dir for the user's
 * id. restartApp imitates a new process by releasing the download helper, forgetting its
 * singletons and setting up the database again. PlaybackTest reuses these helpers.
 */
package com.dalberex.accountant.livecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberex.accountant.AppTestCase;
import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.KJBApplication;
import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.SettingActivity;
import com.dalberex.accountant.livecourse.ac.CourseCacheActivity;
import com.dalberex.accountant.livecourse.ac.CourseDetailsActivity;
import com.dalberex.accountant.livecourse.ac.MyCourseListActivity;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.ac.VodPlayerActivity;
import com.dalberex.accountant.livecourse.data.PeriodEntry;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.gensee.download.VodDownLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

public class DownloadTest extends AppTestCase {

    /** Takes free course 101 on its details screen and opens its periods from my courses. */
    static PeriodActivity periodsOfOwnedCourse() {
        CourseDetailsActivity details = start(CourseDetailsActivity.class, new Intent().putExtra("cid", "101"));
        TextView price = details.findViewById(R.id.tv_price);
        waitUntil("course details", () -> price.getText().length() > 0);
        click(details, R.id.cb);
        // The course costs nothing, so buying it ends with a success toast and no payment step.
        click(details, R.id.tv_buy);
        waitForToast("0元课程已购买成功,请去我的课程中查看!");
        return periodsFromMyCourses();
    }

    static PeriodActivity periodsFromMyCourses() {
        MyCourseListActivity mine = start(MyCourseListActivity.class);
        ListView list = mine.findViewById(R.id.listview);
        waitUntil("my courses", () -> list.getAdapter().getCount() > 0);
        // A new user has just bought only course 101, so the first row is that course.
        shadowOf(list).performItemClick(0);
        return next(mine, PeriodActivity.class);
    }

    /** The list of a pager page: periods' live (0) / recorded (1) tab, or cache's finished (0) / downloading (1) tab. */
    static ListView pageList(FragmentActivity screen, int page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their course_type argument, so the order in which fragments
            // were added does not matter.
            if (f.getArguments().getInt("course_type") == page) return f.getView().findViewById(R.id.listview);
        }
        // A missing page fails the test at once instead of returning null.
        throw new AssertionError("no page " + page);
    }

    /** The recorded tab's list, once it shows course 101's one recorded period. */
    static ListView recordedList(PeriodActivity periods) {
        click(periods, R.id.tv_record);
        ListView list = pageList(periods, 1);
        waitUntil("recorded periods", () -> list.getChildCount() > 0);
        return list;
    }

    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static CourseCacheActivity cacheScreen(HomepageActivity home) {
        click(home, R.id.iv_setting);
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings, R.id.rl_course);
        return next(settings, CourseCacheActivity.class);
    }

    static List<PeriodEntry> rows() {
        // Every row of the period table, read straight from the database rather than through a
        // screen.
        return KJBApplication.getInstance().getDaoSession().getPeriodEntryDao().loadAll();
    }

    /** Where the downloader keeps a finished recording of the logged-in user. */
    static File vodFile(Context context, String vodId) {
        // The path holds the user id, so the same recording for two users lives in two files.
        return new File(context.getFilesDir(), "vod/" + SharedPreferencesUtils.getInstance(context).getUid() + "/" + vodId + ".vod");
    }

    /** Taps the row's delete icon and confirms; returns the question asked. */
    static String confirmDelete(View row) throws InterruptedException {
        tap(row, R.id.iv_delete);
        // The latest alert dialog is taken to be the one the delete icon opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String asked = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the deletion finish before the caller checks its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return asked;
    }

    /** Taps the download icon of the first row. */
    static void tapDownload(ListView periods) throws InterruptedException {
        tap(periods.getChildAt(0), R.id.iv_download);
    }

    /** Taps download on the recorded period of course 101, bought by a new user. */
    static HomepageActivity downloading(String phone) throws Exception {
        HomepageActivity home = loggedIn(phone, "abc123");
        tapDownload(recordedList(periodsOfOwnedCourse()));
        // A row appearing in the period table shows the download has been recorded.
        waitUntil("download started", () -> !rows().isEmpty());
        return home;
    }

    /** The process ends (the downloader stops, its singletons go) and the app starts again. */
    static void restartApp() throws Exception {
        KJBApplication app = KJBApplication.getInstance();
        // Releasing first stops the running download; forgetting the singletons then makes the
        // next getDownloadHelper build fresh ones.
        DownloadHelper.getDownloadHelper(app).release();
        forgetSingletons(DownloadHelper.class, VodDownLoader.class);
        app.initDB(); // what KJBApplication.onCreate does for the downloads
    }

    @Test
    public void downloadsAPeriodAndManagesTheCache() throws Exception {
        HomepageActivity home = loggedIn("13800001101", "abc123");
        ListView periods = recordedList(periodsOfOwnedCourse());
        assertEquals("应收及预付款项（录播）", ((TextView) periods.getChildAt(0).findViewById(R.id.tv_lesson_name)).getText().toString());
        tapDownload(periods);
        waitUntil("downloading icon", () -> shows(periods.getChildAt(0), R.id.iv_downloading));

        CourseCacheActivity cache = cacheScreen(home);
        tap(cache, R.id.tv_downloading);
        assertTrue(shows(cache.getWindow().getDecorView(), R.id.view_record));
        ListView downloading = pageList(cache, 1);
        waitUntil("downloading row", () -> downloading.getChildCount() == 1);
        // After 300 ms the bar must sit strictly between 0 and 100, showing a download partway
        // through.
        runFor(300);
        ProgressBar bar = downloading.getChildAt(0).findViewById(R.id.progressBar);
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100);
        runFor(1500);
        ListView finished = pageList(cache, 0);
        // After 1500 ms more, the row must leave the downloading page and appear on the finished
        // page.
        waitUntil("finished row", () -> downloading.getChildCount() == 0 && finished.getChildCount() == 1);
        // A finished row carries downloadStatus 1.
        assertEquals(1, rows().get(0).downloadStatus);
        assertTrue(vodFile(home, "1002").exists());
        finished.getChildAt(0).performClick();
        VodPlayerActivity player = next(cache, VodPlayerActivity.class);
        // Opened from the cache, the player gets the local file path instead of the vod id.
        assertEquals(vodFile(home, "1002").getPath(), player.getVodIdOrLocaPath());
        waitUntil("local recording loaded", () -> "45:00".contentEquals(((TextView) player.findViewById(R.id.totalTimeTv)).getText()));

        View again = recordedList(periodsFromMyCourses()).getChildAt(0);
        // The period list now marks the period as downloaded and no longer offers the download
        // icon.
        assertTrue(shows(again, R.id.iv_downloaded) && !shows(again, R.id.iv_download));

        CourseCacheActivity reopened = cacheScreen(home);
        ListView done = pageList(reopened, 0);
        waitUntil("finished row", () -> done.getChildCount() == 1);
        assertEquals("确定删除已下载的课程吗？", confirmDelete(done.getChildAt(0)));
        // Deleting a finished row removes the list row, the table row and the file, and the period
        // list then offers download again.
        assertEquals(0, done.getAdapter().getCount());
        assertTrue(rows().isEmpty());
        assertFalse(vodFile(home, "1002").exists());
        assertTrue(shows(recordedList(periodsFromMyCourses()).getChildAt(0), R.id.iv_download));
    }

    @Test
    public void aRunningDownloadResumesAtTheNextStartAndStaysWithItsUser() throws Exception {
        HomepageActivity home = downloading("13800001102");
        // The restart comes 600 ms in; the same download must then finish without a second row.
        runFor(600);
        restartApp();
        runFor(2000);
        waitUntil("download finished", () -> rows().get(0).downloadStatus == 1);
        assertEquals(1, rows().size());
        File file = vodFile(home, "1002");
        assertTrue(file.exists());

        CourseCacheActivity cache = cacheScreen(loggedIn("13800001103", "abc123"));
        // Another user sees nothing on either page, and rows() reads empty after that login, while
        // the first user's file stays on disk.
        assertEquals(0, pageList(cache, 0).getAdapter().getCount() + pageList(cache, 1).getAdapter().getCount());
        assertTrue(rows().isEmpty() && file.exists());
    }

    @Test
    public void cancellingARunningDownloadStopsIt() throws Exception {
        HomepageActivity home = downloading("13800001104");
        ListView running = pageList(cacheScreen(home), 1);
        waitUntil("downloading row", () -> running.getChildCount() == 1);
        // Deleting a running row asks a different question from deleting a finished one.
        assertEquals("确定取消下载吗？", confirmDelete(running.getChildAt(0)));
        assertEquals(0, running.getAdapter().getCount());
        runFor(2000);
        assertTrue(rows().isEmpty());
        assertFalse(vodFile(home, "1002").exists());
        // The downloader's own state list is empty as well, so the task was dropped, not only
        // hidden from view.
        assertTrue(DownloadHelper.getDownloadHelper(home).getAllStateList().isEmpty());
    }

    @Test
    public void aDownloadEndingAfterTheCacheScreenIsRecreatedShowsAsFinished() throws Exception {
        downloading("13800001105");
        // Built through a controller so the screen can be recreated within the test.
        ActivityController<CourseCacheActivity> cache = Robolectric.buildActivity(CourseCacheActivity.class).setup();
        tap(cache.get(), R.id.tv_downloading);
        cache.recreate();
        // The finished list is taken from the new instance after recreate, and the downloading
        // page is looked up again on each check, so both belong to the recreated screen.
        ListView finished = pageList(cache.get(), 0);
        runFor(2000);
        waitUntil("finished row", () -> pageList(cache.get(), 1).getChildCount() == 0 && finished.getChildCount() == 1);
    }
}
