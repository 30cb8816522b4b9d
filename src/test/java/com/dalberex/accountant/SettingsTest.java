/*
 * Drives the screens reached from settings under Robolectric. Each job test logs in its own phone
 * number, opens SettingActivity through settings(), and works a sub-screen by clicks, typed text
 * and list-dialog picks. It then checks both the screen and what a fresh login returns through
 * serverLogin. The rule tests start sub-screens directly to check field order, the id-to-name
 * lookup, the empty coupon view, and how rows look by coupon status. The home field is shared:
 * settings() and the rule tests set it, and the exam-type test reads it afterwards.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalberex.accountant.activity.AboutmeActivity;
import com.dalberex.accountant.activity.AddressActivity;
import com.dalberex.accountant.activity.CouponAdapter;
import com.dalberex.accountant.activity.MyCouponActivity;
import com.dalberex.accountant.activity.NicknameActivity;
import com.dalberex.accountant.activity.SettingActivity;
import com.dalberex.accountant.bean.ProvinceBean;
import com.dalberex.accountant.livecourse.ac.OrderPayActivity;
import com.dalberex.accountant.livecourse.api.CouponBean;
import com.dalberex.accountant.livecourse.data.CourseItem;
import com.dalberex.accountant.widget.CouponDialog;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Jobs 16–20: the settings reached from the home screen, and the address and coupon pickers of an order. */
public class SettingsTest extends AppTestCase {

    /**
     * Every login in this file uses this password, including serverLogin's.
     */
    private static final String PWD = "secret1";
    /**
     * Home screen of the current test's user, kept so a test can resume it and read its menu after
     * changing settings.
     */
    private HomepageActivity home;

    // ---- the jobs

    @Test
    public void nicknameIsRefusedEmptyThenSavedAndShown() throws Exception {
        SettingActivity settings = settings("13800000901", false);
        click(settings, R.id.rl_nickname);
        NicknameActivity nick = next(settings, NicknameActivity.class);
        // The field starts with the name already shown for this user, whose digits match the last
        // four of the phone.
        assertEquals("学员0901", text(nick, R.id.et_nickname));
        // Two spaces alone are refused with a toast, so blank input is rejected, not only an empty
        // field.
        type(nick, R.id.et_nickname, "  ");
        click(nick, R.id.bt_submit);
        assertEquals("修改昵称不可为空", toast());
        type(nick, R.id.et_nickname, "小明");
        click(nick, R.id.bt_submit);
        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        // Finishing the nickname screen does not bring settings back here, so its onResume is run
        // by hand; the new name then shows, which means settings re-reads the name on resume.
        resume(settings);
        assertEquals("小明", text(settings, R.id.tv_nickname));
        // The saved name is checked on the server through a fresh login, not only on screen.
        assertEquals("小明", serverLogin("13800000901").getString("nickname"));
    }

    @Test
    public void addressIsPickedCheckedSavedAndKept() throws Exception {
        SettingActivity settings = settings("13800000902", false);
        click(settings, R.id.rl_address);
        AddressActivity address = next(settings, AddressActivity.class);
        click(address, R.id.ll_city);
        // A city cannot be picked before a province.
        assertEquals("请先选择省份", toast());
        click(address, R.id.ll_province);
        pick("广东省");
        click(address, R.id.ll_city);
        pick("深圳市");
        click(address, R.id.ll_area);
        pick("南山区");
        click(address, R.id.ll_province);
        pick("江苏省");
        // Picking a new province after a full pick empties city and area, so the old lower levels
        // are not kept under the new province.
        assertEquals("", text(address, R.id.et_city));
        assertEquals("", text(address, R.id.et_area));
        fillAddress(address);
        // The address screen ends with result code 2 for its caller.
        assertEquals(2, shadowOf(address).getResultCode());
        JSONObject user = serverLogin("13800000902");
        // The server keeps region ids, not names: 320000, 320500 and 320506 are the ids the
        // pickers gave for the three names picked.
        assertEquals("张三 13900000000 320000 320500 320506 人民路1号", user.getString("consignee") + " "
                + user.getString("consignee_mobile") + " " + user.getString("province_id") + " "
                + user.getString("city_id") + " " + user.getString("area_id") + " " + user.getString("address"));
        click(settings, R.id.rl_address);
        AddressActivity again = next(settings, AddressActivity.class);
        // Reopening shows names again, so the screen turns the stored ids back into names.
        assertEquals("张三 江苏省 苏州市 吴中区 人民路1号", text(again, R.id.et_name) + " " + text(again, R.id.et_province)
                + " " + text(again, R.id.et_city) + " " + text(again, R.id.et_area) + " " + text(again, R.id.et_address));
    }

    @Test
    public void examTypeComesFromTheServerAndTheHomeReloadsForIt() throws Exception {
        SettingActivity settings = settings("13800000904", false);
        assertEquals("初级会计职称", text(settings, R.id.tv_subject));
        // The home menu reflects the current exam type, which is waited for before it is changed.
        waitUntil("home subject", () -> "初级会计实务".equals(text(home, R.id.tv_menu)));
        click(settings, R.id.rl_subject);
        pick("初级会计职称");
        // Picking the type already set is answered with a different toast than a real change.
        waitForToast("没有改变考试类型。");
        click(settings, R.id.rl_subject);
        pick("注册会计师");
        waitForToast("修改成功");
        assertEquals("注册会计师", text(settings, R.id.tv_subject));
        // Home reloads only once its onResume runs, which happens here as when the user returns to
        // it.
        resume(home);
        waitUntil("home reloaded for the new type", () -> "会计".equals(text(home, R.id.tv_menu)));
    }

    @Test
    public void aboutShowsTheServerInfoAndDialsItsPhone() throws Exception {
        SettingActivity settings = settings("13800000905", false);
        click(settings, R.id.rl_aboutme);
        AboutmeActivity about = next(settings, AboutmeActivity.class);
        // The version is checked at once; the server's fields arrive later and are waited for.
        assertEquals("1.0", text(about, R.id.tv_banben));
        waitUntil("about info", () -> "会计题库".equals(text(about, R.id.tv_name)));
        assertEquals("周一至周五 9:00-18:00 @会计题库 kjtk-service © 会计题库 版权所有", text(about, R.id.tv_time) + " "
                + text(about, R.id.tv_weibo) + " " + text(about, R.id.tv_weixin) + " " + text(about, R.id.tv_copyright));
        ImageView logo = about.findViewById(R.id.iv_logo);
        // The logo counts as loaded only when the drawable is a bitmap 160 pixels wide, so any
        // other drawable does not pass.
        waitUntil("the server's logo", () -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 160);
        click(about, R.id.tv_phone);
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:01000000000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void myCouponsListTheClaimedCoupon() throws Exception {
        // Passing true claims the new-user coupon, so this user holds exactly one.
        SettingActivity settings = settings("13800000906", true);
        click(settings, R.id.rl_coupon);
        MyCouponActivity coupons = next(settings, MyCouponActivity.class);
        RecyclerView list = waitForCoupons(coupons);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Row dates use the yyyy.MM.dd pattern and begin on the claim day; only the start of the
        // range is checked.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals("50 未使用", text(row, R.id.tv_money) + " " + text(row, R.id.btn_coupon));
        assertTrue(text(row, R.id.tv_date).startsWith(today + " - "));
        row.performClick();
        // Opened from settings, the list is only for viewing, so tapping a row leaves the screen
        // open.
        assertTrue("only a picker returns a coupon", !coupons.isFinishing());
    }

    @Test
    public void couponPickedForAnOrderReturnsToIt() throws Exception {
        settings("13800000907", true);
        OrderPayActivity order = order("199.00");
        click(order, R.id.rl_coupon);
        IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        // The order screen asks for a coupon with request code 1001 and reads the choice back from
        // the result.
        assertEquals(1001, started.requestCode);
        // Robolectric records the start without creating the picker, so the picker is built from
        // the recorded intent and its result is fed back with receiveResult.
        MyCouponActivity picker = Robolectric.buildActivity(MyCouponActivity.class, started.intent).setup().get();
        waitForCoupons(picker).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(order).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Trace: 199.00 minus the 50 coupon gives a total of 149.00, shown with two decimals.
        assertEquals("¥50 ¥149.00", text(order, R.id.tv_coupon) + " " + text(order, R.id.tv_price_total));
    }

    // ---- the rules they rest on

    @Test
    public void addressFieldsAreCheckedInOrder() throws Exception {
        home = loggedIn("13800000908", PWD);
        AddressActivity address = start(AddressActivity.class);
        // Each pass fills one more field and saves; the toast must name the first field still
        // missing, so the array lists the order in which the checks run.
        String[] steps = {"请输入收货人姓名", "请输入收货人电话", "请选择省份", "请选择城市", "请选择区县", "请输入详细地址"};
        for (int i = 0; i < steps.length; i++) {
            if (i == 1) type(address, R.id.et_name, "张三");
            if (i == 2) type(address, R.id.et_phone, "13900000000");
            if (i == 3) { click(address, R.id.ll_province); pick("广东省"); }
            if (i == 4) {
                click(address, R.id.ll_area);
                // An area cannot be picked while no city is set, even with a province chosen.
                assertEquals("请先选择城市", toast());
                click(address, R.id.ll_city);
                pick("广州市");
            }
            if (i == 5) { click(address, R.id.ll_area); pick("天河区"); }
            click(address, R.id.bt_register);
            assertEquals(steps[i], toast());
        }
        // No save succeeded, so the screen is still open.
        assertTrue(!address.isFinishing());
    }

    @Test
    public void addressNamesAreLookedUpByIdAfterALogin() throws Exception {
        registerOnServer("13800000911", PWD, "学员0911");
        String token = serverLogin("13800000911").getString("token");
        // The address is saved straight through the server, so the app receives it as region ids
        // only.
        call("https://api.app.example/User/address", "phone=13800000911&token=" + token + "&consignee=李四"
                + "&consignee_mobile=13900000001&province_id=440000&city_id=440300&area_id=440305&address=科技园");
        home = loggedIn("13800000911", PWD);
        AddressActivity address = start(AddressActivity.class);
        // Name, phone and street show at once, while region names need a lookup by id, hence the
        // wait.
        assertEquals("李四 13900000001 科技园", text(address, R.id.et_name) + " " + text(address, R.id.et_phone)
                + " " + text(address, R.id.et_address));
        waitUntil("area names", () -> "广东省 深圳市 南山区".equals(text(address, R.id.et_province) + " "
                + text(address, R.id.et_city) + " " + text(address, R.id.et_area)));
    }

    @Test
    public void couponListShowsItsEmptyViewWithoutCoupons() throws Exception {
        home = loggedIn("13800000909", PWD);
        MyCouponActivity none = start(MyCouponActivity.class, new Intent().putExtra("type", 0).putExtra("money", "0"));
        // A user who claimed nothing has no coupons, so the empty view must become visible.
        waitUntil("empty view", () -> none.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void couponRowsLookByStatus() {
        List<CouponBean> beans = new ArrayList<>();
        // One bean per status 0, 1 and 2 with every other field equal, parsed by Gson, so status
        // is the only difference between rows.
        for (String status : new String[] {"0", "1", "2"})
            beans.add(new Gson().fromJson("{\"id\":\"7\",\"money\":\"30\",\"status\":\"" + status
                    + "\",\"start_time\":\"2026.01.01\",\"end_time\":\"2026.02.01\"}", CouponBean.class));
        CouponAdapter adapter = new CouponAdapter().setCouponBeans(beans);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < beans.size(); i++) {
            // Each row gets its own holder, bound directly without a RecyclerView around it.
            CouponAdapter.CouponHolder h = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(h, i);
            // The background is identified by the drawable resource it was created from.
            int look = shadowOf(h.itemView.findViewById(R.id.ll_bg).getBackground()).getCreatedFromResId();
            seen.append(text(h.itemView, R.id.btn_coupon)).append(look == R.drawable.quan_hui_bg ? " grey" : look == R.drawable.quan_moren_bg ? " red" : " ?")
                    .append(h.itemView.findViewById(R.id.view_cover).getVisibility() == View.VISIBLE ? " covered;" : ";");
        }
        // Status 0 shows red with no cover, 1 shows grey, and 2 shows red with the cover view on
        // top.
        assertEquals("未使用 red;已使用 grey;已失效 red covered;", seen.toString());
    }

    // ---- helpers

    /** Logs in, answers the new-user coupon pop-up when claiming, and opens settings from the home screen. */
    private SettingActivity settings(String phone, boolean claim) throws Exception {
        home = loggedIn(phone, PWD);
        // The claim happens on home before settings opens, because the pop-up belongs to the home
        // screen.
        if (claim) claimNewUserCoupon();
        click(home, R.id.iv_setting);
        return next(home, SettingActivity.class);
    }

    /** Claims the coupon the home screen's new-user pop-up offers. */
    private static void claimNewUserCoupon() {
        // A one-element array lets the lambda hand the dialog out, since captured locals must be
        // effectively final.
        Dialog[] pop = new Dialog[1];
        waitUntil("coupon pop-up", () -> {
            // Only a CouponDialog that is still showing counts, so a dismissed one in the shown
            // list is skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CouponDialog && d.isShowing()) pop[0] = d;
            return pop[0] != null;
        });
        pop[0].findViewById(R.id.tv_coupon_confirm).performClick();
        waitForToast("领取成功");
    }

    /** The order screen of a paid course, as the course details screen opens it. */
    private static OrderPayActivity order(String price) {
        CourseItem course = new CourseItem();
        course.c_id = "102";
        course.c_name = "经济法基础冲刺班";
        course.c_price = price;
        // The whole course item travels under the cid extra; only id, name and price are set.
        OrderPayActivity order = start(OrderPayActivity.class, new Intent().putExtra("cid", course));
        runFor(600); // past the screen's double-click guard
        return order;
    }

    /** Fills the rest of the address form (province picked already) and saves it. */
    private static void fillAddress(AddressActivity address) {
        click(address, R.id.ll_city);
        pick("苏州市");
        click(address, R.id.ll_area);
        pick("吴中区");
        type(address, R.id.et_name, "张三");
        type(address, R.id.et_phone, "13900000000");
        type(address, R.id.et_address, "人民路1号");
        click(address, R.id.bt_register);
        waitForToast("成功");
        assertTrue(address.isFinishing());
    }

    /** Waits for the list dialog showing the given name, and taps that row. */
    private static void pick(String name) {
        ListView[] found = new ListView[1];
        int[] at = new int[1];
        waitUntil("list with " + name, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs no longer showing are skipped, so a list already answered is not picked
                // again.
                ListView lv = d.isShowing() ? d.findViewById(R.id.lv_dialog) : null;
                for (int i = 0; lv != null && i < lv.getCount(); i++)
                    if (name.equals(((ProvinceBean) lv.getItemAtPosition(i)).getArea_name())) { found[0] = lv; at[0] = i; return true; }
            }
            return false;
        });
        // Position and id are passed as the same index, and no row view is needed.
        found[0].performItemClick(null, at[0], at[0]);
        // Draining the looper lets the pick take effect before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView waitForCoupons(MyCouponActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_coupon);
        waitUntil("coupon rows", () -> {
            // Measuring and laying out at 720 by 1280 on each check lets the RecyclerView create
            // its row views; getChildCount counts only laid-out children.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() > 0;
        });
        return list;
    }

    /** The screen shows again: its onResume runs, as when the screen above it closes. */
    private static void resume(Activity screen) {
        // Runs onResume alone, without the pause and stop steps of a full lifecycle.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the server now holds for a user: the data of a fresh login. */
    private static JSONObject serverLogin(String phone) throws Exception {
        // A new login each call returns the user's current data on the server.
        return new JSONObject(call("https://api.backend.example/User/login", "phone=" + phone + "&password=" + PWD)).getJSONObject("data");
    }
}
