/*
 * Brings the app through agreement with Host, then inspects what SessionManager stored and what
 * SessionReportTask sends. Leaving and returning are played by pausing and resuming MainActivity
 * while the looper's clock advances. storedTypes drains the store on each call, so each assertion
 * sees only the sessions recorded since the previous one.
 */
package com.veltevio.sdkf.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.game.jijiadazuozhan.Host;
import com.veltevio.sdk.config.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Session tracking as the SDK's init starts it; the tracker's clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.veltevio.sdkf")
public class SessionTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Takes the stored sessions out, giving their types. */
    private List<Integer> storedTypes() {
        SessionBatch batch = SessionManager.getInstance().mergeSessions(app);
        List<Integer> types = new ArrayList<>();
        for (Object session : batch == null ? List.of() : batch.getSessions())
            types.add(((JSONObject) session).optInt("type"));
        return types;
    }

    @Test
    public void theStartRecordsALaunchSession() throws Exception {
        Host.agreed();
        assertEquals(List.of(2), storedTypes());
    }

    @Test
    public void onlyAReturnAfterMoreThan30sIsANewSession() throws Exception {
        // First 29 s, then 31 s. The first return stays in the launch session; the second, after
        // the store was drained, records one new session of type 1.
        ActivityController<? extends Activity> main = Host.agreed().stack.get(0);
        background(main, 29);
        assertEquals(List.of(2), storedTypes());
        background(main, 31);
        assertEquals(List.of(1), storedTypes());
    }

    private void background(ActivityController<? extends Activity> activity, int seconds) {
        activity.pause();
        // Moves the paused main looper's clock, which the instrumented session classes read, and
        // runs whatever falls due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        activity.resume();
    }

    @Test
    public void aReportUploadsTheBatchOrKeepsIt() throws Exception {
        Host.agreed();
        // The server cannot decrypt with this key, so it answers 400 before the report is
        // recorded, and the batch has to stay stored for the next run.
        Config.CP_APP_KEY = "a key the server can't read";
        new SessionReportTask(app).run();
        Config.CP_APP_KEY = "YOUR_APP_KEY";
        // reports is shared by every test on the one server, so the new report is found from the
        // count taken before.
        int reports = Host.server.reports.size();
        new SessionReportTask(app).run();
        assertEquals(reports + 1, Host.server.reports.size());
        JSONObject report = Host.server.reports.get(reports);
        assertEquals(1, report.getInt("count"));
        assertEquals(2, report.getJSONArray("sessions").getJSONObject(0).getInt("type"));
        assertNull(SessionManager.getInstance().mergeSessions(app));
    }
}
