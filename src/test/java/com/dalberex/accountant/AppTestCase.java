package com.dalberex.accountant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Runs the app in Robolectric against the stand-in server, as a fresh process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = {
            "com.dalberex.accountant.util.SharedPreferencesUtils",
            "com.dalberex.accountant.util.WaitDialog",
            "com.dalberex.accountant.util.DialogUtil",
            "com.dalberex.accountant.util.Jump",
            "com.dalberex.accountant.platform.push.PushServiceHelper",
            "com.dalberex.accountant.livecourse.util.DownloadHelper",
            "com.dalberex.accountant.livecourse.api.ApiManager",
            "com.dalberex.accountant.base.util.ObservableHelper",
            "com.gensee.download.VodDownLoader",
    };

    @Before
    public void freshProcess() throws Exception {
        StandInServer.pointJvmAtMe();
        StandInServer.reset();
        for (String name : SINGLETONS) forgetSingletons(Class.forName(name));
    }

    /** Drops the static state of these classes, as the end of the process would. */
    protected static void forgetSingletons(Class<?>... types) throws IllegalAccessException {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's timers run for the given time. */
    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that the given one starts, and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) started[0] = intent;
            return started[0] != null;
        });
        return start(expected, started[0]);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a control that ignores a tap within 500 ms (real time) of the one before. */
    protected static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), id);
    }

    protected static void tap(View root, int id) throws InterruptedException {
        Thread.sleep(510);
        click(root, id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    /** Registers a user on the stand-in server, as the register screen does. */
    protected static void registerOnServer(String phone, String password, String nickname) throws Exception {
        call("https://api.bookkeeping.example/User/register",
                "phone=" + phone + "&password=" + password + "&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
    }

    /** Sends a request to the stand-in server as the app does (a form or JSON body makes it a POST). */
    protected static String call(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user and logs in through the login screen; returns the home screen that follows. */
    protected static HomepageActivity loggedIn(String phone, String password) throws Exception {
        registerOnServer(phone, password, "学员" + phone.substring(7));
        com.dalberex.accountant.activity.LoginActivity login = start(com.dalberex.accountant.activity.LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_login);
        return next(login, HomepageActivity.class);
    }
}
