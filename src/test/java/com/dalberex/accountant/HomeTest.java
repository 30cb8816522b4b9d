/*
 * Robolectric tests drive the home screen through its states: logged in after a practice was
 * handed in, switching subjects, the update offer and download, the exit question on BACK, the
 * one-time new-user coupon, the logged-out prompts, and the update edge cases. Screen data arrives
 * after creation, so each test polls a condition on the list adapter, a dialog or a toast through
 * helpers inherited from AppTestCase. The private helpers build home rows straight from the list
 * adapter, collect the coupon dialogs on screen, set the installed version name on the package
 * manager shadow, and send BACK as a key pair.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.dalberex.accountant.activity.CourseCategoryActivity;
import com.dalberex.accountant.activity.LoginActivity;
import com.dalberex.accountant.activity.UpdateActivity;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.widget.CouponDialog;
import com.dalberex.accountant.widget.autoscroll.angeldevil.AutoScrollViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

public class HomeTest extends AppTestCase {

    /** Job 2: logged in, the header, the chapter tree with counts, rows that open and close, and the banner. */
    @Test
    public void homeShowsTheUsersTreeAndBanner() throws Exception {
        // The first session hands in two answers for section 111, and a second home screen is then
        // started so it loads the counts after that practice exists.
        HomepageActivity first = loggedIn("13800001001", "secret1");
        // Answers for questions 5001 and 5002 are spliced into the JSON array, so the section
        // later shows 2 done.
        practise(first, "111", "{\"id\":\"5001\",\"answer\":\"3\"},{\"id\":\"5002\",\"answer\":\"1\"}");
        HomepageActivity home = start(HomepageActivity.class);
        waitUntil("the tree", () -> rows(home) > 1);
        assertEquals("我", text(home, R.id.tv_login));
        assertEquals("14", text(home, R.id.tv_total));
        assertEquals("2", text(home, R.id.tv_done));
        assertEquals("7", text(home, R.id.tv_score));
        assertEquals("初级会计实务", text(home, R.id.tv_menu));
        // Before any row is opened, the list holds the header and the two chapter rows.
        assertEquals(3, rows(home)); // header and two chapters
        View chapter = row(home, 1);
        assertEquals("第一章 会计概述", text(chapter, R.id.tv_title));
        assertEquals(25, ((ProgressBar) chapter.findViewById(R.id.pb)).getProgress());
        // Tapping row 1 opens the first chapter, and row 2, now its first child, is opened too, so
        // row 3 is one level deeper.
        tapRow(home, 1);
        tapRow(home, 2);
        View section = row(home, 3);
        assertEquals("一、会计的概念与职能", text(section, R.id.tv_title));
        assertEquals("2", text(section, R.id.tv_now));
        assertEquals("3", text(section, R.id.tv_all));
        // Two of three done is expected as 66, so the bar's value is truncated, not rounded up to
        // 67.
        assertEquals(66, ((ProgressBar) section.findViewById(R.id.pb)).getProgress());
        assertEquals(2.5f, ((RatingBar) section.findViewById(R.id.rb)).getRating(), 0.01f);
        // Tapping the opened chapter again closes everything under it, which brings the count back
        // to three.
        tapRow(home, 1);
        assertEquals(3, rows(home));

        AutoScrollViewPager banner = home.findViewById(R.id.autoScrollViewPager);
        waitUntil("the banner pages", () -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        // Three seconds of looper time must be enough for the banner to turn one page by itself.
        runFor(3100);
        assertEquals(1, banner.getCurrentItem());
        // When logged in, tapping a banner page opens the course category screen; the logged-out
        // test expects a login toast for the same tap.
        banner.getChildAt(0).performClick();
        next(home, CourseCategoryActivity.class);
        // The delete icon hides the whole banner container, not only the pager.
        click(home, R.id.iv_delete);
        assertEquals(View.GONE, home.findViewById(R.id.rl_banner).getVisibility());
    }

    /** Job 3: a subject picked in the sliding menu brings its tree, score and title. */
    @Test
    public void switchSubjectFromTheSlidingMenu() throws Exception {
        // The second account sees two subjects in the sliding menu, and the test switches from the
        // first to the second.
        HomepageActivity home = loggedIn("13800001002", "secret1");
        waitUntil("the tree", () -> rows(home) > 1);
        click(home, R.id.tv_menu);
        ListView subjects = home.findViewById(R.id.lv_subject);
        assertEquals(2, subjects.getAdapter().getCount());
        // Position 1 picks the second subject; its tree arrives later, so the next line polls the
        // menu label.
        subjects.performItemClick(null, 1, 1);
        waitUntil("the second subject", () -> "经济法基础".equals(text(home, R.id.tv_menu)));
        assertEquals("经济法基础", text(home, R.id.tv_sliding_title));
        assertEquals("6", text(home, R.id.tv_total));
        assertEquals("第一章 总论", text(row(home, 1), R.id.tv_title));
        // The chosen subject's id is expected to be stored in shared preferences as "2".
        assertEquals("2", SharedPreferencesUtils.getInstance(home).getSubld());
    }

    /** Job 4: a newer version on the server offers the update; the package is downloaded and handed to the installer. */
    @Test
    public void updateDownloadsThePackageForTheInstaller() throws Exception {
        // A version name of 0.9 must compare older than the server's, so the offer is shown; it is
        // set before the screen starts.
        installedVersion("0.9");
        HomepageActivity home = start(HomepageActivity.class);
        // The offer appears only after start-up, so the latest dialog is polled until it is
        // showing.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // Confirming closes the offer and opens the update screen.
        offer.findViewById(R.id.tv_sureupdate).performClick();
        assertFalse(offer.isShowing());
        UpdateActivity update = next(home, UpdateActivity.class);
        Intent[] installer = new Intent[1];
        // The lambda stores the intent in a one-element array because it can only capture
        // effectively final locals; the wait ends when the update screen starts the installer.
        waitUntil("the installer", () -> (installer[0] = shadowOf(update).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The intent's data path names the downloaded file, which is opened as a zip to prove a
        // real package arrived.
        File apk = new File(installer[0].getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("assets/version.txt"));
        }
        // When the download completes, the progress label is expected to show the file's full
        // length in bytes.
        assertEquals(String.valueOf(apk.length()), text(update, R.id.tv_loadingDialog_progress));
        assertTrue(update.isFinishing());
    }

    /** Job 5: BACK asks before leaving: cancel stays, OK leaves. */
    @Test
    public void backAsksBeforeLeaving() {
        HomepageActivity home = start(HomepageActivity.class);
        // The first BACK shows the exit dialog instead of finishing.
        back(home);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.tv_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // The second BACK shows the same dialog object again, which is why the earlier reference
        // can still be checked.
        back(home);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.tv_exit_ok).performClick();
        assertTrue(home.isFinishing());
    }

    /** Job 6: logging in from home, the new-user coupon is offered once; claimed, it says so and is not offered again. */
    @Test
    public void newUserCouponIsClaimedOnce() throws Exception {
        // The account exists only on the server, so the home screen starts logged out.
        registerOnServer("13800001006", "secret1", "新学员");
        // The controller is kept so this same instance can be paused, stopped and brought back.
        ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
        click(home.get(), R.id.tv_login);
        LoginActivity login = next(home.get(), LoginActivity.class);
        type(login, R.id.et_phone, "13800001006");
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.bt_login);
        // Home is stopped as it would be while the login screen is on top.
        home.pause().stop();
        Intent[] back = new Intent[1];
        // After login, the intent that the login screen starts next leads back to home.
        waitUntil("home again", () -> (back[0] = shadowOf(login).getNextStartedActivity()) != null);
        home.newIntent(back[0]).restart().resume(); // HomepageActivity is singleTask: the same screen comes back
        // The coupon dialog is offered once home is back in front.
        waitUntil("the coupon offer", () -> offers().size() > 0);
        waitUntil("the tree", () -> rows(home.get()) > 1);
        // Even after the tree has loaded, exactly one offer is on screen.
        assertEquals(1, offers().size());
        // Confirming claims the coupon; the toast confirms it, and the dialog closes.
        offers().get(0).findViewById(R.id.tv_coupon_confirm).performClick();
        waitForToast("领取成功");
        assertEquals(0, offers().size());
        // A new home screen for the same user must not offer the coupon again; the extra 500 ms
        // gives any late offer time to appear.
        HomepageActivity again = start(HomepageActivity.class);
        waitUntil("the tree", () -> rows(again) > 1);
        runFor(500);
        assertEquals(0, offers().size());
    }

    /** Logged out: the sample tree, and every practice, live and banner entry asks to log in first. */
    @Test
    public void loggedOutHomeAsksToLogIn() {
        // Logged out, the screen shows a sample tree of three rows.
        HomepageActivity home = start(HomepageActivity.class);
        assertEquals("未登录", text(home, R.id.tv_login));
        assertEquals(3, rows(home));
        assertEquals("资产", text(row(home, 1), R.id.tv_title));
        tapRow(home, 1);
        assertEquals("资产1-1", text(row(home, 2), R.id.tv_title));
        // Each of the three entry buttons shows the same login prompt; the toast is reset first,
        // so toast() reads only that click's text.
        for (int id : new int[] {R.id.ll_kslx, R.id.ll_wdxt, R.id.ll_zhibo}) {
            ShadowToast.reset();
            click(home, id);
            assertEquals("请点击右上角进行登录", toast());
        }
        ShadowToast.reset();
        // The start icon on a sample row is refused in the same way.
        row(home, 2).findViewById(R.id.iv_start).performClick();
        assertEquals("请点击右上角进行登录", toast());
        AutoScrollViewPager banner = home.findViewById(R.id.autoScrollViewPager);
        waitUntil("the banner pages", () -> banner.getAdapter() != null);
        ShadowToast.reset();
        banner.getChildAt(0).performClick();
        assertEquals("请点击右上角进行登录", toast());
        // None of the refused entries started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The settings icon is the way in: logged out, it opens the login screen.
        click(home, R.id.iv_setting);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The update offer: none for the same version; cancel keeps home; a failed download says so and closes. */
    @Test
    public void updateRules() throws Exception {
        // With the installed version equal to the server's, no update dialog may appear.
        HomepageActivity same = start(HomepageActivity.class);
        AutoScrollViewPager banner = same.findViewById(R.id.autoScrollViewPager);
        waitUntil("the banner pages", () -> banner.getAdapter() != null);
        // Real time and then looper time are allowed to pass, so a late dialog would be caught
        // before the null check.
        Thread.sleep(300);
        runFor(100);
        assertNull(ShadowDialog.getLatestDialog());

        installedVersion("0.9");
        HomepageActivity home = start(HomepageActivity.class);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the offer closes it and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancelupdate).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Opened directly with an address whose download fails, the update screen shows the
        // network toast and finishes without starting an installer.
        UpdateActivity update = start(UpdateActivity.class, new Intent().putExtra("NEWURL", "https://api.exam-app.example/download/old.apk"));
        waitForToast("请检查网络设置");
        assertTrue(update.isFinishing());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    /**
     * Returns 0 until an adapter is set, so waits can poll it from the moment the screen is
     * created; the count includes the header row.
     */
    private static int rows(HomepageActivity home) {
        ListView list = home.findViewById(R.id.lv_homepage);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Builds a fresh view for the position, without a recycled one, so it reflects the adapter's
     * current data without any layout pass; position 0 is the header.
     */
    private static View row(HomepageActivity home, int position) {
        ListView list = home.findViewById(R.id.lv_homepage);
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(HomepageActivity home, int position) {
        ListView list = home.findViewById(R.id.lv_homepage);
        // Uses the position as the item id and calls the list's item click listener as a tap
        // would, so the tree opens or closes that row.
        list.performItemClick(row(home, position), position, position);
    }

    private static java.util.List<Dialog> offers() {
        java.util.List<Dialog> list = new java.util.ArrayList<>();
        // Only coupon dialogs still showing count, so a claimed or dismissed offer drops out of
        // the list.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CouponDialog && d.isShowing()) list.add(d);
        return list;
    }

    private static void installedVersion(String version) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the package info that the package manager returns, so code reading versionName
        // afterwards sees the new value; call it before starting the screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private static void back(HomepageActivity home) {
        // A down and an up event are sent because the screen reacts to the full key press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs the work the key press posted, such as showing the exit
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers questions of a section on the server, as the practice screens do, and hands them in. */
    private static void practise(HomepageActivity home, String section, String answers) throws Exception {
        // Uses the uid and token that the logged-in session stored in preferences.
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(home);
        String uid = prefs.getUid(), token = prefs.getToken();
        // Fetching the section's questions with type 4 opens a practice report on the server, and
        // its report_id is needed to hand in.
        JSONObject got = new JSONObject(call("https://api.quiz-service.example/getQuestion/uid/" + uid + "/token/" + token
                + "/type/4/subId/" + section, null));
        String report = got.getJSONObject("data").getString("report_id");
        // The body is built by hand: uid and reportId go in unquoted, the token is quoted, and the
        // given answer objects fill the questions array.
        JSONObject done = new JSONObject(call("https://api.quizapp.example/finish/", "{\"uid\":" + uid + ",\"reportId\":" + report
                + ",\"token\":\"" + token + "\",\"questions\":[" + answers + "]}"));
        // On failure, the server's whole reply becomes the assertion message.
        assertTrue(done.toString(), done.getBoolean("success"));
    }
}
