package com.lz.localgamehrdxl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.server.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the server stand-in on a free loopback port, reached through the hrdxl.server setting,
 * and activities started the way Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class AppTest {

    protected GameServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(0);
        System.setProperty("hrdxl.server", server.url());
    }

    @After
    public void stopAll() {
        settle();
        destroyAll();
        settle();
        server.stop();
    }

    /** Ends every activity started so far, as leaving the app would. */
    protected void destroyAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        controllers.clear();
        idle(100);
    }

    /** Starts an activity through its whole start-up (create, start, resume, visible). */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** The launcher intent, as the home screen sends it. */
    protected IndexActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IndexActivity.class);
        return start(IndexActivity.class, intent);
    }

    /** Starts the activity the given one last asked for, as the system would. */
    protected Activity followStart(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Accepts the first privacy dialog and waits for the home to be logged in. */
    protected IndexActivity launchAndAccept() {
        IndexActivity index = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.fl_status);
        click(dialog, R.id.tv_know);
        waitFor(() -> text(index, R.id.tv_szhrd_best_time).startsWith("最佳")
                && index.findViewById(R.id.ll_splashad).getVisibility() == View.GONE
                && !server.received("/webservice/config/sceneConfig.ashx").isEmpty());
        idle(300);
        return index;
    }

    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id), id);
    }

    protected static void click(Dialog d, int id) {
        click(d.findViewById(id), id);
    }

    private static final Map<View, Long> clickTimes = new WeakHashMap<>();

    /** A tap as a user makes it: the same view again only after the app's 500 ms double-tap guard. */
    private static void click(View v, int id) {
        assertTrue("no view " + id, v != null);
        Long last = clickTimes.get(v);
        long wait = last == null ? 0 : last + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        clickTimes.put(v, System.currentTimeMillis());
        assertTrue("not clickable " + id, v.performClick());
        idle(50);
    }

    /** A second tap on the same view counts only after the pages' 500 ms guard. */
    protected static void pauseClicks() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper for the given time on its own clock. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the network threads answer and the main looper run, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        poll(condition);
        settle();
    }

    /**
     * Lets the requests still in flight answer on the main looper, so that no answer reaches a later step
     * (or a later test, as the main looper outlives it) that it was not sent from.
     */
    protected static void settle() {
        poll(() -> httpClient().dispatcher().runningCallsCount() == 0);
        idle(50);
    }

    private static void poll(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
    }

    private static OkHttpClient httpClient() {
        try {
            Field field = HttpUtil.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            return (OkHttpClient) field.get(HttpUtil.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
