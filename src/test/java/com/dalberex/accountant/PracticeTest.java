/*
 * Tests quick and chapter practice from the home screen: answering, the answer card, favourites,
 * leaving with a save, handing in, the report's colours and the analysis screens. It also defines
 * the static helpers that MyExercisesTest imports. The helpers find the current page by its
 * question-number label, because the pager keeps its neighbouring pages as children too, and they
 * let scrolling finish by pumping the looper and calling computeScroll. They also map answers in
 * the app's encoding to the page's buttons and read the card's cells by colour.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberex.accountant.activity.AnalysisActivity;
import com.dalberex.accountant.activity.ExerciseReportActivity;
import com.dalberex.accountant.activity.MyExercisesActivity;
import com.dalberex.accountant.activity.StartExerciseActivity;
import com.dalberex.accountant.activity.SumbitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Jobs 11 and 12: practice from the home screen, hand in, report and analysis. */
public class PracticeTest extends AppTestCase {

    @Test
    public void quickPracticeAnswersCardFavouriteAndLeave() throws Exception {
        HomepageActivity home = loggedIn("13800000811", "123456");
        click(home, R.id.ll_kslx);
        StartExerciseActivity start = next(home, StartExerciseActivity.class);
        // Quick practice is expected to load ten questions.
        ViewPager pager = questions(start, 10);
        assertEquals("快速练习", text(page(pager), R.id.tv_subname));
        assertEquals("10", text(page(pager), R.id.tv_all));
        // The timer has started and is still under an hour.
        assertTrue(text(start, R.id.cm_timer).startsWith("00:"));
        for (int i = 0; i < 3; i++) {
            View page = page(pager);
            assertEquals(String.valueOf(i + 1), text(page, R.id.tv_now));
            String title = text(page, R.id.tv_title);
            assertTrue(title, title.matches("(单选题|多选题|判断题)：.+"));
            // True/false pages have no option text views, while the other types show "A." as their
            // first option.
            if (title.startsWith("判断题")) assertEquals(null, page.findViewById(R.id.tv_answer_a));
            else assertTrue(text(page, R.id.tv_answer_a).startsWith("A."));
            // Single and true/false answers move the pager on by themselves, and a multiple-choice
            // page needs a swipe; either way, after question i the current item is i + 1.
            answer(page, title.startsWith("多选题") ? "1,3" : "1");
            if (title.startsWith("多选题")) swipe(pager);
            assertEquals(i + 1, pager.getCurrentItem());
        }
        Dialog card = card(start);
        for (int i = 0; i < 4; i++) assertEquals(i < 3, cellAnswered(card, i));
        GridView grid = card.findViewById(R.id.gv_answersheet);
        // Tapping cell 2 closes the card and moves to the second question.
        grid.performItemClick(null, 1, 1);
        assertFalse(card.isShowing());
        assertEquals(1, pager.getCurrentItem());

        TextView collect = start.findViewById(R.id.tv_collect);
        assertEquals("收藏", collect.getText().toString());
        // The favourite label toggles both ways, and each change is confirmed by a toast.
        click(start, R.id.ll_collect);
        waitForToast("收藏成功");
        assertEquals("已收藏", collect.getText().toString());
        click(start, R.id.ll_collect);
        waitForToast("取消收藏成功");
        assertEquals("收藏", collect.getText().toString());

        // Leaving and confirming saves the practice, so history shows it with continue and no
        // report.
        click(start, R.id.iv_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil("practice to close after saving", start::isFinishing);
        click(home, R.id.ll_wdxt);
        View row = historyRow(next(home, MyExercisesActivity.class), 0);
        assertEquals("快速练习", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_goon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_report).getVisibility());
    }

    @Test
    public void chapterPracticeHandInReportAndAnalysis() throws Exception {
        HomepageActivity home = loggedIn("13800000812", "123456");
        StartExerciseActivity start = chapter(home, "第一章 会计概述");
        ViewPager pager = questions(start, 8);
        assertEquals("章节练习(第一章 会计概述)", text(page(pager), R.id.tv_subname));
        // The expected answers are noted for each question id.
        answer(page(pager), "3");      // 5001 single, right
        answer(page(pager), "1,3");    // 5002 multiple, wrong (1,3,4)
        swipe(pager);
        answer(page(pager), "1");      // 5003 true/false, right
        card(start).findViewById(R.id.tv_submit).performClick();
        ExerciseReportActivity report = next(next(start, SumbitActivity.class), ExerciseReportActivity.class);
        assertTrue(start.isFinishing());
        assertEquals("章节练习(第一章 会计概述)", text(report, R.id.tv_name));
        // Two of eight are right: 5001 and 5003.
        assertEquals("2", text(report, R.id.tv_number));
        assertEquals("8", text(report, R.id.tv_all));
        // The hand-in time is a date and a time separated by two spaces.
        assertTrue(text(report, R.id.tv_time).matches("\\d{4}年\\d\\d月\\d\\d日  \\d\\d:\\d\\d"));
        GridView grid = report.findViewById(R.id.gv_answer);
        for (int i = 0; i < 8; i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_answernumber);
            int color = ((ColorDrawable) cell.getBackground()).getColor();
            // Only cells 1 and 3 are green; wrong and unanswered cells are red.
            assertEquals(report.getResources().getColor(i == 0 || i == 2 ? R.color.ccc_green : R.color.ccc_red), color);
        }

        click(report, R.id.bt_erroranalysis);
        AnalysisActivity wrong = next(report, AnalysisActivity.class);
        // Eight minus the two right answers leaves six wrong pages.
        ViewPager pages = questions(wrong, 6);
        View p = page(pages);
        assertEquals("多选题：下列各项中，属于会计基本特征的有（ ）。", text(p, R.id.tv_title));
        assertEquals("A,C,D", text(p, R.id.tv_answer));
        // The given "1,3" is shown as A,C.
        assertEquals("A,C", text(p, R.id.tv_myanswer));
        assertTrue(text(p, R.id.tv_analysis).startsWith("会计以货币为主要计量单位"));
        pages.setCurrentItem(1);
        assertEquals("未作答", text(page(pages), R.id.tv_myanswer));

        click(report, R.id.bt_allanalysis);
        AnalysisActivity all = next(report, AnalysisActivity.class);
        pages = questions(all, 8);
        assertEquals("C", text(page(pages), R.id.tv_answer));
        assertEquals("C", text(page(pages), R.id.tv_myanswer));
        pages.setCurrentItem(2);
        // The true answer and the given "1" are both shown as true.
        assertEquals("对", text(page(pages), R.id.tv_answer));
        assertEquals("对", text(page(pages), R.id.tv_myanswer));
    }

    @Test
    public void everyTypeAnsweredInItsEncodingIsGradedRight() throws Exception {
        HomepageActivity home = loggedIn("13800000816", "123456");
        StartExerciseActivity start = chapter(home, "第一章 会计概述");
        ViewPager pager = questions(start, 8);
        for (int i = 0; i < 8; i++) {
            View page = page(pager);
            // Each question is answered with the server's stored answer for ids 5001 to 5008, in
            // the app's encoding; only multiple-choice pages need a swipe.
            answer(page, StandInServer.answerOf("500" + (i + 1)));
            if (page.findViewById(R.id.cb_a) != null) swipe(pager);
        }
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the last answer opens the card", card.isShowing());
        card.findViewById(R.id.tv_submit).performClick();
        ExerciseReportActivity report = next(next(start, SumbitActivity.class), ExerciseReportActivity.class);
        // All eight are right, so the wrong-answer view shows its empty state and no pager.
        assertEquals("8", text(report, R.id.tv_number));
        click(report, R.id.bt_erroranalysis);
        AnalysisActivity wrong = next(report, AnalysisActivity.class);
        waitUntil("no wrong questions view", () -> wrong.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wrong.findViewById(R.id.pager).getVisibility());
    }

    // ---- helpers shared with MyExercisesTest

    /** Starts the practice of a node of the home tree, expanding the rows named before it. */
    protected static StartExerciseActivity chapter(HomepageActivity home, String... path) {
        ListView tree = home.findViewById(R.id.lv_homepage);
        // More than one row means the tree has arrived, since the header alone counts one.
        waitUntil("home tree", () -> tree.getAdapter() != null && tree.getAdapter().getCount() > 1);
        row(tree, path).findViewById(R.id.iv_start).performClick();
        return next(home, StartExerciseActivity.class);
    }

    /** The row of a tree list reached by tapping open the rows named before the last. */
    protected static View row(ListView tree, String... path) {
        for (int k = 0; k < path.length; k++) {
            // The search starts after the header rows, and a fresh view is built at each position
            // to read its title.
            int i = tree.getHeaderViewsCount();
            while (!path[k].equals(text(tree.getAdapter().getView(i, null, tree), R.id.tv_title)))
                if (++i == tree.getAdapter().getCount()) throw new AssertionError("no row " + path[k]);
            View row = tree.getAdapter().getView(i, null, tree);
            if (k == path.length - 1) return row;
            // Each name before the last is tapped open, so the next name is searched among the
            // rows now shown; for SECTION, the chapter and then its first section are opened, and
            // the item row is returned.
            tree.performItemClick(row, i, i);
        }
        // Only an empty path gets here.
        throw new AssertionError("empty path");
    }

    /** Waits for the practice screen's pages and returns its pager. */
    protected static ViewPager questions(Activity screen, int count) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // The adapter must hold exactly the expected number of questions, not just some.
        waitUntil(count + " questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        return pager;
    }

    /** The page shown now. */
    protected static View page(ViewPager pager) {
        // Scrolling is let finish first, so the child showing the current item has been laid out.
        settle(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A child is matched by its question-number label, which is 1-based, so current item 0
            // looks for "1".
            if (String.valueOf(pager.getCurrentItem() + 1).equals(text(child, R.id.tv_now))) return child;
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** Ticks an answer given in the app's encoding ("2", "1,3", true/false "1"/"0") on a question page. */
    protected static void answer(View page, String answer) {
        // True/false pages take "1" as true, and anything else as false.
        if (page.findViewById(R.id.rb_true) != null) {
            check(page, answer.equals("1") ? R.id.rb_true : R.id.rb_error);
            return;
        }
        boolean many = page.findViewById(R.id.cb_a) != null;
        int[] a = many ? new int[] {R.id.cb_a, R.id.cb_b, R.id.cb_c, R.id.cb_d}
                : new int[] {R.id.rb_single_a, R.id.rb_single_b, R.id.rb_single_c, R.id.rb_single_d};
        // The numbers are 1-based option indexes, so "1,3" ticks A and C; a non-numeric part
        // throws.
        for (String n : answer.split(",")) check(page, a[Integer.parseInt(n) - 1]);
    }

    private static void check(View page, int id) {
        ((CompoundButton) page.findViewById(id)).performClick();
        // Looper time after each tick lets posted work, such as moving to the next page, run.
        runFor(400);
    }

    /** Drags the pager one page on, as a finger does. */
    protected static void swipe(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 40 * i, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        settle(pager);
    }

    /** Lets a page change run to its end, frame by frame, as drawing the screen does. */
    private static void settle(ViewPager pager) {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 40 ms give 800 ms, and each computeScroll advances the pager's
            // scroller as drawing a frame would.
            runFor(40);
            pager.computeScroll();
        }
    }

    /** Opens the answer card with its button. */
    protected static Dialog card(Activity screen) {
        click(screen, R.id.ll_answersheet);
        // The card is the dialog shown last after the click, and it must be on screen.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        return card;
    }

    /** Whether the card shows cell i as answered (green). */
    protected static boolean cellAnswered(Dialog card, int i) {
        GridView grid = card.findViewById(R.id.gv_answersheet);
        View cell = grid.getAdapter().getView(i, null, grid);
        TextView number = cell.findViewById(R.id.tv_answernumber);
        // The cell's label must be its 1-based number, which catches a wrong index.
        assertEquals(String.valueOf(i + 1), number.getText().toString());
        int green = grid.getResources().getColor(R.color.ccc_green);
        // Answered means the cell's background is the green colour resource.
        return ((ColorDrawable) number.getBackground()).getColor() == green;
    }

    protected static View historyRow(MyExercisesActivity mine, int i) {
        ListView list = mine.findViewById(R.id.lv_lxls);
        // Waits until the history list has a row at index i before building it.
        waitUntil("history", () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return list.getAdapter().getView(i, null, list);
    }
}
