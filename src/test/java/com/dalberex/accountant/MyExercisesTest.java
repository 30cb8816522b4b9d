/*
 * Tests practice history, the wrong-question book and the favourites through the "my exercises"
 * screen, each with its own logged-in account. They reuse PracticeTest's static helpers to start a
 * tree node's practice, answer pages in the app's encoding, open the answer card and read history
 * rows. The wrong-question and favourites tests end by emptying a node and checking that its
 * review screen then closes by itself.
 */
package com.dalberex.accountant;

import static com.dalberex.accountant.PracticeTest.answer;
import static com.dalberex.accountant.PracticeTest.card;
import static com.dalberex.accountant.PracticeTest.cellAnswered;
import static com.dalberex.accountant.PracticeTest.chapter;
import static com.dalberex.accountant.PracticeTest.historyRow;
import static com.dalberex.accountant.PracticeTest.page;
import static com.dalberex.accountant.PracticeTest.questions;
import static com.dalberex.accountant.PracticeTest.row;
import static com.dalberex.accountant.PracticeTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberex.accountant.activity.ContinueActivity;
import com.dalberex.accountant.activity.CountinueCWXTActivity;
import com.dalberex.accountant.activity.ExerciseReportActivity;
import com.dalberex.accountant.activity.JumpActivity;
import com.dalberex.accountant.activity.MyExerciseAnalysisActivity;
import com.dalberex.accountant.activity.MyExerciseAnalysisCWXTActivity;
import com.dalberex.accountant.activity.MyExercisesActivity;
import com.dalberex.accountant.activity.StartExerciseActivity;
import com.dalberex.accountant.activity.SumbitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 to 15: practice history, the wrong-question book and the favourites. */
public class MyExercisesTest extends AppTestCase {

    /**
     * The titles from chapter to item; row() opens the first two and returns the third.
     */
    private static final String[] SECTION = {"第一章 会计概述", "第一节 会计概念与目标", "一、会计的概念与职能"};

    @Test
    public void historyContinuesWithSavedAnswersAndHandsIn() throws Exception {
        HomepageActivity home = loggedIn("13800000813", "123456");
        click(home, R.id.ll_wdxt);
        MyExercisesActivity empty = next(home, MyExercisesActivity.class);
        // A new account shows the empty text on all three tabs.
        for (int id : new int[] {R.id.tv_error_lxls, R.id.tv_error_cwxt, R.id.tv_error_scxt})
            waitUntil("the empty texts", () -> empty.findViewById(id).getVisibility() == View.VISIBLE);
        assertEquals("暂无练习记录", text(empty, R.id.tv_error_lxls));
        // This screen is closed, so the later click on the same entry opens a fresh one.
        empty.finish();
        StartExerciseActivity start = chapter(home, "第一章 会计概述");
        ViewPager pager = questions(start, 8);
        // A single-choice answer moves the pager on by itself, so the next call answers page two;
        // only the multiple-choice answer is followed by a swipe.
        answer(page(pager), "3");
        answer(page(pager), "1,2,4");
        swipe(pager);
        // "0" answers false on the true/false page.
        answer(page(pager), "0");
        // Leaving and confirming saves the unfinished practice, which shows up as the first
        // history row.
        click(start, R.id.iv_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil("practice saved", start::isFinishing);

        click(home, R.id.ll_wdxt);
        MyExercisesActivity mine = next(home, MyExercisesActivity.class);
        historyRow(mine, 0).findViewById(R.id.tv_goon).performClick();
        ContinueActivity cont = next(mine, ContinueActivity.class);
        pager = questions(cont, 8);
        // The saved "3" comes back as the third option, C.
        assertTrue(checked(page(pager), R.id.rb_single_c));
        pager.setCurrentItem(1);
        View many = page(pager);
        // The saved "1,2,4" comes back as A, B and D, with C left unticked.
        assertTrue(checked(many, R.id.cb_a) && checked(many, R.id.cb_b) && checked(many, R.id.cb_d));
        assertFalse(checked(many, R.id.cb_c));
        pager.setCurrentItem(2);
        assertTrue(checked(page(pager), R.id.rb_error));
        Dialog card = card(cont);
        // Cells 1 to 3 show as answered and cell 4 does not.
        for (int i = 0; i < 4; i++) assertEquals(i < 3, cellAnswered(card, i));
        card.findViewById(R.id.tv_submit).performClick();
        ExerciseReportActivity report = next(next(cont, SumbitActivity.class), ExerciseReportActivity.class);
        assertEquals("章节练习(第一章 会计概述)", text(report, R.id.tv_name));
        // Only 5001 was right: 5002 needs 1,3,4 and 5003 is true, so one of eight is expected.
        assertEquals("1", text(report, R.id.tv_number));

        click(home, R.id.ll_wdxt);
        mine = next(home, MyExercisesActivity.class);
        View row = historyRow(mine, 0);
        // Once handed in, the row hides continue and offers the report instead.
        assertEquals(View.GONE, row.findViewById(R.id.tv_goon).getVisibility());
        row.findViewById(R.id.tv_report).performClick();
        ExerciseReportActivity finished = next(mine, ExerciseReportActivity.class);
        waitUntil("the report", () -> "1".equals(text(finished, R.id.tv_number)));
        assertEquals("8", text(finished, R.id.tv_all));
        assertEquals("章节练习(第一章 会计概述)", text(finished, R.id.tv_name));
    }

    @Test
    public void wrongBookReviewRemoveAndRedo() throws Exception {
        HomepageActivity home = loggedIn("13800000814", "123456");
        StartExerciseActivity start = chapter(home, SECTION);
        // Three questions: 5001 answered right, 5002 answered wrong with 1,2, and the third left
        // open, so two go into the book.
        ViewPager pager = questions(start, 3);
        answer(page(pager), "3");
        answer(page(pager), "1,2");
        card(start).findViewById(R.id.tv_submit).performClick();
        next(next(start, SumbitActivity.class), ExerciseReportActivity.class);

        click(home, R.id.ll_wdxt);
        MyExercisesActivity mine = next(home, MyExercisesActivity.class);
        click(mine, R.id.tv_cwxt);
        ListView tree = mine.findViewById(R.id.lv_cwxt);
        // Before any row is opened, only the chapter row is listed.
        waitUntil("wrong-question tree", () -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
        assertEquals("2道", text(row(tree, SECTION), R.id.tv_number));
        // row() with the full path opened the chapter and the section, which makes three rows.
        assertEquals(3, tree.getAdapter().getCount());
        // Looking from the chapter row shows both of its wrong questions.
        row(tree, SECTION[0]).findViewById(R.id.tv_look).performClick();
        MyExerciseAnalysisCWXTActivity look = next(mine, MyExerciseAnalysisCWXTActivity.class);
        ViewPager pages = questions(look, 2);
        // The first page shows 5002 with its answer A,C,D against the A,B given.
        assertEquals("A,C,D", text(page(pages), R.id.tv_answer));
        assertEquals("A,B", text(page(pages), R.id.tv_myanswer));
        pages.setCurrentItem(1);
        assertEquals("未作答", text(page(pages), R.id.tv_myanswer));
        pages.setCurrentItem(0);
        // Removing the current question reloads through JumpActivity into a new review of what is
        // left, and the old screen finishes.
        click(look, R.id.ll_deleteerror);
        waitForToast("取消错题成功");
        MyExerciseAnalysisCWXTActivity left = next(next(look, JumpActivity.class), MyExerciseAnalysisCWXTActivity.class);
        assertTrue(look.isFinishing());
        pages = questions(left, 1);
        // Only the unanswered true/false question is left.
        assertTrue(text(page(pages), R.id.tv_title).startsWith("判断题"));
        click(left, R.id.ll_answersheet);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_analysis);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("1", text(grid.getAdapter().getView(0, null, grid), R.id.tv_answernumber));

        row(tree, SECTION[0]).findViewById(R.id.tv_exercise).performClick();
        CountinueCWXTActivity redo = next(mine, CountinueCWXTActivity.class);
        // Answering the only page, which is also the last, opens the card by itself.
        answer(page(questions(redo, 1)), "1");
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the last answer opens the card", card.isShowing());
        card.findViewById(R.id.tv_submit).performClick();
        ExerciseReportActivity report = next(next(redo, SumbitActivity.class), ExerciseReportActivity.class);
        // The report is titled for wrong questions and counts one right of one.
        assertEquals("错误习题(第一章 会计概述)", text(report, R.id.tv_name));
        assertEquals("1", text(report, R.id.tv_number));
        assertEquals("1", text(report, R.id.tv_all));

        // The true/false question is still in the book; removing it empties the node, so the
        // relaunched review closes at once.
        row(tree, SECTION[0]).findViewById(R.id.tv_look).performClick();
        MyExerciseAnalysisCWXTActivity last = next(mine, MyExerciseAnalysisCWXTActivity.class);
        questions(last, 1);
        click(last, R.id.ll_deleteerror);
        assertTrue(next(next(last, JumpActivity.class), MyExerciseAnalysisCWXTActivity.class).isFinishing());
        row(tree, SECTION[0]).findViewById(R.id.tv_look).performClick();
        MyExerciseAnalysisCWXTActivity none = next(mine, MyExerciseAnalysisCWXTActivity.class);
        // Opening the emptied node again gives a screen that closes by itself.
        waitUntil("the emptied node's screen to close", none::isFinishing);
    }

    @Test
    public void favouritesTreeAndReview() throws Exception {
        HomepageActivity home = loggedIn("13800000815", "123456");
        StartExerciseActivity start = chapter(home, SECTION);
        questions(start, 3);
        // The first question of the section is added to the favourites.
        click(start, R.id.ll_collect);
        waitForToast("收藏成功");

        click(home, R.id.ll_wdxt);
        MyExercisesActivity mine = next(home, MyExercisesActivity.class);
        click(mine, R.id.tv_scxt);
        ListView tree = mine.findViewById(R.id.lv_scxt);
        waitUntil("favourites tree", () -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
        // The chapter row counts the one favourite.
        assertEquals("1道", text(row(tree, SECTION[0]), R.id.tv_number));
        row(tree, SECTION[0]).findViewById(R.id.tv_look).performClick();
        MyExerciseAnalysisActivity look = next(mine, MyExerciseAnalysisActivity.class);
        View page = page(questions(look, 1));
        assertEquals("单选题：会计的基本职能是（ ）。", text(page, R.id.tv_title));
        assertEquals("C", text(page, R.id.tv_answer));
        assertTrue(text(page, R.id.tv_analysis).startsWith("会计的基本职能包括"));
        // The review shows the question as already in the favourites.
        assertEquals("已收藏", text(look, R.id.tv_collect));

        // Removing the last favourite empties the node, so opening it again closes the new screen.
        click(look, R.id.ll_collect);
        waitForToast("取消收藏成功");
        look.finish();
        row(tree, SECTION[0]).findViewById(R.id.tv_look).performClick();
        MyExerciseAnalysisActivity none = next(mine, MyExerciseAnalysisActivity.class);
        waitUntil("the emptied node's screen to close", none::isFinishing);
    }

    private static boolean checked(View page, int id) {
        // The cast covers both the radio buttons and the check boxes on a page.
        return ((CompoundButton) page.findViewById(id)).isChecked();
    }
}
