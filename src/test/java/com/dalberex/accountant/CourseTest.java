/*
 * End-to-end tests of the live-course flow, from the home screen's live tab through categories,
 * course list, details, order payment and the course plan screen. Each test logs in with its own
 * phone number and then drives real screens through the helpers at the bottom, which wait on
 * adapters, dialogs and toasts before reading views. Screens started by one another are opened
 * with next, so results between them are handed back by hand with receiveResult. The plan screen's
 * private presenter, popup and flags are reached by reflection through field.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalberex.accountant.activity.AddressActivity;
import com.dalberex.accountant.activity.ClauseActiivity;
import com.dalberex.accountant.activity.CourseCategoryActivity;
import com.dalberex.accountant.activity.MyCouponActivity;
import com.dalberex.accountant.livecourse.ac.AllLiveCourseActivity;
import com.dalberex.accountant.livecourse.ac.CourseDetailsActivity;
import com.dalberex.accountant.livecourse.ac.CourseListActivity;
import com.dalberex.accountant.livecourse.ac.MyCourseListActivity;
import com.dalberex.accountant.livecourse.ac.OrderPayActivity;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.data.CourseItem;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.data.PeriodListResult;
import com.dalberex.accountant.livecourse.presenter.PeriodListPresenter;
import com.dalberex.accountant.livecourse.view.CirleDrawable;
import com.dalberex.accountant.util.KJBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test uses a different phone number, so the user registered by loggedIn differs from test to
 * test.
 */
public class CourseTest extends AppTestCase {

    @Test
    public void categoriesThenCourseListWithTeachers() throws Exception {
        // Category row 0 holds on-sale courses; row 0 of its list is the free course that later
        // tests buy.
        CourseListActivity list = courseList(loggedIn("13800001021", "pw1021"), 0);
        View row = row(list, 0);
        assertEquals("初级会计实务精讲班", text(row, R.id.tv_title));
        // The end date is now plus 1440 * 3600 = 5,184,000 seconds, which is 60 days, formatted as
        // a year-month-day date.
        assertTrue(text(row, R.id.tv_time).endsWith(" 至 " + KJBUtils.getFormatTime(
                String.valueOf(KJBUtils.getCurrentTimeSeconds() + 1440 * 3600), KJBUtils.SDF_YYYY_MM_DD) + "，共60课时"));
        assertEquals("¥0", text(row, R.id.tv_price));
        assertEquals("还剩163席", text(row, R.id.tv_seats));
        assertEquals(" 距离停售", text(row, R.id.tv_saletime_title));
        assertEquals("30天", text(row, R.id.tv_sale_time));
        // The teacher strip is the first child of the horizontal scroll view, with one child view
        // per teacher.
        ViewGroup teachers = (ViewGroup) ((ViewGroup) row.findViewById(R.id.hScrollView)).getChildAt(0);
        // Teacher pictures load in the background, so the test waits until both entries exist and
        // the second one shows a round drawable.
        waitUntil("round teacher pictures", () -> teachers.getChildCount() == 2
                && ((ImageView) teachers.getChildAt(1).findViewById(R.id.iv_teacher)).getDrawable() instanceof CirleDrawable);
        assertEquals("李老师", text(teachers.getChildAt(1), R.id.tv_teacher));
        click(list, R.id.myCourseLayout);
        next(list, MyCourseListActivity.class);
    }

    @Test
    public void detailsShowTheCourseAndAskForTheAgreement() throws Exception {
        // Row 1 is a paid course at ¥199.00, so buying it needs the agreement and an order.
        CourseDetailsActivity details = details(courseList(loggedIn("13800001022", "pw1022"), 0), 1);
        assertEquals("经济法基础冲刺班:初级会计职称", text(details, R.id.tv_title));
        assertEquals("¥199.00", text(details, R.id.tv_price));
        assertEquals("还剩18席", text(details, R.id.tv_seats));
        assertEquals(" 距离停售", text(details, R.id.tv_saletime_title));
        assertEquals("20天", text(details, R.id.tv_sale_time));
        assertEquals("购买", text(details, R.id.tv_buy));
        assertTrue(text(details, R.id.tv_detail).startsWith("考前冲刺"));
        // The agreement box is not yet checked, so the buy button only shows the reminder toast.
        click(details, R.id.tv_buy);
        assertEquals("请阅读并接受购买协议后重试!", toast());
        // tap is used because the license control ignores taps that come within 500 ms of the one
        // before. The tap both checks the box and opens the agreement screen.
        tap(details, R.id.tvLicense);
        assertTrue(((CheckBox) details.findViewById(R.id.cb)).isChecked());
        next(details, ClauseActiivity.class);
        // The course plan opened from the details screen hides the tag filter, which the last
        // assertion checks.
        tap(details, R.id.layout_my_course);
        PeriodActivity plan = next(details, PeriodActivity.class);
        ListView live = periodList(plan, 0), record = periodList(plan, 1);
        // Each tab fills its list on its own, so the test waits for both before reading titles.
        waitUntil("course plan", () -> live.getAdapter().getCount() == 1 && record.getAdapter().getCount() == 1);
        assertEquals("[第1讲 会计法律制度（直播）]", titles(live).toString());
        assertEquals("[法的本质与特征（录播）]", titles(record).toString());
        assertEquals(View.GONE, ((View) plan.findViewById(R.id.filterTv).getParent()).getVisibility());
    }

    @Test
    public void freeCourseIsOwnedAtOnceAndListedInMyCourses() throws Exception {
        CourseListActivity list = courseList(loggedIn("13800001023", "pw1023"), 0);
        CourseDetailsActivity details = buyFree(list);
        assertEquals("已支付", text(details, R.id.tv_buy));
        // After a free purchase the course is listed in my courses with its QQ group, and its
        // price row is hidden.
        MyCourseListActivity mine = myCourses(list);
        View row = row(mine, 0);
        assertEquals("初级会计实务精讲班", text(row, R.id.tv_title));
        assertEquals("QQ群:345678901", text(row, R.id.tv_qq));
        assertEquals(View.GONE, row.findViewById(R.id.tv_price_layout).getVisibility());
        // an owned course sent to the order screen: the server's "already paid" answer
        KJBUtils.IntentRoute.startOrderActivity(details, course("101", "0"));
        OrderPayActivity order = next(details, OrderPayActivity.class);
        // Paying for a course the server already marks as paid ends with the paid toast rather
        // than a payment attempt.
        tap(order, R.id.alipay_layout);
        waitForToast("你已支付!");
    }

    @Test
    public void paidCourseOrderWithAddressAndCouponStaysUnpaid() throws Exception {
        HomepageActivity home = loggedIn("13800001024", "pw1024");
        // A fresh user is offered a coupon in a dialog after login; confirming it gives the user
        // the ¥50 coupon used below.
        waitUntil("new-user coupon", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_confirm).performClick();
        waitForToast("领取成功");
        CourseDetailsActivity details = details(courseList(home, 0), 1);
        // A plain click is enough for the first touch on this screen; the following tap waits out
        // the 500 ms guard.
        click(details, R.id.tvLicense);
        tap(details, R.id.tv_buy);
        OrderPayActivity order = next(details, OrderPayActivity.class);
        // The default buyer is the registered user: nickname 学员 plus phone.substring(7), which for
        // 13800001024 gives 1024.
        assertEquals("学员1024", text(order, R.id.tv_people));
        assertEquals("13800001024", text(order, R.id.tv_mobile));
        assertEquals("未设置", text(order, R.id.tv_address));
        assertEquals("¥199.00", text(order, R.id.tv_price_total));

        tap(order, R.id.userinfo_layout);
        AddressActivity address = next(order, AddressActivity.class);
        type(address, R.id.et_name, "张三");
        type(address, R.id.et_phone, "13900001024");
        type(address, R.id.et_address, "中关村大街1号");
        // Province, city and area are each picked from a list dialog that loads in the background;
        // the first entry is chosen each time.
        for (int id : new int[] {R.id.ll_province, R.id.ll_city, R.id.ll_area}) {
            click(address, id);
            waitUntil("areas", () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog) != null);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 0, 0);
        }
        click(address, R.id.bt_register);
        waitUntil("address saved", address::isFinishing);
        // Screens built with next are not linked, so the address screen's result code is delivered
        // to the order screen by hand.
        shadowOf(order).receiveResult(new Intent(order, AddressActivity.class), shadowOf(address).getResultCode(), null);
        assertEquals("张三", text(order, R.id.tv_people));
        assertEquals("13900001024", text(order, R.id.tv_mobile));
        assertEquals("中关村大街1号", text(order, R.id.tv_address));

        tap(order, R.id.rl_coupon);
        MyCouponActivity coupons = next(order, MyCouponActivity.class);
        RecyclerView rv = coupons.findViewById(R.id.rv_coupon);
        waitUntil("usable coupons", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Lets the recycler lay out its rows, because getChildAt returns nothing before layout.
        runFor(50);
        rv.getChildAt(0).performClick();
        // The coupon screen returns its choice in the result intent, which is handed to the order
        // screen with its result code.
        shadowOf(order).receiveResult(new Intent(order, MyCouponActivity.class),
                shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("¥50", text(order, R.id.tv_coupon));
        // ¥199.00 minus the ¥50 coupon gives ¥149.00.
        assertEquals("¥149.00", text(order, R.id.tv_price_total));

        // Both payment routes fail under test, and the order must stay open with the course still
        // unpaid.
        tap(order, R.id.alipay_layout);
        waitForToast("支付失败");
        tap(order, R.id.wxpay_layout);
        waitForToast("客户端可能未安装!");
        assertFalse(order.isFinishing());
        assertEquals("购买", text(details, R.id.tv_buy));
        myCoursesEmpty(details);
    }

    @Test
    public void myCoursePeriodsTabsAllLiveAndTagFilter() throws Exception {
        CourseListActivity list = courseList(loggedIn("13800001025", "pw1025"), 0);
        // The details screen is closed so that the next screen started from the list is the one
        // that next picks up.
        buyFree(list).finish();
        MyCourseListActivity mine = myCourses(list);
        ListView rows = mine.findViewById(R.id.listview);
        rows.performItemClick(row(mine, 0), 0, 0);
        PeriodActivity periods = next(mine, PeriodActivity.class);
        ListView live = periodList(periods, 0);
        // The live tab shows five rows: a live header, two live lessons, a replay header and one
        // replay.
        waitUntil("live and replay rows", () -> live.getAdapter().getCount() == 5);
        assertEquals("[直播列表, 第1讲 会计概述（直播）, 第2讲 货币资金（直播）, 回放列表, 开班直播（回放）]", titles(live).toString());
        ListView record = periodList(periods, 1);
        waitUntil("recorded rows", () -> record.getAdapter().getCount() == 1);
        assertEquals("[应收及预付款项（录播）]", titles(record).toString());

        // The arrow on the live header row opens the full list, which holds only the two live
        // lessons.
        live.getChildAt(0).findViewById(R.id.tv_all_arrow).performClick();
        AllLiveCourseActivity all = next(periods, AllLiveCourseActivity.class);
        runFor(50);
        assertEquals(2, ((ListView) all.findViewById(R.id.listview)).getAdapter().getCount());

        click(periods, R.id.tv_record);
        assertEquals(1, ((android.support.v4.view.ViewPager) periods.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, periods.findViewById(R.id.view_record).getVisibility());
        assertEquals(View.INVISIBLE, periods.findViewById(R.id.view_live).getVisibility());
        // Back on the live tab, a click on the filter row's parent opens the tag popup held in a
        // private field.
        click(periods, R.id.tv_live);
        ((View) periods.findViewById(R.id.filterTv).getParent()).performClick();
        PopupWindow popup = (PopupWindow) field(periods, "filterPopupwindow");
        assertTrue(popup.isShowing());
        GridView tags = popup.getContentView().findViewById(R.id.gridView);
        // Three tags load in the background; runFor then lets the grid lay out its check boxes.
        waitUntil("tags", () -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
        runFor(50);
        ((CheckBox) tags.getChildAt(0)).setChecked(true);
        // Checking a tag writes its name into the filter row.
        assertEquals("基础班", text(periods, R.id.filterContentTv));
        runFor(50);
        // With one tag, only the lessons carrying it remain, and the header rows drop out.
        assertEquals("[第1讲 会计概述（直播）, 开班直播（回放）]", titles(live).toString());
        ((CheckBox) tags.getChildAt(1)).setChecked(true);
        runFor(50);
        // Tags combine as a union: checking the second tag adds the second live lesson back.
        assertEquals("[第1讲 会计概述（直播）, 第2讲 货币资金（直播）, 开班直播（回放）]", titles(live).toString());

        // recreated (as after a rotation), the screen filters the tab that the pager restored
        PeriodActivity again = Robolectric.buildActivity(PeriodActivity.class, periods.getIntent()).setup().recreate().get();
        // The recreated screen reloads its live tab to the full five rows before filtering.
        ListView restored = periodList(again, 0);
        waitUntil("restored live rows", () -> restored.getAdapter().getCount() == 5);
        GridView tags2 = ((PopupWindow) field(again, "filterPopupwindow")).getContentView().findViewById(R.id.gridView);
        waitUntil("tags", () -> tags2.getAdapter() != null);
        // The grid's adapter builds a check box directly, so no layout is needed to check the
        // first tag.
        CheckBox box = (CheckBox) tags2.getAdapter().getView(0, null, tags2);
        box.setChecked(true);
        assertEquals("[第1讲 会计概述（直播）, 开班直播（回放）]", titles(restored).toString());
        // the checked box, reused by the grid for another tag, shows that tag's state and keeps the filter
        assertFalse(((CheckBox) tags2.getAdapter().getView(2, box, tags2)).isChecked());
        // The list still shows the first tag's result after the check box was reused.
        assertEquals("[第1讲 会计概述（直播）, 开班直播（回放）]", titles(restored).toString());
    }

    @Test
    public void interleavedLiveAndReplayRepliesMergeOnce() throws Exception {
        HomepageActivity home = loggedIn("13800001027", "pw1027");
        KJBUtils.IntentRoute.startPeriodActivity(home, "101", "初级会计实务精讲班", "1", PeriodActivity.TYPE_MYPERIOD);
        PeriodActivity periods = next(home, PeriodActivity.class);
        // The presenter is the live list's callback; playcackCallback is its replay callback.
        PeriodListPresenter presenter = (PeriodListPresenter) field(periodTab(periods, 0), "mPresenter");
        // Each flag is set when one of the two replies has arrived, and the list is built only
        // after both.
        boolean[] done = (boolean[]) field(presenter, "signalFlag");
        waitUntil("first replies", () -> done[0] && done[1]);
        // a new refresh, whose replies come as: replay success, live success, replay finished, live finished
        done[0] = done[1] = false;
        Callback.CommonCallback<PeriodListResult> replay = (Callback.CommonCallback<PeriodListResult>) field(presenter, "playcackCallback");
        replay.onSuccess(periodsReply("开班直播"));
        presenter.onSuccess(periodsReply("第1讲", "第2讲"));
        replay.onFinished();
        presenter.onFinished();
        // The merged list has each section once, in live-then-replay order, although the replay
        // reply came first.
        assertEquals("[直播列表, 第1讲, 第2讲, 回放列表, 开班直播]", titles(periodList(periods, 0)).toString());
    }

    @Test
    public void saleStateAndPurchaseGates() throws Exception {
        // Category row 1 lists courses that are not on sale: row 0 opens soon, row 1 has stopped,
        // row 2 is sold out.
        CourseListActivity list = courseList(loggedIn("13800001026", "pw1026"), 1);
        View soon = row(list, 0), ended = row(list, 1), soldOut = row(list, 2);
        assertEquals(" 距离开售", text(soon, R.id.tv_saletime_title));
        assertEquals("2天", text(soon, R.id.tv_sale_time));
        assertEquals("已售205席", text(soon, R.id.tv_seats));
        assertEquals("已有88人购买", text(ended, R.id.tv_saletime_title));
        assertEquals("已停售 ", text(ended, R.id.tv_seats));
        assertEquals("还剩0席", text(soldOut, R.id.tv_seats));

        CourseDetailsActivity details = details(list, 0);
        assertEquals("即将开售", text(details, R.id.tv_buy));
        click(details, R.id.tv_buy);
        assertEquals("即将开售,请等待!", toast());
        details = details(list, 1);
        assertEquals("停售", text(details, R.id.tv_buy));
        // For a stopped course the buy button shows no toast, so the shown-toast count must not
        // change.
        int shown = ShadowToast.shownToastCount();
        tap(details, R.id.tv_buy);
        assertEquals(shown, ShadowToast.shownToastCount());
        details = details(list, 2);
        // The sold-out check is only reached once the agreement is accepted.
        tap(details, R.id.tvLicense);
        tap(details, R.id.tv_buy);
        assertEquals("已售完!", toast());
    }

    // ---- helpers

    /** From the home screen's live tab to the course list of the category in the given row. */
    private static CourseListActivity courseList(HomepageActivity home, int category) {
        // Opens the category screen from the home screen's live entry and waits for both category
        // rows.
        click(home, R.id.ll_zhibo);
        CourseCategoryActivity categories = next(home, CourseCategoryActivity.class);
        RecyclerView rv = categories.findViewById(R.id.rv_category);
        waitUntil("categories", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The recycler must be laid out before a row can be clicked through getChildAt.
        runFor(50);
        rv.getChildAt(category).performClick();
        CourseListActivity list = next(categories, CourseListActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        // The course list loads in the background; runFor lets its rows lay out.
        waitUntil("courses", () -> lv.getAdapter().getCount() > 0);
        runFor(50);
        return list;
    }

    /**
     * Clicks the list row at the given position and waits until the details screen has filled its
     * buy label and price.
     */
    private static CourseDetailsActivity details(CourseListActivity list, int position) {
        ListView lv = list.findViewById(R.id.listview);
        lv.performItemClick(row(list, position), position, position);
        CourseDetailsActivity details = next(list, CourseDetailsActivity.class);
        waitUntil("course details", () -> text(details, R.id.tv_buy).length() > 0 && !text(details, R.id.tv_price).isEmpty());
        return details;
    }

    /**
     * Buys the free course at row 0: accept the agreement, then buy, waiting out the tap guard,
     * until the success toast shows.
     */
    private static CourseDetailsActivity buyFree(CourseListActivity list) throws InterruptedException {
        CourseDetailsActivity details = details(list, 0);
        click(details, R.id.tvLicense);
        tap(details, R.id.tv_buy);
        waitForToast("0元课程已购买成功,请去我的课程中查看!");
        return details;
    }

    /**
     * Opens my courses from the course list and waits until at least one owned course is listed.
     */
    private static MyCourseListActivity myCourses(CourseListActivity list) {
        click(list, R.id.myCourseLayout);
        MyCourseListActivity mine = next(list, MyCourseListActivity.class);
        ListView lv = mine.findViewById(R.id.listview);
        waitUntil("my courses", () -> lv.getAdapter().getCount() > 0);
        runFor(50);
        return mine;
    }

    /**
     * Starts my courses directly and expects the toast for a user with no purchases.
     */
    private static void myCoursesEmpty(Activity from) {
        KJBUtils.IntentRoute.startMyCourseActivity(from);
        next(from, MyCourseListActivity.class);
        waitForToast("你还没有购买课程!");
    }

    /**
     * Builds a course holding only an id and a price, which is enough to start the order screen.
     */
    private static CourseItem course(String id, String price) {
        CourseItem item = new CourseItem();
        item.c_id = id;
        item.c_price = price;
        return item;
    }

    /** The plan screen's tab for a course type: 0 live and replays, 1 recorded. */
    private static Fragment periodTab(PeriodActivity periods, int tab) {
        // Finds the tab by its course_type argument rather than by its order in the fragment
        // manager; throws if no tab matches.
        for (Fragment f : periods.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("course_type") == tab) return f;
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Needs the tab's view, so the fragment must already be created.
     */
    private static ListView periodList(PeriodActivity periods, int tab) {
        return periodTab(periods, tab).getView().findViewById(R.id.listview);
    }

    /**
     * Builds a successful plan reply with one item per subject, for calling the presenter's
     * callbacks directly.
     */
    private static PeriodListResult periodsReply(String... subjects) {
        PeriodListResult result = new PeriodListResult();
        result.success = true;
        result.data = new ArrayList<>();
        for (String subject : subjects) {
            PeriodItem item = new PeriodItem();
            item.subject = subject;
            result.data.add(item);
        }
        return result;
    }

    /**
     * Reads a private field declared on the object's own class; fields inherited from a superclass
     * are not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Rows whose title layout is visible are section headers and give their header text; other
     * rows give the lesson name.
     */
    private static List<String> titles(ListView lv) {
        runFor(50);
        List<String> out = new ArrayList<>();
        // Builds each row through the adapter, so rows off screen or not yet laid out are included
        // too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(row.findViewById(R.id.itemTitleLayout).getVisibility() == View.VISIBLE
                    ? text(row, R.id.tv_live_title) : text(row, R.id.tv_lesson_name));
        }
        return out;
    }

    /**
     * Returns a new, detached row view built by the list's adapter, which can be read before the
     * list has laid out.
     */
    private static View row(Activity screen, int position) {
        ListView lv = screen.findViewById(R.id.listview);
        return lv.getAdapter().getView(position, null, lv);
    }

}
