/*
 * Runs the app through whole flows in one JVM. launch clears the static state that the app,
 * HTCApi, SessionManager and JoloActivity keep between tests, starts MainActivity, then calls
 * pump. pump does the host's work in rounds until a round changes nothing. stack and launches grow
 * and shrink together, so launches.get(i) is the request that started stack.get(i). until and
 * settle wrap pump with a stop condition, and agreed, signedIn and signIn chain them into the
 * states tests start from.
 */
package com.game.jijiadazuozhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jolo.sdk.JoloActivity;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.htcsdk.HTCApi;
import com.veltevio.sdkf.session.SessionManager;
import com.xm.jjdzz.htc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.PlatformServer;

/**
 * Plays the host's part for the app under Robolectric: launches the activities it starts (the
 * one below pauses), hands their results back, runs the main looper; as the user it confirms the
 * channel's screens, or backs out of them. It prints the toasts, the URLs the game view loads
 * and what the app opens outside itself. One server stand-in serves a whole run.
 */
public class Host {
    /**
     * Static, so one server and the uins and tokens it has issued outlive each Host and serve
     * every test in the JVM; launch creates it only on first use.
     */
    public static PlatformServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<IntentForResult> launches = new ArrayList<>();
    public final List<Intent> opened = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<String> loaded = new ArrayList<>();
    public boolean backOut;

    /** A first launch of the app on a clean device, its servers on this machine. */
    public static Host launch() throws Exception {
        if (server == null)
            server = new PlatformServer("YOUR_APP_KEY");
        Config.SERVER_URL = server.url();
        GameData.signUrl = server.url() + "/sign";
        GameData.userId = GameData.token = "";
        GameData.gameRoleInfo = new GameRoleInfo();
        // Clears the front flag and the two singletons by reflection so the next calls build fresh
        // ones; a renamed field fails here with NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{MainActivity.class, HTCApi.class, SessionManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == MainActivity.class ? "isFront" : "instance");
            field.setAccessible(true);
            field.set(null, type == MainActivity.class ? false : null);
        }
        JoloActivity.setPaid(false);
        JoloActivity.realnameType = 3;
        JoloActivity.birth = "";
        Host host = new Host();
        // Request code -1 marks the app's own launch, so finish never hands a result from it to
        // anything.
        host.start(new IntentForResult(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1));
        host.pump();
        return host;
    }

    /** Launched, agreed, and the SDK's init answered: the start button shows. */
    public static Host agreed() throws Exception {
        Host host = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        View start = host.main().findViewById(R.id.startBtn);
        host.until(() -> start.getVisibility() == View.VISIBLE);
        return host;
    }

    public static Host signedIn() throws Exception {
        return agreed().signIn();
    }

    /** Presses start and waits for the game page. */
    public Host signIn() throws InterruptedException {
        main().findViewById(R.id.startBtn).performClick();
        until(() -> !loaded.isEmpty());
        return this;
    }

    public MainActivity main() {
        return (MainActivity) stack.get(0).get();
    }

    /** Pumps until done holds; fails after 10 s. */
    public void until(BooleanSupplier done) throws InterruptedException {
        // The single | does not short-circuit, so pump runs every round even when done already
        // holds. The loop ends only when done is true and that pump did nothing, and it throws
        // after 10000 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() | pump(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
        }
    }

    /** Pumps until nothing has happened for a second. */
    public void settle() throws InterruptedException {
        // seen starts at -1, so the first round never counts as quiet. quiet resets on pumped work
        // or a new log line, and 50 quiet rounds with 20 ms sleeps make the second.
        for (int quiet = 0, seen = -1; quiet < 50; Thread.sleep(20)) {
            int logs = ShadowLog.getLogs().size();
            quiet = pump() || logs != seen ? 0 : quiet + 1;
            seen = logs;
        }
    }

    /** One round of the host's work; true when anything happened. */
    public boolean pump() {
        boolean busy = false;
        // Rounds repeat while the last one did something, because one step can lead to another: a
        // finish delivers a result, and that result can start a screen. busy records whether any
        // round did.
        for (boolean again = true; again; busy |= again) {
            // Advances the paused main looper by 10 ms and runs what falls due, so posted and
            // delayed tasks get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            again = false;
            List<IntentForResult> started = new ArrayList<>(); // Robolectric hands them newest first
            for (IntentForResult next; !stack.isEmpty()
                    && (next = shadowOf(stack.get(0).get()).getNextStartedActivityForResult()) != null; again = true)
                started.add(0, next);
            started.forEach(this::start);
            // Scans from the top down, so removing index i leaves the lower indexes still to visit
            // unchanged.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    finish(i);
                    again = true;
                }
            }
            String toast = ShadowToast.getTextOfLatestToast();
            // A toast count above the number recorded means a new toast; only the latest text can
            // be read, so that text is the one recorded.
            if (toast != null && ShadowToast.shownToastCount() > toasts.size()) {
                toasts.add(toast);
                System.out.println("toast: " + toast);
            }
            WebView web = stack.isEmpty() ? null : main().webView;
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // A URL is recorded only when it differs from the last one recorded, so the same page
            // loaded twice in a row appears once.
            if (url != null && (loaded.isEmpty() || !Objects.equals(url, loaded.get(loaded.size() - 1)))) {
                loaded.add(url);
                System.out.println("loads: " + url);
            }
        }
        return busy;
    }

    private void start(IntentForResult launch) {
        Intent intent = launch.intent;
        Class<? extends Activity> type;
        try {
            // An intent with no component, a class not on the classpath, or a class that is not an
            // Activity all throw here. Each is recorded as the app opening something outside
            // itself.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            opened.add(intent);
            System.out.println("opens: " + intent.getData());
            return;
        }
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).pause();
        System.out.println("starts: " + type.getSimpleName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        launches.add(launch);
        Activity activity = stack.get(stack.size() - 1).get();
        // A screen that finishes in onCreate needs no user; any other JoloActivity gets the user's
        // answer as soon as it is set up.
        if (activity instanceof JoloActivity && !activity.isFinishing()) {
            if (backOut)
                activity.onBackPressed();
            else
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
    }

    private void finish(int i) {
        ActivityController<? extends Activity> done = stack.remove(i);
        IntentForResult launch = launches.remove(i);
        System.out.println("finished: " + done.get().getClass().getSimpleName());
        done.pause().stop().destroy();
        // Only the top activity's finish hands back a result and resumes the one below. For
        // example, with [MainActivity, JoloActivity], the top finishes at i = 1 and the stack
        // drops to size 1, so MainActivity receives the result and resumes.
        if (i > 0 && i == stack.size()) {
            Activity below = stack.get(i - 1).get();
            // Requests started without a result, such as the app's own launch with -1, deliver
            // none.
            if (launch.requestCode >= 0)
                shadowOf(below).receiveResult(launch.intent, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            stack.get(i - 1).resume();
        }
    }
}
