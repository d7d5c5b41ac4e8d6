/*
 * Replays page bridge calls from the command line against the app after its start is pressed,
 * settling after each so the printed log shows what each call caused.
 */
package com.game.jijiadazuozhan;

import com.xm.jjdzz.htc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test): the app on a first launch with its servers on this machine. It agrees,
 * presses start and then makes the page's bridge calls of -Dcalls, '|' between them, each a type
 * and its param: mvn test -Dtest=Play -Dcalls='submit {"role_id":"7"}|exit'
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        // Sends Android log output to the console beside the host's own lines.
        ShadowLog.stream = System.out;
        Host host = Host.agreed();
        System.out.println("user agreed, presses start");
        host.main().findViewById(R.id.startBtn).performClick();
        host.settle();
        // An unset property gives one empty call, which is skipped.
        for (String call : System.getProperty("calls", "").split("\\|")) {
            if (call.isBlank() || host.stack.isEmpty())
                continue;
            // Splits only at the first space, so spaces inside the JSON param survive.
            String[] typeAndParam = call.trim().split(" ", 2);
            System.out.println("page calls: " + call.trim());
            host.main().callJavaFunc(typeAndParam[0], typeAndParam.length > 1 ? typeAndParam[1] : null);
            host.settle();
        }
    }
}
